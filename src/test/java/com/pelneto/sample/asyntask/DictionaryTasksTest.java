package com.pelneto.sample.asyntask;

import static com.pelneto.sample.asyntask.TaskRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelneto.sample.model.Vocabulary;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import stubs.DictionarySite;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTasksTest {
    private static DictionarySite site;

    @BeforeClass
    public static void startSite() throws Exception {
        site = DictionarySite.start(Path.of("stubs/web/words.tsv"), Path.of("stubs/web/linguee.p12"));
    }

    @AfterClass
    public static void stopSite() {
        if (site != null) site.stop();
    }

    /**
     * Returns whatever the listener was given, or null if the listener was never called, because
     * the AtomicReference starts empty.
     */
    private static Vocabulary lookUp(String word) throws Exception {
        AtomicReference<Vocabulary> result = new AtomicReference<>();
        run(new GenerateInfoVocabulary(result::set), word);
        return result.get();
    }

    @Test
    public void dictionaryLinkSearchesTheWord() throws Exception {
        AtomicReference<String> url = new AtomicReference<>();
        run(new DictionaryVocabularyTask(url::set), "maison");
        assertEquals("https://www.linguee.com/english-french/search?source=french&query=maison", url.get());
    }

    @Test
    public void knownWordGivesMeaningAndExample() throws Exception {
        Vocabulary vocabulary = lookUp("chat");
        assertEquals("chat", vocabulary.name);
        assertEquals("cat", vocabulary.mean);
        // The server joins the example and its translation with " — ", so each expected half keeps
        // the space on its side of the dash.
        assertEquals("Le chat dort sur le lit. ", vocabulary.example1);
        assertEquals(" The cat sleeps on the bed.", vocabulary.mean_exmaple1);
        assertTrue(vocabulary.data.contains("tag_trans"));
    }

    @Test
    public void wordWithoutExampleOrUnknownFillsOnlyWhatThePageHas() throws Exception {
        Vocabulary noExample = lookUp("pomme");
        assertEquals("apple", noExample.mean);
        assertNull(noExample.example1);
        assertNull(noExample.mean_exmaple1);

        Vocabulary unknown = lookUp("zzz");
        assertEquals("zzz", unknown.name);
        assertNull(unknown.mean);
    }

    @Test
    public void unreachableSiteStillGivesTheListenerAnEmptyObject() throws Exception {
        // Stopping the shared server makes the request fail. Restarting it in finally keeps it
        // running for the tests that follow this one.
        site.stop();
        try {
            Vocabulary vocabulary = lookUp("chat");
            assertNull(vocabulary.name);
            assertNull(vocabulary.data);
            assertNull(vocabulary.mean);
        } finally {
            startSite();
        }
    }
}
