/*
 * Converts a WifiConnectedCondition to and from an ObjectNode with an optional SSID and an
 * any-network flag.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.WifiConnectedCondition;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

public final class WifiConnectedConditionSerializer implements Serialiser
{
	@Override
	public final ObjectNode serialise(Object object)
	{
		WifiConnectedCondition condition = (WifiConnectedCondition) object;
		ObjectNode node = new ObjectNode(WifiConnectedCondition.class);

		if (condition.getId() > 0)
			node.setId((int) condition.getId());

		// A null SSID is left out, so it is not set when the node is read back.
		if (condition.getSsid() != null)
			node.addProperty(new NameValue("ssid", condition.getSsid()));

		// Always written, which also keeps the node from having no properties and being rejected
		// on read.
		node.addProperty(new NameValue("any", "" + condition.getAnyNetwork()));

		return node;
	}

	@Override
	public final Object deserialise(ObjectNode obj, Context context)
	{
		if (obj.hasChildren())
			throw new IllegalArgumentException();

		if (!obj.hasProperties())
			throw new IllegalArgumentException();

		WifiConnectedCondition cond = new WifiConnectedCondition();
		cond.setId(obj.getId());

		// Boolean.parseBoolean gives true only for "true" in any case, so any other text reads as
		// false; an unknown key throws with the key as its message.
		for (final NameValue nv : obj.getProperties())
		{
			if ("ssid".equals(nv.key))
				cond.setSsid(nv.value);
			else if ("any".equals(nv.key))
				cond.setAnyNetwork(Boolean.parseBoolean(nv.value));
			else
				throw new IllegalArgumentException(nv.key);
		}

		return cond;
	}
}
