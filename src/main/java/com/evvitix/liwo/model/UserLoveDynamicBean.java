/*
 * Holds one user's entry: id, name, image URL, a creation time, a love count and a list of
 * products. loveCount is a separate int, not derived from the list, so it can differ from the
 * list's size.
 */
package com.evvitix.liwo.model;

import java.util.List;

public class UserLoveDynamicBean {

	private String createTime;
	private int loveCount;
	/**
	 * The list is kept and returned by reference, so a caller's edits to it change the bean.
	 */
	private List<ProductModle> productModles;
	private int userId;
	private String userImgUrl;
	private String userName;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getLoveCount() {
		return loveCount;
	}

	public void setLoveCount(int loveCount) {
		this.loveCount = loveCount;
	}

	public List<ProductModle> getProductModles() {
		return productModles;
	}

	public void setProductModles(List<ProductModle> productModles) {
		this.productModles = productModles;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
