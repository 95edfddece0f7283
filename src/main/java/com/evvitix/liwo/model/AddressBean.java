/*
 * Serializable record of one address entry: contact name, phone, address text, zip code, a default
 * flag, the address and user ids and two time strings. Creation time, modification time and user
 * id have setters only, so they cannot be read back through this class. Being Serializable lets
 * the whole entry travel in an Intent or Bundle.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class AddressBean implements Serializable {

	/**
	 * Declared explicitly so the serialized form keeps the same id while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String address;
	private int addressId;
	private String createtime;
	private boolean isDefault;
	private String linkMan;
	private String modTime;
	private String phone;
	private int userId;
	private String zipCode;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public void setModTime(String modTime) {
		this.modTime = modTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
