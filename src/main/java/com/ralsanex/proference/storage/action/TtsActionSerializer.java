/*
 * Converts a TtsAction to an ObjectNode holding its text under "term", and back again.
 */
package com.ralsanex.proference.storage.action;

import android.content.Context;

import com.ralsanex.proference.action.TtsAction;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

public final class TtsActionSerializer implements Serialiser {

	@Override
	public final ObjectNode serialise(Object object) {

		TtsAction action = (TtsAction) object;
		ObjectNode obj = new ObjectNode(TtsAction.class);
		// Ids of zero or less stay unset on the node.
		if (action.getId() > 0) obj.setId((int) action.getId());
		obj.addProperty(new NameValue("term", action.getText() ) );
		return obj;

	}

	@Override
	public final Object deserialise(ObjectNode obj, Context context) {

		if (obj.hasChildren()) throw new IllegalArgumentException();
		if (!obj.hasProperties()) throw new IllegalArgumentException();

		TtsAction action = new TtsAction();
		action.setId(obj.getId());
		// Takes the first property whatever its key, relying on serialise writing only "term".
		action.setText(obj.getProperties().get(0).value);
		return action;

	}

}
