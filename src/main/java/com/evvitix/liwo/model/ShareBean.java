/*
 * Holds three URLs as text together with a list of ShareListBean entries; the list is kept and
 * returned by reference, so callers share one list object with the bean.
 */
package com.evvitix.liwo.model;

import java.util.List;

public class ShareBean {

	private String big_img_url;
	private String img_url;
	private String jump_url;
	private List<ShareListBean> shareListBeans;

	public String getBig_img_url() {
		return big_img_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getJump_url() {
		return jump_url;
	}

	public List<ShareListBean> getShareListBeans() {
		return shareListBeans;
	}

	public void setBig_img_url(String big_img_url) {
		this.big_img_url = big_img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}

	public void setShareListBeans(List<ShareListBean> shareListBeans) {
		this.shareListBeans = shareListBeans;
	}
}
