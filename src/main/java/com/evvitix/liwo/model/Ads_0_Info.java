/*
 * Serializable data holder for one item with an ID, title, cover image, site URL and flag. Fields
 * are public and also exposed through plain getters and setters, which read and write the same
 * storage.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class Ads_0_Info implements Serializable {

	/**
	 * Fixed so serialized copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = -7491862258592518961L;
	public int InforID;//资讯ID
	public String Title;//资讯标题
	public String Logo;//封面图片
	public String UrlSite;
	public int Flag;

	public String getUrlSite() {
		return UrlSite;
	}
	public void setUrlSite(String urlSite) {
		this.UrlSite = urlSite;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		this.Title = title;
	}
	public int getInforID() {
		return InforID;
	}
	public void setInforID(int inforID) {
		this.InforID = inforID;
	}

	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		this.Flag = flag;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String Logo) {
		this.Logo = Logo;
	}
	
}
