/*
 * Holds the look and content of a dynamically built index page: background and font colours kept
 * as plain strings, one MiddleBean and a list of FooterBean. Only the footer list can be read back
 * through a getter; the colour fields and the middle bean have setters only.
 */
package com.evvitix.liwo.dynamic.model;

import java.util.List;

public class DynamicIndexBean {

	private String control_bg;
	private String footer_font_color;
	private String footer_highlight_color;
	/**
	 * Null until setFooterBeans is called; the setter stores the caller's list itself, so changes
	 * to that list show through getFooterBeans.
	 */
	private List<FooterBean> footerBeans;
	private String head_font_color;
	private String header_bg;
	private MiddleBean middleBean;
	private String page_bg;

	public void setControl_bg(String control_bg) {
		this.control_bg = control_bg;
	}

	public void setFooter_font_color(String footer_font_color) {
		this.footer_font_color = footer_font_color;
	}

	public void setFooter_highlight_color(String footer_highlight_color) {
		this.footer_highlight_color = footer_highlight_color;
	}

	public List<FooterBean> getFooterBeans() {
		return footerBeans;
	}

	public void setFooterBeans(List<FooterBean> footerBeans) {
		this.footerBeans = footerBeans;
	}

	public void setHead_font_color(String head_font_color) {
		this.head_font_color = head_font_color;
	}

	public void setHeader_bg(String header_bg) {
		this.header_bg = header_bg;
	}

	public void setMiddleBean(MiddleBean middleBean) {
		this.middleBean = middleBean;
	}

	public void setPage_bg(String page_bg) {
		this.page_bg = page_bg;
	}
}
