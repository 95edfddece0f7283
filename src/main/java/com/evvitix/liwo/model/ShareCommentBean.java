package com.evvitix.liwo.model;

import java.io.Serializable;

public class ShareCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comment_time;
	private String content;
	private ShareUserBean shareUserBean;

	public String getComment_time() {
		return comment_time;
	}

	public String getContent() {
		return content;
	}

	public ShareUserBean getShareUserBean() {
		return shareUserBean;
	}
}
