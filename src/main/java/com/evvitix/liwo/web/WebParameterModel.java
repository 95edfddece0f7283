/*
 * Holds one named parameter; getJsonData in WebService adds each one to its SOAP request as a
 * property under its key, with its value.
 */
package com.evvitix.liwo.web;

public class WebParameterModel {
	private String pkey;
	private Object pvalue;
	
	public WebParameterModel(String pkey,Object pvalue){
		this.pkey=pkey;
		this.pvalue=pvalue;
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
	public void setPvalue(Object myValue) {
		this.pvalue = myValue;
	}
	
}
