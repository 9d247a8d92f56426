/*
 * Builds a dictionary search URL for a French word and hands it to a listener. No network request
 * is made: doInBackground only appends strings[0] to a fixed query URL, and onPostExecute delivers
 * that string.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;

public class DictionaryVocabularyTask extends AsyncTask<String, String, String> {
    public interface DictionaryVocabularyTaskListener {
        void result(String result);
    }

    private DictionaryVocabularyTaskListener dictionaryVocabularyTaskListener;

    public DictionaryVocabularyTask(DictionaryVocabularyTaskListener dictionaryVocabularyTaskListener) {
        this.dictionaryVocabularyTaskListener = dictionaryVocabularyTaskListener;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Needs at least one argument and uses only the first; for example, "chat" gives a URL
        // ending in "query=chat".
        String url = "https://www.linguee.com/english-french/search?source=french&query=" + strings[0];
        return url;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Runs on the main thread, so the listener can update views directly.
        dictionaryVocabularyTaskListener.result(s);
    }
}
