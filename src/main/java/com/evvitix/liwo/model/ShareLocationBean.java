/*
 * Holds a single location name as text; it is Serializable and does no checks on the name.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class ShareLocationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
