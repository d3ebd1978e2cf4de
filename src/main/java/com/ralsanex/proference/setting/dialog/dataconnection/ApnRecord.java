/*
 * Immutable holder for an APN entry's name, APN value and type.
 */
package com.ralsanex.proference.setting.dialog.dataconnection;

final class ApnRecord {
	final String name;
	final String apn;
	final String type;
	
	public ApnRecord(String name, String apn, String type) {
		this.name = name;
		this.apn = apn;
		this.type = type;
	}
}
