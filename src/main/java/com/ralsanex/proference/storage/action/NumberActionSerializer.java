/*
 * Converts a CallForwardAction to an ObjectNode holding its number under "number", and back again.
 */
package com.ralsanex.proference.storage.action;

import android.content.Context;

import com.ralsanex.proference.action.CallForwardAction;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

public final class NumberActionSerializer implements Serialiser {

	@Override
	public final ObjectNode serialise(Object object) {

		CallForwardAction action = (CallForwardAction) object;
		ObjectNode obj = new ObjectNode(CallForwardAction.class);
		// Ids of zero or less stay unset on the node.
		if (action.getId() > 0) obj.setId((int) action.getId());
		obj.addProperty(new NameValue("number", action.getNumber() ) );
		return obj;

	}

	@Override
	public final Object deserialise(ObjectNode obj, Context context) {

		if (obj.hasChildren()) throw new IllegalArgumentException();
		if (!obj.hasProperties()) throw new IllegalArgumentException();

		CallForwardAction action = new CallForwardAction();
		action.setId(obj.getId());
		// Takes the first property whatever its key, relying on serialise writing exactly one
		// property.
		action.setNumber(obj.getProperties().get(0).value);
		return action;

	}
}
