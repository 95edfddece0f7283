// Stand-in for kSOAP2's SoapSerializationEnvelope: writes a SoapObject as a SOAP 1.1 request and
// hands back the result element's text of the answer.
package org.ksoap2.serialization;

import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style: the parameters are qualified by the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the first element inside the method's response element. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		// Gives the result as text, where kSOAP2 gives a SoapPrimitive or SoapObject.
		return bodyIn;
	}

	/** The request document. */
	public String toXml() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		if (dotNet) {
			xml.append('<').append(request.getName()).append(" xmlns=\"")
					.append(escape(request.getNamespace())).append("\">");
		} else {
			xml.append("<n0:").append(request.getName()).append(" xmlns:n0=\"")
					.append(escape(request.getNamespace())).append("\">");
		}
		for (Map.Entry<String, Object> p : request.getProperties().entrySet()) {
			xml.append('<').append(p.getKey()).append('>')
					.append(p.getValue() == null ? "" : escape(p.getValue().toString()))
					.append("</").append(p.getKey()).append('>');
		}
		xml.append(dotNet ? "</" : "</n0:").append(request.getName()).append('>');
		return xml.append("</soap:Body></soap:Envelope>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
