/*
 * Data holder for one shared post. Counts, time, source text, content and type are public fields,
 * and private references hold its location, user and ShareFavourUserBean, plus lists of photos,
 * tags, comments and ShareTagNiceBean entries. Public fields can be read directly or through the
 * getters, which use the same storage. Every nested bean and list stays null until set, and
 * setters store references without copying. toString gives a one-line debug summary.
 */
package com.evvitix.liwo.model;

import java.util.List;

public class ShareDetailsBean {

    /**
     * The int and boolean fields default to 0 and false, so an unset count or flag cannot be told
     * apart from a real zero or false.
     */
    public int share_id;
    public int favour_count;
    public String createtime;
    public boolean is_favour;
    public String source;
    public int comment_count;
    public String content;
    public int share_type;
    /**
     * These are private, so only the accessors below reach them; each is null until its setter
     * runs.
     */
    private ShareLocationBean shareLocationBean;
    private List<SharePhotosBean> sharePhotosBeans;
    private ShareUserBean shareUserBean;
    private List<ShareTagBean> shareTagBeans;
    private List<ShareCommentBean> shareCommentBeans;
    private List<ShareTagNiceBean> shareTagNiceBeans;
    private ShareFavourUserBean shareFavourUserBean;

    /**
     * Builds the text by concatenation, so null fields print as null, and nested beans and lists
     * show through their own toString. share_id, favour_count, shareTagNiceBeans and
     * shareFavourUserBean are left out of the output.
     */
    @Override
    public String toString() {
        return "ShareDetailsBean [createtime=" + createtime + ", is_favour="
                + is_favour + ", source=" + source + ", comment_count="
                + comment_count + ", content=" + content + ", share_type="
                + share_type + ", shareLocationBean=" + shareLocationBean
                + ", sharePhotosBeans=" + sharePhotosBeans + ", shareUserBean="
                + shareUserBean + ", shareTagBeans=" + shareTagBeans
                + ", shareCommentBeans=" + shareCommentBeans + "]";
    }

    public ShareFavourUserBean getShareFavourUserBean() {
        return shareFavourUserBean;
    }

    public void setShareFavourUserBean(ShareFavourUserBean shareFavourUserBean) {
        this.shareFavourUserBean = shareFavourUserBean;
    }

    public List<ShareTagNiceBean> getShareTagNiceBeans() {
        return shareTagNiceBeans;
    }

    public void setShareTagNiceBeans(List<ShareTagNiceBean> shareTagNiceBeans) {
        this.shareTagNiceBeans = shareTagNiceBeans;
    }

    public int getShare_id() {
        return share_id;
    }

    public void setShare_id(int share_id) {
        this.share_id = share_id;
    }

    public int getFavour_count() {
        return favour_count;
    }

    public void setFavour_count(int favour_count) {
        this.favour_count = favour_count;
    }

    public List<ShareTagBean> getShareTagBeans() {
        return shareTagBeans;
    }

    public void setShareTagBeans(List<ShareTagBean> shareTagBeans) {
        this.shareTagBeans = shareTagBeans;
    }

    public List<ShareCommentBean> getShareCommentBeans() {
        return shareCommentBeans;
    }

    public void setShareCommentBeans(List<ShareCommentBean> shareCommentBeans) {
        this.shareCommentBeans = shareCommentBeans;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * The getter for is_favour keeps the field name after the is prefix, giving isIs_favour.
     */
    public boolean isIs_favour() {
        return is_favour;
    }

    public void setIs_favour(boolean is_favour) {
        this.is_favour = is_favour;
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

    public int getShare_type() {
        return share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public ShareLocationBean getShareLocationBean() {
        return shareLocationBean;
    }

    public void setShareLocationBean(ShareLocationBean shareLocationBean) {
        this.shareLocationBean = shareLocationBean;
    }

    public List<SharePhotosBean> getSharePhotosBeans() {
        return sharePhotosBeans;
    }

    /**
     * Stores the given list itself, so later edits to it by the caller show up here.
     */
    public void setSharePhotosBeans(List<SharePhotosBean> sharePhotosBeans) {
        this.sharePhotosBeans = sharePhotosBeans;
    }

    public ShareUserBean getShareUserBean() {
        return shareUserBean;
    }

    public void setShareUserBean(ShareUserBean shareUserBean) {
        this.shareUserBean = shareUserBean;
    }
}
