/*
 * Searches lessons on the SOAP service by text and delivers the matches to a callback.
 * doInBackground sends strings[0] as "query" and treats every direct child of the reply as a
 * lesson record, whereas the new, page and shuffle tasks read a "topics" child. Failures are
 * logged and whatever was parsed before them is returned. The callback receives only the list, so
 * a failed search and an empty result look the same.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.BuildConfig;
import com.pelneto.sample.model.Lesson;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EnglishLessonSearchTask extends AsyncTask<String, Void, ArrayList<Lesson>> {
    private CallBackTask mCallBackTask;
    private boolean connectionError = false;
    private boolean isNext = false;

    public interface CallBackTask {
        public void value(ArrayList<Lesson> listLesson);
    }

    public EnglishLessonSearchTask(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Lesson> doInBackground(String... strings) {
        String SOAP_ACTION = "http://tempuri.org/" + BuildConfig.GET_SEARCH_ENGLISH_LESSON;
        String OPERATION_NAME = BuildConfig.GET_SEARCH_ENGLISH_LESSON;
        String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
        String SOAP_ADDRESS = "http://lessons.example/webservice.asmx?WSDL";
        ArrayList<Lesson> listLesson = new ArrayList<>();
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        // This runs outside the try block, so calling execute() with no argument throws out of
        // doInBackground instead of being logged.
        request.addProperty("query", strings[0]);
        try {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpt = new HttpTransportSE(SOAP_ADDRESS);
            httpt.call(SOAP_ACTION, envelope);
            SoapObject result = (SoapObject) envelope.getResponse();
            // A null reply returns an empty list without setting connectionError.
            if (result == null) return listLesson;
            for (int i = 0; i < result.getPropertyCount(); i++) {
                // Each child is cast to SoapObject; a primitive child throws ClassCastException,
                // which the catch below absorbs, and the lessons already added are kept.
                SoapObject object = (SoapObject) result.getProperty(i);
                Lesson lesson = new Lesson();
                lesson.id = Integer.valueOf(object.getPropertyAsString("id"));
                lesson.name = object.getPropertyAsString("name");
                lesson.author = object.getPropertyAsString("author");
                lesson.content = object.getPropertyAsString("content");
                lesson.sound = object.getPropertyAsString("sound");

                listLesson.add(lesson);
            }
        } catch (Exception e) {
            Log.e("LOI", e.toString());
            connectionError = true;
        }
        return listLesson;
    }

    @Override
    protected void onPostExecute(ArrayList<Lesson> lessons) {
        super.onPostExecute(lessons);
        mCallBackTask.value(lessons);
    }
}
