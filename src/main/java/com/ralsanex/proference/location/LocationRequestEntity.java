package com.ralsanex.proference.location;

import java.nio.charset.Charset;

import org.apache.http.entity.ByteArrayEntity;

/**
 * Body of the cell location lookup POST (ProferenceUtils.fetchLocation).
 * <p>
 * The body is plain US-ASCII text: the cell id and the location area code in decimal, separated
 * by a comma, e.g. "12345,678" (content type text/plain).
 */
public final class LocationRequestEntity extends ByteArrayEntity {

	public LocationRequestEntity(int cellId, int lac) {
		// Integer concatenation gives plain decimal, and negatives keep their sign, e.g. "-1,678".
		super((cellId + "," + lac).getBytes(Charset.forName("US-ASCII")));
		// Set after construction, since the superclass is built from the bytes alone.
		setContentType("text/plain");
	}
}
