/*
 * Holds one comment: its id, time text, content and the ShareUserBean of its author. Both classes
 * are Serializable, so a comment and its author can be written as one object graph.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class ShareCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 回复这条评论时用 */
	private int comment_id;
	private String comment_time;
	private String content;
	/**
	 * The author is a separate object held by reference and stays null until set.
	 */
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

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setShareUserBean(ShareUserBean shareUserBean) {
		this.shareUserBean = shareUserBean;
	}
}
