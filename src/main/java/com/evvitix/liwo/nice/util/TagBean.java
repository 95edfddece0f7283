/*
 * Plain holder with integer x and y plus a shuiYin bitmap and a background bitmap, each paired
 * with its own URL field; it has no logic beyond getters and setters.
 */
package com.evvitix.liwo.nice.util;

import android.graphics.Bitmap;

public class TagBean {
	
	/**
	 * Coordinates are stored as given, and nothing here checks their range or units.
	 */
	private int x;
	private int y;
	private Bitmap shuiYinBitmap;
	private Bitmap bgBitmap;
	private String shuiYinUrl;
	private String bgUrl;


    public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}

    public Bitmap getShuiYinBitmap() {
        return shuiYinBitmap;
    }

    public void setShuiYinBitmap(Bitmap shuiYinBitmap) {
        this.shuiYinBitmap = shuiYinBitmap;
    }

    public Bitmap getBgBitmap() {
        return bgBitmap;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
    }

    public String getShuiYinUrl() {
        return shuiYinUrl;
    }

    public void setShuiYinUrl(String shuiYinUrl) {
        this.shuiYinUrl = shuiYinUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }
}
