/*
 * Bundles three independent lists: share channels, share photos and share tags. Each stays null
 * until its setter runs. The setter stores the caller's list reference rather than a copy, and the
 * getter returns it, so both sides see later changes.
 */
package com.evvitix.liwo.model;

import java.util.List;

public class PiazzaBean {

	private List<ShareChannelBean> shareChannelBeans;
	private List<SharePhotosBean> sharePhotosBeans;
	private List<ShareTagBean> shareTagBeans;
	public List<ShareChannelBean> getShareChannelBeans() {
		return shareChannelBeans;
	}
	public void setShareChannelBeans(List<ShareChannelBean> shareChannelBeans) {
		this.shareChannelBeans = shareChannelBeans;
	}
	public List<SharePhotosBean> getSharePhotosBeans() {
		return sharePhotosBeans;
	}
	public void setSharePhotosBeans(List<SharePhotosBean> sharePhotosBeans) {
		this.sharePhotosBeans = sharePhotosBeans;
	}
	public List<ShareTagBean> getShareTagBeans() {
		return shareTagBeans;
	}
	public void setShareTagBeans(List<ShareTagBean> shareTagBeans) {
		this.shareTagBeans = shareTagBeans;
	}

}
