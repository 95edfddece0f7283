/*
 * Wraps one batch of shared posts: a ShareListBean list, a msg string and a more flag that stays
 * false unless set; the list is stored and returned by reference.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;
import java.util.List;

public class ShareUserListBean implements Serializable {
	public String msg;
	public boolean more;
	private List<ShareListBean> shareListBeans;
	public List<ShareListBean> getShareListBeans() {
		return shareListBeans;
	}
	public void setShareListBeans(List<ShareListBean> shareListBeans) {
		this.shareListBeans = shareListBeans;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public boolean isMore() {
		return more;
	}
	public void setMore(boolean more) {
		this.more = more;
	}
	
}
