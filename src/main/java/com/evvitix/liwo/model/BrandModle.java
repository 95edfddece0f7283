/*
 * Serializable pair of a brand name and a content string, both readable and writable, so it can be
 * passed whole in an Intent or Bundle.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class BrandModle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String brandname;
	private String content;

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
