// Stand-in for kSOAP2's SoapEnvelope (ksoap2-android is served by no registry here): the SOAP
// version constants and the request and response bodies.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final int VER11 = 110;
	public static final int VER12 = 120;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	/** The request object, written into the Body. */
	public Object bodyOut;
	/** What the Body of the answer held: the result text, or a SoapFault. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
