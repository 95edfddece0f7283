/*
 * Holds one user's profile values as plain fields with a getter and setter each; it has no logic,
 * checks nothing and accepts null for every text field. It is Serializable, which ProductModle
 * relies on, since a product's fanslist holds HotmanModel entries that are written out with it.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class HotmanModel implements Serializable {

	/**
	 * Fixed explicitly, so Java serialization does not derive a version from the class shape, and
	 * adding or removing fields keeps older serialized data readable.
	 */
	private static final long serialVersionUID = 1L;

	private int age;
	private String avatar;
	private String description;
	/**
	 * Kept as text, so any number formatting is done by whoever sets it; nothing here parses or
	 * compares it.
	 */
	private String distance;
	private String open_id;
	private String phoneName;
	private String rank_img_url;
	/**
	 * A boolean, so only two values exist, and a new instance starts at false.
	 */
	private boolean sex;
	private int status;
	private String user_id;
	private String user_name;
	private String vType;

	public HotmanModel() {
	}

	/**
	 * Fills only the six listed fields; age, distance, open_id, phoneName, sex and vType keep
	 * their defaults of 0, null and false.
	 */
	public HotmanModel(String user_id, String user_name, String avatar,
			String description, String rank_img_url, int status) {
		this.user_id = user_id;
		this.user_name = user_name;
		this.avatar = avatar;
		this.description = description;
		this.rank_img_url = rank_img_url;
		this.status = status;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getRank_img_url() {
		return rank_img_url;
	}

	public void setRank_img_url(String rank_img_url) {
		this.rank_img_url = rank_img_url;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getvType() {
		return vType;
	}

	public void setvType(String vType) {
		this.vType = vType;
	}
}
