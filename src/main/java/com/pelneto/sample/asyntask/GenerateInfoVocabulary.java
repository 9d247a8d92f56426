/*
 * Looks up a French word on a dictionary search page and scrapes its first translation and first
 * example pair into a Vocabulary, then hands that to a listener. onPreExecute creates the
 * Vocabulary on the main thread, doInBackground fills it from the HTML fetched with Jsoup, and
 * onPostExecute delivers it. The shared field links the three steps, so the object must exist
 * before doInBackground runs.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.model.Vocabulary;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GenerateInfoVocabulary extends AsyncTask<String, String, Vocabulary> {

    private Vocabulary vocabularyInfo;
    private GenerateInfoVocabularyListner generateInfoVocabularyListner;

    public interface GenerateInfoVocabularyListner {
        void result(Vocabulary vocabularyInfo);
    }

    public GenerateInfoVocabulary(GenerateInfoVocabularyListner generateInfoVocabularyListner) {
        this.generateInfoVocabularyListner = generateInfoVocabularyListner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        vocabularyInfo = new Vocabulary();
    }

    @Override
    protected Vocabulary doInBackground(String... strings) {
        String name = strings[0];
        try {
            // The name is stored only after this fetch succeeds, so an IOException returns a
            // Vocabulary with no fields filled.
            Document document = Jsoup.connect("https://www.linguee.com/english-french/search?source=french&query=" + strings[0]).get();
            vocabularyInfo.name = name;
            // Keeps the whole page HTML alongside the extracted fields.
            vocabularyInfo.data = document.toString();
            Elements elements = document.select("span.tag_trans");
            // Only the first span.tag_trans is used; if the page has none, mean is left unset.
            if (elements.size() > 0) {
                Element mean = elements.get(0);
                vocabularyInfo.mean = mean.text();
            }

            Elements example = document.select("span.tag_e");
            if (example.size() > 0) {
                String[] split = example.get(0).text().split("\u2014");
                if (split.length > 1) {
                    Log.e("suong1", split[0]);
                    Log.e("suong2", split[1]);
                    vocabularyInfo.example1 = split[0];
                    vocabularyInfo.mean_exmaple1 = split[1];
                }
            }

        } catch (IOException e) {
            // Fields set before the failure stay as they are, and the partly filled object is
            // still returned.
            e.printStackTrace();
        }
        return vocabularyInfo;
    }

    @Override
    protected void onPostExecute(Vocabulary vocabulary) {
        super.onPostExecute(vocabulary);
        generateInfoVocabularyListner.result(vocabulary);
    }
}
