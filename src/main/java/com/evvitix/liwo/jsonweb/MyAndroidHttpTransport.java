package com.evvitix.liwo.jsonweb;

import org.ksoap2.transport.HttpTransportSE;

/** The SOAP transport of the services, with a connect and read timeout. */
public class MyAndroidHttpTransport extends HttpTransportSE {

	public MyAndroidHttpTransport(String url, int timeout) {
		super(url, timeout);
	}
}
