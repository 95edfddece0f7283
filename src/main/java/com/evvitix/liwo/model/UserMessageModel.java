/*
 * Holds counts of new messages by kind: all, comment, favour, fans, mention and system, plus four
 * label strings for the comment, favour, mention and system kinds. Every counter is an int that
 * starts at 0 and is stored unchanged by its setter.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

/**
 * 获取用户消息
 * 
 *
 */
public class UserMessageModel implements Serializable{
    
    /**
     * 有评论
     */
    public static final String IS_COMMENT="评论";
    /**
     * 有人赞过
     */
    public static final String IS_FAVOUR= "赞";
    /**
     * 有人@过
     */
    public static final String IS_MENTION = "@我的";
    /**
     *有系统消息
     */
    public static final String IS_SYSTEM = "系统消息";
    /**
     * Set on its own; nothing here keeps it equal to the sum of the other counters, so setting
     * comment to 2 and fans to 1 leaves all at 0 until setAll runs.
     */
    private int all;
    /**
     * 新评论
     */
    private int comment;
    private int favour;
    /**
     * 新增粉丝
     */
    private int fans;
    private int mention;
    private int system;
    public int getFans() {
        return fans;
    }
    public void setFans(int fans) {
        this.fans = fans;
    }
    public int getSystem() {
        return system;
    }
    public void setSystem(int system) {
        this.system = system;
    }
    public int getFavour() {
        return favour;
    }
    public void setFavour(int favour) {
        this.favour = favour;
    }
    public int getComment() {
        return comment;
    }
    public void setComment(int comment) {
        this.comment = comment;
    }
    public int getAll() {
        return all;
    }
    public void setAll(int all) {
        this.all = all;
    }
    public int getMention() {
        return mention;
    }
    public void setMention(int mention) {
        this.mention = mention;
    }
    
}
