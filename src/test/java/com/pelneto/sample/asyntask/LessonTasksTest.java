package com.pelneto.sample.asyntask;

import static com.pelneto.sample.asyntask.TaskRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelneto.sample.model.Lesson;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubs.LessonService;

@RunWith(RobolectricTestRunner.class)
public class LessonTasksTest {
    private static LessonService service;

    @BeforeClass
    public static void startService() throws Exception {
        service = LessonService.start(Path.of("stubs/web/lessons.tsv"));
    }

    @AfterClass
    public static void stopService() {
        if (service != null) service.stop();
    }

    private static List<Integer> ids(List<Lesson> lessons) {
        List<Integer> ids = new ArrayList<>();
        for (Lesson lesson : lessons) ids.add(lesson.id);
        return ids;
    }

    /**
     * Holds the callback's three arguments in order: the lesson list, the error flag, and whether
     * another page follows.
     */
    private static Object[] page(int page) throws Exception {
        Object[] result = new Object[3];
        run(new EnglishLessonWithPageTask((list, error, isNext) -> {
            result[0] = list;
            result[1] = error;
            result[2] = isNext;
        }), page);
        return result;
    }

    private static List<Lesson> search(String text) throws Exception {
        AtomicReference<List<Lesson>> result = new AtomicReference<>();
        run(new EnglishLessonSearchTask(result::set), text);
        return result.get();
    }

    @Test
    public void countGivesTheNumberOfLessons() throws Exception {
        AtomicInteger count = new AtomicInteger(-1);
        run(new CountLessonTask(count::set));
        assertEquals(7, count.get());
    }

    @Test
    public void newestLessonsStartAtTheIndex() throws Exception {
        Object[] result = new Object[2];
        run(new EnglishLessonNewTask((list, error) -> {
            result[0] = list;
            result[1] = error;
        }), 1);
        // Index 1 on the newest-first list (ids 7 down to 1) skips lesson 7 and takes the next
        // three: 6, 5 and 4.
        assertEquals(Arrays.asList(6, 5, 4), ids((List<Lesson>) result[0]));
        assertEquals(false, result[1]);
        Lesson lesson = ((List<Lesson>) result[0]).get(0);
        assertEquals("Weather", lesson.name);
        assertEquals("Claire Bernard", lesson.author);
        assertEquals("weather.mp3", lesson.sound);
    }

    @Test
    public void pagesTellWhetherAnotherFollows() throws Exception {
        // With three lessons to a page, page 1 starts at offset 0 and 0 + 3 < 7, so isNext is
        // true. Page 3 starts at offset 6, holds only lesson 7, and 6 + 3 < 7 is false.
        Object[] first = page(1);
        assertEquals(Arrays.asList(1, 2, 3), ids((List<Lesson>) first[0]));
        assertEquals(false, first[1]);
        assertEquals(true, first[2]);

        Object[] last = page(3);
        assertEquals(Arrays.asList(7), ids((List<Lesson>) last[0]));
        assertEquals(false, last[2]);
    }

    @Test
    public void shuffleGivesDistinctLessonsOfTheService() throws Exception {
        AtomicReference<List<Lesson>> result = new AtomicReference<>();
        run(new EnglishLessonShuffleTask(result::set));
        List<Integer> ids = ids(result.get());
        // The server shuffles every lesson and returns the first page, so the ids change from run
        // to run. Only their count and range are fixed.
        assertEquals(3, new HashSet<>(ids).size());
        for (int id : ids) assertTrue(id >= 1 && id <= 7);
    }

    @Test
    public void searchFindsNameOrContentIgnoringCase() throws Exception {
        // Matches on name or content regardless of case; the results keep the file's ascending id
        // order.
        assertEquals(Arrays.asList(5, 6), ids(search("TALKING")));
        assertTrue(search("nothing like this").isEmpty());
    }

    @Test
    public void unreachableServiceGivesZeroCountAndPageError() throws Exception {
        // With no server listening, the count task reports 0 instead of failing, and the page task
        // reports an empty list with the error flag set and no next page.
        service.stop();
        try {
            AtomicInteger count = new AtomicInteger(-1);
            run(new CountLessonTask(count::set));
            assertEquals(0, count.get());

            Object[] result = page(1);
            assertTrue(((List<Lesson>) result[0]).isEmpty());
            assertEquals(true, result[1]);
            assertEquals(false, result[2]);
        } finally {
            startService();
        }
    }

    @Test
    public void emptyResponseGivesZeroCount() throws Exception {
        service.stop();
        // Binds port 80 itself and replies with an empty count response element, checking that a
        // reply carrying no value also yields 0.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        empty.createContext("/webservice.asmx", exchange -> {
            byte[] reply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<getCountLessonFrenchResponse xmlns=\"http://tempuri.org/\"/></soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        empty.start();
        try {
            AtomicInteger count = new AtomicInteger(-1);
            run(new CountLessonTask(count::set));
            assertEquals(0, count.get());
        } finally {
            // This server must release the port before the shared one is started again on it.
            empty.stop(0);
            startService();
        }
    }
}
