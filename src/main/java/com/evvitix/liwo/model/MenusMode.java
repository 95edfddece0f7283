/*
 * Holds one menu entry: an int id and flag, a name and a URL string, with a getter and setter for
 * each and no checks on any value.
 */
package com.evvitix.liwo.model;

public class MenusMode {

	private int flag;
	private int id;
	private String name;
	private String urlSite;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrlSite() {
		return urlSite;
	}

	public void setUrlSite(String urlSite) {
		this.urlSite = urlSite;
	}
}
