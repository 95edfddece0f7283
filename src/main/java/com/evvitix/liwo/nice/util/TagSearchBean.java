/*
 * Plain bean holding a tag suggestion's image URL and name, with getters and setters.
 */
package com.evvitix.liwo.nice.util;

public class TagSearchBean {

	private String img_url;
	private String name;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
