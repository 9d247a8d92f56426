/*
 * Fetches new lessons from the SOAP service, starting at a caller-given index, and returns them
 * with an error flag. doInBackground sends the index as the "index" property and reads the
 * "topics" child of the reply. It maps each entry's id, name, author, content and sound onto a
 * Lesson. connectionError is set on a null reply or on any exception, and onPostExecute passes the
 * list and that flag to the callback on the main thread.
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

public class EnglishLessonNewTask extends AsyncTask<Integer, Void, ArrayList<Lesson>> {
    private CallBackTask mCallBackTask;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask runs these in order,
     * so the read sees the write.
     */
    private boolean connectionError = false;

    /**
     * When error is true the list may be empty or only partly filled, because lessons added before
     * an exception stay in it.
     */
    public interface CallBackTask {
        public void value(ArrayList<Lesson> listLesson, boolean error);
    }

    public EnglishLessonNewTask(CallBackTask callBackTask) {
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
            String SOAP_ACTION = "http://tempuri.org/" + BuildConfig.GET_NEW_ENGLISH_LESSON;
            String OPERATION_NAME = BuildConfig.GET_NEW_ENGLISH_LESSON;
            String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
            String SOAP_ADDRESS = "http://lessons.example/webservice.asmx?WSDL";
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            // execute() must get at least one Integer; for example, execute(0) sends index 0.
            request.addProperty("index", integers[0]);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpt = new HttpTransportSE(SOAP_ADDRESS);
            httpt.call(SOAP_ACTION, envelope);
            SoapObject result = (SoapObject) envelope.getResponse();
            // A null reply counts as a connection failure here, so the callback gets an empty list
            // with error true.
            if (result == null) {
                connectionError = true;
                return listLesson;
            }
            SoapObject listTopic = (SoapObject) result.getProperty("topics");
            for (int i = 0; i < listTopic.getPropertyCount(); i++) {
                SoapObject object = (SoapObject) listTopic.getProperty(i);
                Lesson lesson = new Lesson();
                // A non-numeric id throws NumberFormatException, which ends the loop; the lessons
                // added so far are kept and the error flag is set.
                lesson.id = Integer.valueOf(object.getPropertyAsString("id"));
                lesson.name = object.getPropertyAsString("name");
                lesson.author = object.getPropertyAsString("author");
                lesson.content = object.getPropertyAsString("content");
                lesson.sound = object.getPropertyAsString("sound");
                listLesson.add(lesson);
            }
        } catch (Exception e) {
            Log.e("LOI 4", e.toString());
            connectionError = true;
        }
        return listLesson;
    }

    @Override
    protected void onPostExecute(ArrayList<Lesson> lessons) {
        super.onPostExecute(lessons);
        mCallBackTask.value(lessons, connectionError);
    }
}
