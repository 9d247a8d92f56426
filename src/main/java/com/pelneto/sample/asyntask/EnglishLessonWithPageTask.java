/*
 * Loads one page of lessons, together with a flag saying whether another page follows.
 * doInBackground sends the page number as "page", reads "isNext", then maps each entry under
 * "topics" to a Lesson. Both connectionError and isNext are fields set on the background thread
 * and read by onPostExecute. onPostExecute passes them with the list to the callback on the main
 * thread.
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

public class EnglishLessonWithPageTask extends AsyncTask<Integer, Void, ArrayList<Lesson>> {
    private CallBackTask mCallBackTask;
    private boolean connectionError = false;
    /**
     * Stays false unless a reply is parsed far enough to read it, so a null reply reports no
     * further page.
     */
    private boolean isNext = false;

    public interface CallBackTask {
        /**
         * error is true after a null reply or any exception, and listLesson may then hold a
         * partial page.
         */
        public void value(ArrayList<Lesson> listLesson, boolean error, boolean isNext);
    }

    public EnglishLessonWithPageTask(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Lesson> doInBackground(Integer... integers) {
        ArrayList<Lesson> listLesson = new ArrayList<>();
        try {
            String SOAP_ACTION = "http://tempuri.org/" + BuildConfig.GET_ENGLISH_LESSON_WITH_PAGE;
            String OPERATION_NAME = BuildConfig.GET_ENGLISH_LESSON_WITH_PAGE;
            String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
            String SOAP_ADDRESS = "http://lessons.example/webservice.asmx?WSDL";
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            // The page number is sent unchanged; for example, execute(2) sends page 2.
            request.addProperty("page", integers[0]);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpt = new HttpTransportSE(SOAP_ADDRESS);
            httpt.call(SOAP_ACTION, envelope);
            SoapObject result = (SoapObject) envelope.getResponse();
            if (result == null) {
                connectionError = true;
                return listLesson;
            }
            // Boolean.valueOf gives true only for "true" in any letter case, so text such as "1"
            // gives false. It is read before the loop, so a later parsing failure leaves isNext
            // from the reply while connectionError is true.
            isNext = Boolean.valueOf(result.getPropertyAsString("isNext"));
            SoapObject topics = (SoapObject) result.getProperty("topics");
            for (int i = 0; i < topics.getPropertyCount(); i++) {
                SoapObject object = (SoapObject) topics.getProperty(i);
                Lesson lesson = new Lesson();
                // A non-numeric id throws NumberFormatException, which the catch below absorbs;
                // the lessons before it are kept and the error flag is set.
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
        mCallBackTask.value(lessons, connectionError, isNext);
    }
}
