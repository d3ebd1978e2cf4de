package com.ralsanex.proference.setting.dialog.dataconnection;

//Adds and strips the "apndroid" suffix used to tag APN values
public final class ApnTagCodec {
	static String encode(String apn) {
		// A null APN encodes to the bare tag, so decoding it gives an empty string, not null.
		return (apn == null) ? "apndroid" : apn + "apndroid";
	}
	
	static String decode(String withTag) {
		// Only a trailing tag is removed; a value without it comes back unchanged. 8 is the length
		// of "apndroid".
		if(withTag.endsWith("apndroid")) {
			return withTag.substring(0, (withTag.length()-8));
		}
		return withTag;
	}
}
