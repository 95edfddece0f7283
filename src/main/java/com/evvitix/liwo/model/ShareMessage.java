/*
 * Holds one message about a shared post: a user's id, name, avatar and rank image, the comment and
 * share ids, content, title, an image URL, a creation time and a more flag.
 */
package com.evvitix.liwo.model;

public class ShareMessage {

	private String avatar;
	private int comment_id;
	private String content;
	/**
	 * createtime is text; nothing here parses it.
	 */
	private String createtime;
	private String img_url;
	private boolean more;
	private String rank_img_url;
	private int share_id;
	private String title;
	/**
	 * user_id is a long here, while ShareUserBean and MessageCenterBean use int; copying into
	 * those needs a narrowing cast that keeps only the low 32 bits, so 4294967297 becomes 1.
	 */
	private long user_id;
	private String user_name;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	public void setRank_img_url(String rank_img_url) {
		this.rank_img_url = rank_img_url;
	}

	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
