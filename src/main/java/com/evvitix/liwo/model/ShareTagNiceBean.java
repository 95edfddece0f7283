/*
 * Carries one tag's values through plain getters and setters with no checks, so any flag number or
 * position is kept as given; it is Serializable, so tags can go through Java serialization.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

/**
 * 图片上的一个标签：id、文字、类型（TagUtil.FLAG_*）和位置（图片宽高的比例）
 */
public class ShareTagNiceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int flag;
	private float x;
	private float y;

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

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
