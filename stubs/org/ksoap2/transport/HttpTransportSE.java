// Stand-in for kSOAP2's HttpTransportSE: POSTs the request envelope with its SOAPAction and reads
// the answer's Body into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	protected String url;
	protected int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		// A plain SoapEnvelope fails this cast, where kSOAP2 writes any envelope itself.
		byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		// A null action goes out as quoted null here; kSOAP2 sends an empty quoted action.
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + status + " from " + url);
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			answer.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		envelope.bodyIn = parseBody(new String(answer.toByteArray(), "UTF-8"), status);
	}

	/** The result text, or a SoapFault; depth 2 is the Body, 3 the response, 4 its result. */
	private static Object parseBody(String xml, int status) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(xml));
		String faultcode = null;
		String faultstring = null;
		boolean fault = false;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getDepth() == 3 && "Fault".equals(parser.getName())) {
				fault = true;
			} else if (fault && parser.getDepth() == 4) {
				if ("faultcode".equals(parser.getName())) {
					faultcode = parser.nextText();
				} else if ("faultstring".equals(parser.getName())) {
					faultstring = parser.nextText();
				}
			} else if (!fault && parser.getDepth() == 4) {
				// Only the result's text is kept, and a result with child elements makes nextText
				// throw; kSOAP2 parses it into a SoapObject.
				return parser.nextText();
			}
		}
		if (fault) {
			return new SoapFault(faultcode, faultstring);
		}
		if (status >= 400) {
			throw new IOException("HTTP " + status);
		}
		return null;
	}
}
