/*
 * Converts an AccountSyncDescriptor to and from an ObjectNode with five text properties: the
 * account name and type, the sync flag, the label and the authority.
 */
package com.ralsanex.proference.storage.settings;

import android.content.Context;

import com.ralsanex.proference.setting.sync2.AccountSyncDescriptor;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * Serialize {@link AccountSyncDescriptor}
 * 
 */
public final class ProviderSettingSerializer implements Serialiser
{
	@Override
	public final ObjectNode serialise(Object object)
	{
		AccountSyncDescriptor descriptor = (AccountSyncDescriptor) object;
		ObjectNode node = new ObjectNode(AccountSyncDescriptor.class);
		if (descriptor.getId() > 0)
			node.setId((int) descriptor.getId());

		node.addProperty(new NameValue("name", descriptor.getAccountName()));
		node.addProperty(new NameValue("type", descriptor.getAccountType()));
		node.addProperty(new NameValue("on", "" + descriptor.isSyncEnabled()));
		// The concatenation turns a null label into the text "null", which reads back as that
		// string.
		node.addProperty(new NameValue("provider", "" + descriptor.getLabel()));
		node.addProperty(new NameValue("authority", descriptor.getAuthority()));

		return node;
	}

	@Override
	public final Object deserialise(final ObjectNode obj, Context context)
	{
		// Every field starts null and stays null if its key is absent, and is then passed to the
		// constructor as null. Children are not checked here, and a node with no properties is not
		// rejected.
		String accountName = null;
		String accountType = null;
		Boolean on = null;
		String label = null;
		String authority = null;

		// An unknown key throws with the key as its message, so every stored key must be one of
		// the five written above.
		for (final NameValue nv : obj.getProperties())
		{
			if ("name".equals(nv.key))
				accountName = nv.value;
			else if ("type".equals(nv.key))
				accountType = nv.value;
			else if ("on".equals(nv.key))
				on = Boolean.parseBoolean(nv.value);
			else if ("provider".equals(nv.key))
				label = nv.value;
			else if ("authority".equals(nv.key))
				authority = nv.value;
			else
				throw new IllegalArgumentException(nv.key);
		}

		AccountSyncDescriptor descriptor = new AccountSyncDescriptor(accountName, accountType, on, label, authority);
		descriptor.setId(obj.getId());

		return descriptor;
	}
}
