/*
 * Turns mobile data on or off by rewriting the telephony carriers table. Each call re-reads every
 * row into a map from _id to ApnRecord. isEnabled looks for the tag at the end of any apn, and
 * setEnabled writes ApnTagCodec's encoded or decoded apn and type back to each row by its _id.
 */
package com.ralsanex.proference.setting.dialog.dataconnection;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Mobile data switch for SDK 10 and below: data is off while the APN rows carry the "apndroid" tag
 * in their apn and type columns.
 */
public final class ApnDataSwitch {

	private static final Uri CARRIERS = Uri.parse("content://telephony/carriers");

	private final ContentResolver resolver;

	public ApnDataSwitch(ContentResolver resolver) {
		this.resolver = resolver;
	}

	public final boolean isEnabled() {
		for (ApnRecord record : readRecords().values()) {
			// One tagged row is enough to report data off; rows with a null apn are skipped.
			if (record.apn != null && record.apn.endsWith("apndroid")) {
				return false;
			}
		}
		return true;
	}

	public final void setEnabled(boolean enable) {
		for (Map.Entry<String, ApnRecord> entry : readRecords().entrySet()) {
			ApnRecord record = entry.getValue();
			ContentValues values = new ContentValues();
			// On enable a null column stays null; on disable the value goes to encode as read,
			// null included.
			values.put("apn", enable ? (record.apn == null ? null : ApnTagCodec.decode(record.apn)) : ApnTagCodec.encode(record.apn));
			values.put("type", enable ? (record.type == null ? null : ApnTagCodec.decode(record.type)) : ApnTagCodec.encode(record.type));
			resolver.update(CARRIERS, values, "_id=?", new String[] { entry.getKey() });
		}
	}

	private Map<String, ApnRecord> readRecords() {
		Map<String, ApnRecord> records = new HashMap<String, ApnRecord>();
		Cursor cursor = resolver.query(CARRIERS, new String[] { "_id", "name", "apn", "type" }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				records.put(cursor.getString(0), new ApnRecord(cursor.getString(1), cursor.getString(2), cursor.getString(3)));
			}
		} finally {
			cursor.close();
		}
		return records;
	}
}
