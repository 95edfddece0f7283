/*
 * Holds app release information: name, id, entry and home URLs, a share text, an image-expired
 * flag and update details made of a version string, a version number, an update tip and an update
 * URL. Only the name and the update fields have getters; the id, both URLs, the share text and the
 * flag have setters only.
 */
package com.evvitix.liwo.model;

public class AppInfo {

	private int appId;
	private String appName;
	private String enterUrl;
	private String homeUrl;
	private boolean imgExpired;
	private String share;
	private String updateTip;
	private String updateUrl;
	private String version;
	private int versionNum;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setEnterUrl(String enterUrl) {
		this.enterUrl = enterUrl;
	}

	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	public void setImgExpired(boolean imgExpired) {
		this.imgExpired = imgExpired;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getUpdateTip() {
		return updateTip;
	}

	public void setUpdateTip(String updateTip) {
		this.updateTip = updateTip;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}
}
