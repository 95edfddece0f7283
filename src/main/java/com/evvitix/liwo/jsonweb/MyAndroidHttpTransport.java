package com.evvitix.liwo.jsonweb;

import org.ksoap2.transport.HttpTransportSE;

import com.evvitix.liwo.util.SystemUtil;

/** The SOAP transport of the services, with a connect and read timeout; the URL follows SystemUtil.serverUrl. */
public class MyAndroidHttpTransport extends HttpTransportSE {

	public MyAndroidHttpTransport(String url, int timeout) {
		// The url passes through SystemUtil.serverUrl before HttpTransportSE sees it. The timeout
		// is in milliseconds.
		super(SystemUtil.serverUrl(url), timeout);
	}
}
