/*
 * Converts an InstalledPlugin to and from an ObjectNode of string properties: the name, the editor
 * and executor class names, the package name, an action flag and an optional rollback class name.
 * deserialise matches each property key to the setter for that field.
 */
package com.ralsanex.proference.persistence;

import android.content.Context;

import com.ralsanex.proference.plugin.InstalledPlugin;

import java.util.Iterator;

public final class PluginInfoConverter implements Serialiser {

	public ObjectNode serialise(final Object entity) {
		final InstalledPlugin plugin = (InstalledPlugin) entity;
		final ObjectNode node = new ObjectNode(InstalledPlugin.class);

		if (plugin.getId() > 0) {
			node.setId((int) plugin.getId());
		}

		// Each of these values goes straight into NameValue, which throws on null, so all of them
		// must be set before serialising.
		node.addProperty(new NameValue("name", plugin.getName()));
		node.addProperty(new NameValue("editorClassName", plugin.getEditorClassName()));
		node.addProperty(new NameValue("executorClassName", plugin.getExecutorClassName()));
		node.addProperty(new NameValue("packageName", plugin.getPackageName()));
		node.addProperty(new NameValue("isAction", plugin.isAction() + ""));

		// The rollback class name is optional: it is written only when set, and it stays unset on
		// reading when the key is absent. Its key spelling must match the one checked in
		// deserialise.
		if (plugin.getRollbackClassName() != null) {
			node.addProperty(new NameValue("rollbackClassname", plugin.getRollbackClassName()));
		}

		return node;
	}

	public Object deserialise(final ObjectNode node, final Context context) {

		final InstalledPlugin plugin = new InstalledPlugin();

		plugin.setId(node.getId());

		for(final Iterator i=node.getProperties().iterator(); i.hasNext();) {
			final NameValue property = (NameValue) i.next();
			if ("name".equals(property.key)) {
				plugin.setName(property.value);
			} else if ("editorClassName".equals(property.key)) {
				plugin.setEditorClassName(property.value);
			} else if ("executorClassName".equals(property.key)) {
				plugin.setExecutorClassName(property.value);
			} else if ("packageName".equals(property.key)) {
				plugin.setPackageName(property.value);
			} else if ("isAction".equals(property.key)) {
				// parseBoolean reads any text except "true" (ignoring case) as false.
				plugin.setAction(Boolean.parseBoolean(property.value));
			} else if ("rollbackClassname".equals(property.key)) {
				plugin.setRollbackClassName(property.value);
			} else {
				// An unknown key stops the read rather than being skipped.
				throw new IllegalArgumentException(property.key);
			}
		}

		return plugin;
	}

}
