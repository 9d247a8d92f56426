/*
 * Asks the remote SOAP service for the number of lessons and passes that number to a
 * caller-supplied callback. doInBackground sends a request with no parameters in a SOAP 1.1
 * envelope and parses the single primitive reply as an integer. onPostExecute then hands the
 * result to the callback on the main thread.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.BuildConfig;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CountLessonTask extends AsyncTask<Integer, Void, Integer> {
    private CallBackTask mCallBackTask;

    /**
     * Receives the count on the main thread; an empty catalogue and a failed call both arrive here
     * as 0, so the two cannot be told apart.
     */
    public interface CallBackTask {
        public void value(int value);
    }

    public CountLessonTask(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        String SOAP_ACTION = "http://tempuri.org/getCountLessonFrench";
        String OPERATION_NAME = BuildConfig.GET_COUNT_ENGLISH_LESSON;
        String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
        String SOAP_ADDRESS = "http://lessons.example/webservice.asmx?WSDL";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        // Stays 0 when the call or the parsing throws or the service answers nothing, so a failed
        // request reaches the callback as a count of 0.
        Integer count = 0;
        try {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Turns on ksoap2's .NET compatibility mode, to match the .asmx service named in
            // SOAP_ADDRESS.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpt = new HttpTransportSE(SOAP_ADDRESS);
            httpt.call(SOAP_ACTION, envelope);

            // The cast assumes a primitive reply; a complex reply throws ClassCastException, which
            // the catch below absorbs.
            SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
            if(resultString == null) return count;

            // A non-numeric reply such as "12a" throws NumberFormatException here, which is caught
            // below.
            count = Integer.parseInt(resultString.toString());
        } catch (Exception e) {
            Log.e("LOI CountTopicTask", e.toString());
        }
        return count;
    }

    @Override
    protected void onPostExecute(Integer count) {
        super.onPostExecute(count);

        mCallBackTask.value(count);
    }
}
