/*
 * Holds one shopping cart row: product name, old and new unit price, count and a checked flag. It
 * is not Serializable and computes no totals, so callers multiply price by count themselves.
 */
package com.evvitix.liwo.model;

public class ShopCarModle {
	private double old_price;
	private String product_name;
	private double new_price;
	private int product_count;
    /**
     * Explicit false matches the Java default, so a new row starts unchecked.
     */
    private boolean ischecked=false;
	public double getOld_price() {
		return old_price;
	}
	public void setOld_price(double old_price) {
		this.old_price = old_price;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public double getNew_price() {
		return new_price;
	}
	public void setNew_price(double new_price) {
		this.new_price = new_price;
	}
	public int getProduct_count() {
		return product_count;
	}
	public void setProduct_count(int product_count) {
		this.product_count = product_count;
	}
	public boolean isIschecked() {
		return ischecked;
	}
	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
	
}
