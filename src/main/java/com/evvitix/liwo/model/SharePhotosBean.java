/*
 * Holds a single image URL as text and is Serializable; nothing checks the value.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class SharePhotosBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
