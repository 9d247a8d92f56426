package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the dictionary site https://www.linguee.com, which can't be had here. It listens on
 * 127.0.0.1 port 443 with the key for www.linguee.com in stubs/web/linguee.p12 (password
 * "stubpass") and answers /english-french/search?query=WORD from a word list (by default
 * stubs/web/words.tsv: word, translation, and optionally an example and its translation,
 * tab-separated). Run on its own, as root: java stubs/web/DictionarySite.java [words.tsv]
 */
public class DictionarySite {
    static final String PASSWORD = "stubpass";

    private final Map<String, String[]> words = new HashMap<>();
    private final HttpsServer server;

    private DictionarySite(Path wordList, Path keystore) throws IOException, GeneralSecurityException {
        for (String line : Files.readAllLines(wordList, StandardCharsets.UTF_8)) {
            String[] word = line.split("\t");
            if (!line.isBlank()) words.put(word[0].toLowerCase(Locale.ROOT), word);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/english-french/search", this::handle);
        server.start();
    }

    public static DictionarySite start(Path wordList, Path keystore) throws IOException, GeneralSecurityException {
        return new DictionarySite(wordList, keystore);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        start(Path.of(args.length > 0 ? args[0] : "stubs/web/words.tsv"), Path.of("stubs/web/linguee.p12"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = "";
        String rawQuery = exchange.getRequestURI().getQuery();
        for (String parameter : (rawQuery == null ? "" : rawQuery).split("&")) {
            if (parameter.startsWith("query=")) query = parameter.substring("query=".length());
        }
        String[] word = words.get(query.toLowerCase(Locale.ROOT));
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        if (word != null) {
            page.append("<span class=\"tag_trans\">").append(escape(word[1])).append("</span>");
            if (word.length > 3) {
                page.append("<span class=\"tag_e\">").append(escape(word[2])).append(" \u2014 ")
                        .append(escape(word[3])).append("</span>");
            }
        }
        byte[] reply = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
