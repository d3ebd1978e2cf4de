package com.ralsanex.proference.location;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * Body of the cell location lookup POST (ProferenceUtils.fetchLocation).
 * <p>
 * The body is plain US-ASCII text: the cell id and the location area code in decimal, separated
 * by a comma, e.g. "12345,678" (content type text/plain).
 */
public final class LocationRequestEntity extends AbstractHttpEntity {

	private final byte[] body;

	public LocationRequestEntity(int cellId, int lac) {
		body = (cellId + "," + lac).getBytes(Charset.forName("US-ASCII"));
		setContentType("text/plain");
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		return body.length;
	}

	@Override
	public InputStream getContent() throws IOException {
		return new ByteArrayInputStream(body);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(body);
		out.flush();
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
