package com.evvitix.liwo.model;

import java.io.Serializable;

public class ShareTagNiceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	public int getId() {
		return id;
	}
}
