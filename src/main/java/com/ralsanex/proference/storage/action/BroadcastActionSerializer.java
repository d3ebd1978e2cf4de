/*
 * Converts a BroadcastAction to and from an ObjectNode of flat string properties. Serialising
 * writes the action name, the start and end flags as "true" or "false", and then each extra as its
 * own property under its own key. Deserialising maps the three fixed keys back to fields and
 * treats every other key as an extra. An extra named "action", "start" or "end" therefore comes
 * back as that field.
 */
package com.ralsanex.proference.storage.action;

import android.content.Context;

import com.ralsanex.proference.action.BroadcastAction;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

import java.util.Iterator;
import java.util.Map;

public final class BroadcastActionSerializer implements Serialiser {

	@Override
	public final ObjectNode serialise(Object object) {

		BroadcastAction action = (BroadcastAction) object;

		if ( action == null ) throw new IllegalArgumentException();
		// A null action name is refused because prop values are stored in a NOT NULL column.
		if ( action.getAction() == null ) throw new IllegalArgumentException();

		ObjectNode obj = new ObjectNode(BroadcastAction.class);
		// Ids of zero or less are left unset on the node; larger ids are narrowed to int.
		if (action.getId() > 0) obj.setId((int) action.getId());
		obj.addProperty(new NameValue("action", action.getAction() ) );
		obj.addProperty(new NameValue("start", ""+action.isOnStart() ) );
		obj.addProperty(new NameValue("end", ""+action.isOnEnd() ) );

		Map<String, String> bundle = action.getExtras();
		if ( bundle != null ) {
			Iterator<String> it = bundle.keySet().iterator();
			while ( it.hasNext() ) {
				String key = it.next();
				String value = bundle.get(key);
				// Null keys or values are refused, and the message shows the pair, for example
				// "volume=null".
				if ( key==null || value==null ) throw new IllegalArgumentException(key + "=" + value );
				obj.addProperty(new NameValue(key, value));
			}
		}

		return obj;

	}

	@Override
	public final Object deserialise(ObjectNode obj, Context context) {

		// The node must be a leaf with at least one property.
		if (obj.hasChildren()) throw new IllegalArgumentException();
		if (!obj.hasProperties()) throw new IllegalArgumentException();

		BroadcastAction action = new BroadcastAction();
		action.setId(obj.getId());

		// When a key repeats, the later property overwrites the earlier one.
		for (NameValue nameValue : obj.getProperties() ) {
			if ("action".equals(nameValue.key)) action.setAction( nameValue.value );
			else if ("start".equals(nameValue.key)) action.setOnStart( Boolean.parseBoolean(nameValue.value) );
			else if ("end".equals(nameValue.key)) action.setOnEnd( Boolean.parseBoolean(nameValue.value) );
			else action.getExtras().put(nameValue.key, nameValue.value);
		}

		return action;

	}

}
