// Stand-in for Baidu map's DistanceUtil: the great-circle distance between two points.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
	private static final double EARTH_RADIUS_METRES = 6371000;

	/** Metres between a and b (haversine). */
	public static double getDistance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
