/*
 * Carries one shared post as a Serializable record: scalar ids, counts, times and text, plus
 * nested user, photo, location, tag and favour beans. Most scalar fields are public and also have
 * a getter and setter, so code may read or write either way with the same effect. Nothing here
 * validates or derives a value; each setter stores exactly what it is given and each getter
 * returns it.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only when every non-null nested bean and list element
 * it holds at that moment is itself Serializable; otherwise writeObject throws
 * NotSerializableException.
 */
public class ShareListBean implements Serializable{
	public int share_id;
	public String createtime;
	public boolean is_favour;
	/**
	 * Counts start at 0 and nothing here adjusts them; for example, flipping is_favour through
	 * setIs_favour leaves favour_count unchanged, so callers update both.
	 */
	public int favour_count;
	public String source;
	public int comment_count;
	public String content;
	public String share_type;
	public int share_count;
	
	private String img_src;
	
    private ShareUserBean shareUserBean;
	/**
	 * Object and list fields stay null until set, so a post whose photos or tags were never stored
	 * reads back null rather than an empty list.
	 */
	private List<SharePhotosBean> sharePhotosBeans;
	private ShareLocationBean shareLocationBean;
	private List<ShareTagBean> shareTagBeans;
	private ShareFavourUserBean shareFavourUserBean;
	private List<ShareTagNiceBean> shareTagNiceBeans;
	
	/**
	 * Private, unlike most scalars here, so it is reached only through isShowTagNice and
	 * setShowTagNice.
	 */
	private boolean isShowTagNice;
	
	public String endtime;
	private boolean isDaoJiShi;
	/**
	 * Kept as a long beside the string endtime; no code here converts between them, so setting one
	 * leaves the other as it was.
	 */
	private long lastTime;
    public boolean is_attention;
	
    public String getImg_src() {
		return img_src;
	}

	public void setImg_src(String img_src) {
		this.img_src = img_src;
	}

	public boolean isShowTagNice() {
		return isShowTagNice;
	}

	public void setShowTagNice(boolean isShowTagNice) {
		this.isShowTagNice = isShowTagNice;
	}

	public List<ShareTagNiceBean> getShareTagNiceBeans() {
		return shareTagNiceBeans;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getShareTagNiceBeans and the other way round.
	 */
	public void setShareTagNiceBeans(List<ShareTagNiceBean> shareTagNiceBeans) {
		this.shareTagNiceBeans = shareTagNiceBeans;
	}

	public ShareFavourUserBean getShareFavourUserBean() {
		return shareFavourUserBean;
	}

	public void setShareFavourUserBean(ShareFavourUserBean shareFavourUserBean) {
		this.shareFavourUserBean = shareFavourUserBean;
	}

	/**
     * 是否加关注
     * @return
     */
    public boolean isIs_attention() {
        return is_attention;
    }

    public void setIs_attention(boolean is_attention) {
        this.is_attention = is_attention;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isDaoJiShi() {
        return isDaoJiShi;
    }

    public void setDaoJiShi(boolean isDaoJiShi) {
        this.isDaoJiShi = isDaoJiShi;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getShare_count() {
		return share_count;
	}

	public void setShare_count(int share_count) {
		this.share_count = share_count;
	}

	public List<ShareTagBean> getShareTagBeans() {
		return shareTagBeans;
	}

	public void setShareTagBeans(List<ShareTagBean> shareTagBeans) {
		this.shareTagBeans = shareTagBeans;
	}

	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}
	
	
	public String getCreatetime() {
		return createtime;
	}
	
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public boolean isIs_favour() {
		return is_favour;
	}

	public void setIs_favour(boolean is_favour) {
		this.is_favour = is_favour;
	}

	public int getFavour_count() {
		return favour_count;
	}

	public void setFavour_count(int favour_count) {
		this.favour_count = favour_count;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShare_type() {
		return share_type;
	}

	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}

	public ShareUserBean getShareUserBean() {
		return shareUserBean;
	}

	public void setShareUserBean(ShareUserBean shareUserBean) {
		this.shareUserBean = shareUserBean;
	}

	public List<SharePhotosBean> getSharePhotosBeans() {
		return sharePhotosBeans;
	}

	public void setSharePhotosBeans(List<SharePhotosBean> sharePhotosBeans) {
		this.sharePhotosBeans = sharePhotosBeans;
	}

	public ShareLocationBean getShareLocationBean() {
		return shareLocationBean;
	}

	public void setShareLocationBean(ShareLocationBean shareLocationBean) {
		this.shareLocationBean = shareLocationBean;
	}
	
}
