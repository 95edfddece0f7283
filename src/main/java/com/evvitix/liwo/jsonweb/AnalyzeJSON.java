/*
 * Makes one blocking SOAP 1.1 call and returns the reply as text. getStrData builds a request from
 * the namespace and method name, adds each WebParameterModel as a property in list order, sends it
 * through MyAndroidHttpTransport with OUT_TIME, and returns the response's string form.
 */
package com.evvitix.liwo.jsonweb;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class AnalyzeJSON {
    /**
     * Timeout in milliseconds handed to each new transport; it is not final, so a change here
     * affects every later call.
     */
    protected static int OUT_TIME = 10000;// 10s
    public static final boolean ISDEBUG = true;
    private static final String TAG = "AnalyzeJSON";

    public static String getStrData(String NameSpace, String MethodNmae,
                                    String CompleteURL, List<WebParameterModel> webModels) throws IOException,
            XmlPullParserException {
        SoapObject request = new SoapObject(NameSpace, MethodNmae);
        Log.v(TAG, MethodNmae);
        if (webModels != null) {
            for (int i = 0; i < webModels.size(); i++) {
                WebParameterModel webParameter = webModels.get(i);
                request.addProperty(webParameter.getPkey(),
                        webParameter.getPvalue());
            }
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        MyAndroidHttpTransport httpTranstation = new MyAndroidHttpTransport(
                CompleteURL, OUT_TIME);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // The SOAP action is plain concatenation of namespace and method name, with no separator
        // added between them.
        httpTranstation.call(NameSpace + MethodNmae, envelope);

        return envelope.getResponse().toString();
    }

}
