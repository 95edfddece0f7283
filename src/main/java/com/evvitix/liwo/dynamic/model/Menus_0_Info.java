/*
 * One menu entry of a dynamic page, carrying its picture URLs, title, link, type id and routing
 * flag. All fields are public; most have only a getter, Align also has a setter, and AID has
 * neither. DynamicMeunView_10009 draws ImgUrl, falling back to Logo, and uses Flag, TypeID,
 * UrlSite and Title to choose the page a tap opens.
 */
package com.evvitix.liwo.dynamic.model;

public class Menus_0_Info {

	public int AID;
	public int Align;
	public int BtnStyle;
	public String Color;
	/**
	 * DynamicMeunView_10009 routes on this value: 21, 2 and 42 each open a page, and any other
	 * value does nothing.
	 */
	public int Flag;
	public String Ico;
	public String ImgUrl;
	public int JoinCount;
	public String Logo;
	public double MaxCount;
	public String Name;
	public String Remark;
	public double Sale;
	public String ShopName;
	public String Title;
	public int TypeID;
	public String UrlSite;
	public double X;
	public double Y;

	public int getAlign() {
		return Align;
	}

	public void setAlign(int align) {
		this.Align = align;
	}

	public int getBtnStyle() {
		return BtnStyle;
	}

	public String getColor() {
		return Color;
	}

	public int getFlag() {
		return Flag;
	}

	public String getIco() {
		return Ico;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public int getJoinCount() {
		return JoinCount;
	}

	public String getLogo() {
		return Logo;
	}

	public double getMaxCount() {
		return MaxCount;
	}

	public String getName() {
		return Name;
	}

	public String getRemark() {
		return Remark;
	}

	public double getSale() {
		return Sale;
	}

	public String getShopName() {
		return ShopName;
	}

	public String getTitle() {
		return Title;
	}

	public int getTypeID() {
		return TypeID;
	}

	public String getUrlSite() {
		return UrlSite;
	}

	public double getX() {
		return X;
	}

	public double getY() {
		return Y;
	}
}
