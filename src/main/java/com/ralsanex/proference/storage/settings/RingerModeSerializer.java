package com.ralsanex.proference.storage.settings;

import android.content.Context;

import com.ralsanex.proference.setting.RingerMode;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * Serialize {@link RingerMode}
 * 
 */
public final class RingerModeSerializer implements Serialiser
{
	/**
	 * Stores the ringer value as a single "ringer" property.
	 */
	@Override
	public final ObjectNode serialise(Object object)
	{
		RingerMode cond = (RingerMode) object;
		ObjectNode node = new ObjectNode(RingerMode.class);

		if (cond.getId() > 0)
			node.setId((int) cond.getId());

		node.addProperty(new NameValue("ringer", "" + cond.getValue()));

		return node;
	}

	@Override
	public final Object deserialise(ObjectNode obj, Context context)
	{
		// Only the first property is read and its key is not checked, so the ringer value must be
		// written first.
		if (!obj.hasProperties())
			throw new IllegalStateException(obj.getObjectClass() + " has to have properties");

		String value = obj.getProperties().get(0).value;
		RingerMode mode = new RingerMode(Integer.parseInt(value));
		mode.setId(obj.getId());
		return mode;
	}
}
