/*
 * Top part of a footer section: a public module id read through getModule_id and a list of
 * Top_InfoBean set through a setter.
 */
package com.evvitix.liwo.dynamic.model;

import java.util.List;

public class TopBean {

	public String Module_id;
	private List<Top_InfoBean> top_InfoBeans;

	public String getModule_id() {
		return Module_id;
	}

	public void setTop_InfoBeans(List<Top_InfoBean> top_InfoBeans) {
		this.top_InfoBeans = top_InfoBeans;
	}
}
