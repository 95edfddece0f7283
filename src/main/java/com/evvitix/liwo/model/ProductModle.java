/*
 * Holds one product as shown or ordered: brand, prices, stock and sale counts, images, fans, order
 * number and several boolean states. It is Serializable, so writing a product also writes its
 * brand and fans list, which then must be serializable too. Values are stored as given; no method
 * derives one field from another.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;
import java.util.List;

public class ProductModle implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serialized along with the product; a brand whose class is not Serializable would make
	 * writing the product fail with NotSerializableException.
	 */
	private BrandModle brand;
	/**
	 * A per-instance boolean that starts false and is written out with the product on
	 * serialization.
	 */
	private boolean checked;
	private int collectionCount;
	private boolean coolection;
	private String createTime;
	private String detail;
	private int discountInformation;
	private boolean fans;
	private int fansCount;
	/**
	 * The list object is kept and returned as given, and fansCount is a separate int, so the count
	 * is not updated when the list changes and the two can disagree.
	 */
	private List<HotmanModel> fanslist;
	private boolean freeDelivery;
	/**
	 * images is stored by reference; productImg is a separate single string, so the two are not
	 * kept in step.
	 */
	private List<String> images;
	private String modTime;
	/**
	 * Prices are doubles, so arithmetic on them is inexact; for example 0.3 - 0.1 gives
	 * 0.19999999999999998, and shown values need rounding.
	 */
	private double newPrice;
	private double oldPrice;
	private String orderNumber;
	/**
	 * productCount, productInventory, productNumber and saleNum are separate ints with no checks,
	 * so nothing here stops a count above the stock or a negative value.
	 */
	private int productCount;
	private int productId;
	private String productImg;
	private int productInventory;
	private String productName;
	private int productNumber;
	private String returnCode;
	private String returnMsg;
	private int saleNum;
	private int shopcarid;
	private int statues;
	private int userId;

	public BrandModle getBrand() {
		return brand;
	}

	public void setBrand(BrandModle brand) {
		this.brand = brand;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public boolean isCoolection() {
		return coolection;
	}

	public void setCoolection(boolean coolection) {
		this.coolection = coolection;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getDiscountInformation() {
		return discountInformation;
	}

	public boolean isFans() {
		return fans;
	}

	public void setFans(boolean fans) {
		this.fans = fans;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public List<HotmanModel> getFanslist() {
		return fanslist;
	}

	public void setFanslist(List<HotmanModel> fanslist) {
		this.fanslist = fanslist;
	}

	public boolean isFreeDelivery() {
		return freeDelivery;
	}

	public void setFreeDelivery(boolean freeDelivery) {
		this.freeDelivery = freeDelivery;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setModTime(String modTime) {
		this.modTime = modTime;
	}

	public double getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}

	public double getOldPrice() {
		return oldPrice;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public int getProductInventory() {
		return productInventory;
	}

	public void setProductInventory(int productInventory) {
		this.productInventory = productInventory;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(int productNumber) {
		this.productNumber = productNumber;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	public int getShopcarid() {
		return shopcarid;
	}

	public void setShopcarid(int shopcarid) {
		this.shopcarid = shopcarid;
	}

	public void setStatues(int statues) {
		this.statues = statues;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
