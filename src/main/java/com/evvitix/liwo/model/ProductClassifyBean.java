/*
 * Holds one product category with an id, name, icon text, remark and flag, plus a list of child
 * categories of the same type, so categories form a tree of any depth.
 */
package com.evvitix.liwo.model;

import java.util.List;

public class ProductClassifyBean {

	private int flag;
	private String ico;
	/**
	 * Stored and returned by reference and never initialised here, so a recursive walk must treat
	 * null as having no children.
	 */
	private List<ProductClassifyBean> productClassifyBeans;
	private String remark;
	private int typeId;
	private String typeName;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public List<ProductClassifyBean> getProductClassifyBeans() {
		return productClassifyBeans;
	}

	public void setProductClassifyBeans(List<ProductClassifyBean> productClassifyBeans) {
		this.productClassifyBeans = productClassifyBeans;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
