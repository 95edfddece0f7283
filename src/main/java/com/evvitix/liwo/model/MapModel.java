/*
 * Holds an address text with a latitude and longitude pair, readable only through getters; it is
 * Serializable, and a freshly constructed instance reports null and 0.0.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class MapModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private double latitude;
	private double longitude;

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
