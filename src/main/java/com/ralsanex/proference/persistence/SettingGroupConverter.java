/*
 * Converts a DefaultSettings group to an ObjectNode with no properties and one child for each
 * Setting, each written by the serialiser for that setting's own class. On reading, the stored
 * class of each child must be a Setting type. The child is then deserialised by the serialiser for
 * that class and added to the group in child order.
 */
package com.ralsanex.proference.persistence;

import android.content.Context;

import com.ralsanex.proference.setting.DefaultSettings;
import com.ralsanex.proference.setting.Setting;

import java.util.Iterator;

public final class SettingGroupConverter implements Serialiser {

	public ObjectNode serialise(final Object entity) {
		final DefaultSettings group = (DefaultSettings) entity;
		final ObjectNode node = new ObjectNode(DefaultSettings.class);
		
		if (group.getId() > 0) {
			node.setId((int) group.getId());
		}
		
		for (final Iterator i = group.getSettings().iterator(); i.hasNext();) {
			final Setting setting = (Setting) i.next();
			final Serialiser s = Serialisers.getSerialiser(setting.getClass());
			node.addChild(s.serialise(setting));
		}
		return node;
	}

	@Override
	public Object deserialise(final ObjectNode node, final Context context) {
		final DefaultSettings group = new DefaultSettings();
		// Any properties on the node are ignored; only the children are read.
		group.setId(node.getId());
		
		if (node.hasChildren()) {
			for (final Iterator i = node.getChildren().iterator(); i.hasNext();) {
				final ObjectNode child = (ObjectNode) i.next();
				
				// check if this class is a Setting
				final Class settingClass = child.getObjectClass();
		    	// The class is checked before deserialising, so a child that is not a Setting
		    	// fails with an IllegalArgumentException naming its class instead of a cast error.
		    	if(Setting.class.isAssignableFrom(settingClass)) {
		    		final Setting setting = (Setting) Serialisers.getSerialiser(settingClass).deserialise(child, context);
		        	group.addSetting(setting);
		    	} else {
		    		throw new IllegalArgumentException(settingClass.getName());
		    	}
			}
		}

		return group;
	}

}
