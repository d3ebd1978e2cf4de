/*
 * Immutable holder of a latitude, longitude and integer accuracy; the constructor is
 * package-private, so only code in this package, such as fetchLocation, creates instances.
 */
package com.ralsanex.proference;

/** Stores a lat-lon pair */
public final class GeoFix {
	/** Latitude */
	private final double latitude;
			
	/** Longitude */
	private final double longitude;
	
	/** Accuracy */
	private final int accuracy;
	
	/** Getters */
	public final double getLatitude() { return latitude; }
	public final double getLongitude() { return longitude; }
	public final int getAccuracy() { return accuracy; }
	
	/** Ctor */
	GeoFix(double lat, double lon, int acc) {
		latitude = lat;
		longitude = lon;
		accuracy = acc;
	}
}
