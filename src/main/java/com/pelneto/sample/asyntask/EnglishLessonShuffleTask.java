/*
 * Requests a shuffled selection of lessons from the SOAP service and hands it to a callback.
 * doInBackground sends the operation with no parameters, reads the "topics" child of the reply and
 * maps each entry to a Lesson with id, name, author, content and sound. Exceptions are logged and
 * leave an empty or partial list. The callback gets only the list, so it cannot tell a failure
 * from an empty selection.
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

public class EnglishLessonShuffleTask extends AsyncTask<Integer, Void, ArrayList<Lesson>> {
    private CallBackTask mCallBackTask;
    private boolean connectionError = false;
    private boolean isNext = false;

    public interface CallBackTask {
        public void value(ArrayList<Lesson> listLesson);
    }

    public EnglishLessonShuffleTask(CallBackTask callBackTask) {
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
            String SOAP_ACTION = "http://tempuri.org/" + BuildConfig.GET_SHUFFLE_ENGLISH_LESSON;
            String OPERATION_NAME = BuildConfig.GET_SHUFFLE_ENGLISH_LESSON;
            String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
            String SOAP_ADDRESS = "http://lessons.example/webservice.asmx?WSDL";
            // No property is added, so the Integer values passed to execute() have no effect on
            // the request.
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpt = new HttpTransportSE(SOAP_ADDRESS);
            httpt.call(SOAP_ACTION, envelope);
            SoapObject result = (SoapObject) envelope.getResponse();
            // A null reply returns an empty list and does not set connectionError.
            if (result == null) return listLesson;
            // If "topics" holds a primitive instead of a complex object, the cast throws
            // ClassCastException, which the catch below absorbs.
            SoapObject topics = (SoapObject) result.getProperty("topics");
            for (int i = 0; i < topics.getPropertyCount(); i++) {
                SoapObject object = (SoapObject) topics.getProperty(i);
                Lesson lesson = new Lesson();
                // A non-numeric id throws NumberFormatException and stops the loop; lessons parsed
                // before it are still delivered.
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
