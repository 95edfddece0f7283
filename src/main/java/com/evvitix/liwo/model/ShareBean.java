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
}
