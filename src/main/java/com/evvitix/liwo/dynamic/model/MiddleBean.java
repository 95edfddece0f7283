/*
 * Pairs a list of modules with a list of strings kept as sortList for the middle of the index
 * page; both have setters only.
 */
package com.evvitix.liwo.dynamic.model;

import java.util.List;

public class MiddleBean {

	private List<FooterMiddleBean> middleBeans;
	private List<String> sortList;

	public void setMiddleBeans(List<FooterMiddleBean> middleBeans) {
		this.middleBeans = middleBeans;
	}

	public void setSortList(List<String> sortList) {
		this.sortList = sortList;
	}
}
