/*
 * Writes any Setting as an ObjectNode of its own runtime class with one "value" property. It
 * rebuilds the setting by creating that class reflectively and parsing the text by the ValueType
 * given at construction. Each instance therefore handles only settings whose value is of that one
 * type.
 */
package com.ralsanex.proference.storage.settings;

import android.content.Context;

import com.ralsanex.proference.setting.AbstractSetting;
import com.ralsanex.proference.setting.Setting;
import com.ralsanex.proference.storage.CacheException;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * Serialize {@link Setting}
 * 
 */
public final class SettingSerializer implements Serialiser
{
	@Override
	public final ObjectNode serialise(Object object)
	{
		Setting setting = (Setting) object;
		ObjectNode node = new ObjectNode(setting.getClass());

		if (setting.getId() > 0)
			node.setId((int) setting.getId());

		node.addProperty(new NameValue("value", "" + setting.getValue()));

		return node;
	}

	@Override
	public final Object deserialise(final ObjectNode obj, Context context)
	{
		return parseSetting(obj);
	}

	private Setting parseSetting(ObjectNode obj)
	{
		if (!obj.hasProperties())
			throw new IllegalStateException(obj.getObjectClass() + " has to have properties");

		// Only the first property is read, and its key is not checked.
		final String raw = obj.getProperties().get(0).value;
		Object value = raw;

		final AbstractSetting setting;

		try
		{
			// The stored class must be an AbstractSetting with a no-argument constructor that can
			// be reached; any failure is wrapped in CacheException.
			setting = (AbstractSetting) obj.getObjectClass().newInstance();
		}
		catch (Exception e)
		{
			throw new CacheException("Could not create a new instance of " + obj.getObjectClass().getName(), e);
		}

		// For example, with INT the raw text "3" becomes Integer 3; with BOOLEAN, any text other
		// than "true" in any case becomes false.
		switch (valueType)
		{
			case STRING:
				value = raw;
				break;
			case INT:
				value = Integer.parseInt(raw);
				break;
			case LONG:
				value = Long.parseLong(raw);
				break;
			case BOOLEAN:
				value = Boolean.parseBoolean(raw);
				break;
			default:
				throw new IllegalStateException(valueType.name());
		}

		setting.setValue(value);
		setting.setId(obj.getId());

		return setting;
	}

	public SettingSerializer(ValueType valueType)
	{
		this.valueType = valueType;
	}

	private ValueType valueType;
}
