/*
 * One request parameter: getStrData adds pkey as a SOAP property name, with pvalue, an Object of
 * any type, as its value.
 */
package com.evvitix.liwo.jsonweb;

public class WebParameterModel {
	private String pkey;
	private Object pvalue;

	public WebParameterModel(String key, Object value) {
		this.pkey = key;
		this.pvalue = value;
	}

	public String getPkey() {
		return pkey;
	}

	public void setPkey(String pkey) {
		this.pkey = pkey;
	}

	public Object getPvalue() {
		return pvalue;
	}

	public void setPvalue(Object pvalue) {
		this.pvalue = pvalue;
	}

}
