/*
 * Holds one module of a section: its id, background and background colour as strings, plus lists
 * of ad entries and menu entries. The three Module fields are public and have only getters; the
 * two lists have getters and setters and stay null until set.
 */
package com.evvitix.liwo.dynamic.model;

import com.evvitix.liwo.model.Ads_0_Info;
import java.util.List;

public class FooterMiddleBean {

	private List<Ads_0_Info> ads_0_Infos;
	private List<Menus_0_Info> menus_0_Infos;
	public String Module_bg;
	public String Module_bgColor;
	public String Module_id;

	public List<Ads_0_Info> getAds_0_Infos() {
		return ads_0_Infos;
	}

	public void setAds_0_Infos(List<Ads_0_Info> ads_0_Infos) {
		this.ads_0_Infos = ads_0_Infos;
	}

	public List<Menus_0_Info> getMenus_0_Infos() {
		return menus_0_Infos;
	}

	public void setMenus_0_Infos(List<Menus_0_Info> menus_0_Infos) {
		this.menus_0_Infos = menus_0_Infos;
	}

	public String getModule_bg() {
		return Module_bg;
	}

	public String getModule_bgColor() {
		return Module_bgColor;
	}

	public String getModule_id() {
		return Module_id;
	}
}
