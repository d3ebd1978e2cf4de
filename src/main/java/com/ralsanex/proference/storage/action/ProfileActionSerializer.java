/*
 * Stores a ProfileAction as a node whose children are its settings. Each setting is serialised by
 * the serialiser Serialisers returns for the setting's class. Reading rebuilds each child through
 * the serialiser for the class recorded on its node and adds it to the action in child order.
 */
package com.ralsanex.proference.storage.action;

import android.content.Context;

import com.ralsanex.proference.action.ProfileAction;
import com.ralsanex.proference.setting.Setting;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;
import com.ralsanex.proference.persistence.Serialisers;

public final class ProfileActionSerializer implements Serialiser {

	@Override
	public final ObjectNode serialise(Object object) {

		ProfileAction action = (ProfileAction) object;
		ObjectNode obj = new ObjectNode(ProfileAction.class);
		if (action.getId() > 0) obj.setId((int) action.getId());
		for ( Object o : action.getActions() ) {
			// Every item must be a Setting; anything else fails with ClassCastException.
			Setting child = (Setting) o;
			Serialiser serialiser = Serialisers.getSerialiser(child.getClass());
			obj.addChild(serialiser.serialise(child));
		}
		return obj;

	}

	@Override
	public final Object deserialise(ObjectNode obj, Context context) {

		ProfileAction action = new ProfileAction();
		action.setId(obj.getId());
		// A node with no children yields a profile action with no settings.
		if (obj.hasChildren()) {
			for ( ObjectNode sub : obj.getChildren() ) {
				Serialiser serialiser = Serialisers.getSerialiser(sub.getObjectClass());
				Setting setting = (Setting) serialiser.deserialise(sub, context);
				action.addSetting(setting);
			}
		}

		return action;
	  	
	}
}
