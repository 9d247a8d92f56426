package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the lesson web service at http://lessons.example/webservice.asmx (an ASMX SOAP 1.1
 * service, namespace http://tempuri.org/), which can't be had here. It listens on 127.0.0.1 port 80
 * and answers every operation from the lessons in a data file (by default stubs/web/lessons.tsv:
 * id, name, author, content, sound, tab-separated). Run on its own, as root:
 * java stubs/web/LessonService.java [lessons.tsv]
 */
public class LessonService {
    static final String NS = "http://tempuri.org/";
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String[] FIELDS = {"id", "name", "author", "content", "sound"};
    static final int PAGE_SIZE = 3;

    private final List<String[]> lessons = new ArrayList<>();
    private final HttpServer server;

    private LessonService(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) lessons.add(line.split("\t"));
        }
        lessons.sort(Comparator.comparingInt(lesson -> Integer.parseInt(lesson[0])));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/webservice.asmx", this::handle);
        server.start();
    }

    public static LessonService start(Path data) throws IOException {
        return new LessonService(data);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Path.of(args.length > 0 ? args[0] : "stubs/web/lessons.tsv"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node soapBody = factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element operation = firstElement(soapBody);
            Map<String, String> parameters = new HashMap<>();
            for (Node child = operation.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element && NS.equals(child.getNamespaceURI())) {
                    parameters.put(child.getLocalName(), child.getTextContent());
                }
            }
            String name = operation.getLocalName();
            body = "<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + answer(name, parameters)
                    + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(e.toString())
                    + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private String answer(String operation, Map<String, String> parameters) {
        switch (operation) {
            case "getCountLessonFrench":
                return String.valueOf(lessons.size());
            case "getNewLessonFrench": {
                List<String[]> newest = new ArrayList<>(lessons);
                Collections.reverse(newest);
                return "<topics>" + page(newest, Integer.parseInt(parameters.get("index"))) + "</topics>";
            }
            case "getLessonFrenchesWithPage": {
                // Pages are numbered from 1.
                int from = (Integer.parseInt(parameters.get("page")) - 1) * PAGE_SIZE;
                return "<isNext>" + (from + PAGE_SIZE < lessons.size()) + "</isNext><topics>"
                        + page(lessons, from) + "</topics>";
            }
            case "searchLessonFrench": {
                String query = parameters.get("query").toLowerCase(Locale.ROOT);
                List<String[]> found = new ArrayList<>();
                for (String[] lesson : lessons) {
                    if ((lesson[1] + "\n" + lesson[3]).toLowerCase(Locale.ROOT).contains(query)) found.add(lesson);
                }
                return xml(found);
            }
            case "getShuffleLessonFrench": {
                List<String[]> shuffled = new ArrayList<>(lessons);
                Collections.shuffle(shuffled);
                return "<topics>" + page(shuffled, 0) + "</topics>";
            }
            default:
                throw new IllegalArgumentException("unknown operation " + operation);
        }
    }

    private static String page(List<String[]> list, int from) {
        return xml(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
    }

    private static String xml(List<String[]> list) {
        StringBuilder xml = new StringBuilder();
        for (String[] lesson : list) {
            xml.append("<Lesson>");
            for (int i = 0; i < FIELDS.length; i++) {
                xml.append('<').append(FIELDS[i]).append('>').append(escape(lesson[i])).append("</").append(FIELDS[i]).append('>');
            }
            xml.append("</Lesson>");
        }
        return xml.toString();
    }

    private static Element firstElement(Node parent) {
        Node child = parent.getFirstChild();
        while (child != null && !(child instanceof Element)) child = child.getNextSibling();
        return (Element) child;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
