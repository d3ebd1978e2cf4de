/*
 * Converts an account sync setting to and from an ObjectNode in one of two shapes. A Boolean value
 * is stored as a "value" property. Any other value is treated as an AccountSyncDescriptor and
 * stored as a child node through the serialiser registered for that class. Reading rebuilds the
 * type from the node's shape, not from the class recorded in it.
 */
package com.ralsanex.proference.storage.settings;

import android.content.Context;

import com.ralsanex.proference.setting.sync2.AccountSyncDescriptor;
import com.ralsanex.proference.setting.sync2.AtomicSyncSetting;
import com.ralsanex.proference.setting.sync2.AccountSyncSetting;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;
import com.ralsanex.proference.persistence.Serialisers;

/**
 * Serialize {@link AccountSyncSetting}
 * 
 */
public final class SettingWrapperSerializer implements Serialiser
{
	@Override
	public final ObjectNode serialise(Object object)
	{
		final AccountSyncSetting wrapper = (AccountSyncSetting) object;
		final ObjectNode node = new ObjectNode(wrapper.getClass());

		if (wrapper.getId() > 0)
			node.setId((int) wrapper.getId());

		if (wrapper.getValue() instanceof Boolean)
		{
			node.addProperty(new NameValue("value", "" + wrapper.getValue()));
		}
		else
		{
			// A value that is not a Boolean must be an AccountSyncDescriptor, or this cast throws
			// ClassCastException.
			final AccountSyncDescriptor asd = (AccountSyncDescriptor) wrapper.getValue();
			node.addChild(Serialisers.getSerialiser(AccountSyncDescriptor.class).serialise(asd));
		}

		return node;
	}

	@Override
	public final Object deserialise(ObjectNode obj, Context context)
	{
		final AccountSyncSetting wrapper;

		// The shape of the node picks the type: properties mean a plain AccountSyncSetting, otherwise the
		// first child is read as a descriptor and wrapped in an AtomicSyncSetting.
		if (obj.hasProperties())
		{
			// Boolean.valueOf on the first property's text, so any text other than "true" in any
			// case gives false.
			wrapper = new AccountSyncSetting(Boolean.valueOf(obj.getProperties().get(0).value));
		}
		else
		{
			final Serialiser ser = Serialisers.getSerialiser(AccountSyncDescriptor.class);
			// Only the first child is read; any further children are ignored.
			final AccountSyncDescriptor nested = (AccountSyncDescriptor) ser.deserialise(obj.getChildren().get(0), context);
			wrapper = new AtomicSyncSetting(nested);
		}

		wrapper.setId(obj.getId());

		return wrapper;
	}
}
