/*
 * Lists the kinds that SettingSerializer can parse a stored value's text into.
 */
package com.ralsanex.proference.storage.settings;

public enum ValueType
{
	STRING(),

	INT(),

	LONG(),

	BOOLEAN();
}
