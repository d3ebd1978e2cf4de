/*
 * Reads an HTTP response's whole entity into a byte array and returns it as an in-memory stream,
 * or null when the response carries no entity.
 */
package com.ralsanex.proference;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class ByteArrayResponseHandler implements ResponseHandler<InputStream> {
	@Override
	public final InputStream handleResponse(HttpResponse resp) throws IOException {
		final StatusLine statusLine = resp.getStatusLine();
		// Statuses of 300 or more, redirects included, throw, e.g. a 404 gives "Status 404 - "
		// followed by the reason phrase.
		if (statusLine.getStatusCode() >= 300) {
			throw new IOException("Status " + statusLine.getStatusCode()
					+ " - " + statusLine.getReasonPhrase());
		}
		final HttpEntity entity = resp.getEntity();
		return entity == null ? null : new ByteArrayInputStream(EntityUtils
				.toByteArray(entity));
	}
}
