/*
 * Serializable settings holder with two boolean switches, for Wi-Fi image loading and message
 * push, plus eight Integer settings paired as remind and push values for mentions, comments, fans
 * and favours. Each field has a plain getter and setter with no checks, and nothing ties the
 * remind and push values together.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

/**
 * 设置系统.
 * 
 */
public class SettingSystem implements Serializable
{
    private boolean isWifiLoadImage;// 是否Wifi模式下载图
    private boolean isMessagePush;// 是否开户推送
    /**
     * Leaves both switches false and every Integer setting null.
     */
    public SettingSystem()
    {
    }
    
    
    
    /**
     * Sets the two switches from the matching arguments; the Integer settings still start null.
     */
    public SettingSystem(boolean isWifiLoadImage, 
			boolean isMessagePush, String userName, String rankName) {
		super();
		this.isWifiLoadImage = isWifiLoadImage;
		this.isMessagePush = isMessagePush;
	}



	/** 提到我的 */
	private Integer remind_mention;

	/** 评论我的 */
	private Integer remind_comment;

	/** 关注我的 */
	private Integer remind_fans;

	/** 赞我的 */
	private Integer remind_favour;

	/** 推送@我的 */
	private Integer push_mention;

	/** 推送评论我的 */
	private Integer push_comment;

	/** 推送关注我的 */
	private Integer push_fans;

	/** 推送赞我的 */
	private Integer push_favour;
	
	/**
	 * The Integer getters return null for any value never set, so assigning the result to an int
	 * unboxes it and throws NullPointerException.
	 */
	public Integer getRemind_mention()
    {
        return remind_mention;
    }

    /**
     * Setters accept null, which puts a value back into the unset state.
     */
    public void setRemind_mention(Integer remind_mention)
    {
        this.remind_mention = remind_mention;
    }

    public Integer getRemind_comment()
    {
        return remind_comment;
    }

    public void setRemind_comment(Integer remind_comment)
    {
        this.remind_comment = remind_comment;
    }

    public Integer getRemind_fans()
    {
        return remind_fans;
    }

    public void setRemind_fans(Integer remind_fans)
    {
        this.remind_fans = remind_fans;
    }

    public Integer getRemind_favour()
    {
        return remind_favour;
    }

    public void setRemind_favour(Integer remind_favour)
    {
        this.remind_favour = remind_favour;
    }

    public Integer getPush_mention()
    {
        return push_mention;
    }

    public void setPush_mention(Integer push_mention)
    {
        this.push_mention = push_mention;
    }

    public Integer getPush_comment()
    {
        return push_comment;
    }

    public void setPush_comment(Integer push_comment)
    {
        this.push_comment = push_comment;
    }

    public Integer getPush_fans()
    {
        return push_fans;
    }

    public void setPush_fans(Integer push_fans)
    {
        this.push_fans = push_fans;
    }

    public Integer getPush_favour()
    {
        return push_favour;
    }

    public void setPush_favour(Integer push_favour)
    {
        this.push_favour = push_favour;
    }

    /**
     * The boolean accessors use the is prefix, so each getter shares its field's name.
     */
    public boolean isWifiLoadImage() {
		return isWifiLoadImage;
	}
	public void setWifiLoadImage(boolean isWifiLoadImage) {
		this.isWifiLoadImage = isWifiLoadImage;
	}
	
	public boolean isMessagePush() {
		return isMessagePush;
	}
	public void setMessagePush(boolean isMessagePush) {
		this.isMessagePush = isMessagePush;
	}

}
