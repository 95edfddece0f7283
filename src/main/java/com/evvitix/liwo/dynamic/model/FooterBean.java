/*
 * Describes one footer section: an int flag, a page background string, a TopBean, a list of
 * modules and a list of strings kept as sortList. Flag and Page_bg are public with getters but no
 * setters, so they are filled by direct field access.
 */
package com.evvitix.liwo.dynamic.model;

import java.util.List;

public class FooterBean {

	public int Flag;
	private List<FooterMiddleBean> middleBeans;
	public String Page_bg;
	private List<String> sortList;
	private TopBean topBean;

	public int getFlag() {
		return Flag;
	}

	public List<FooterMiddleBean> getMiddleBeans() {
		return middleBeans;
	}

	public void setMiddleBeans(List<FooterMiddleBean> middleBeans) {
		this.middleBeans = middleBeans;
	}

	public String getPage_bg() {
		return Page_bg;
	}

	public List<String> getSortList() {
		return sortList;
	}

	public void setSortList(List<String> sortList) {
		this.sortList = sortList;
	}

	public TopBean getTopBean() {
		return topBean;
	}

	public void setTopBean(TopBean topBean) {
		this.topBean = topBean;
	}
}
