/*
 * Converts a PluginAction to an ObjectNode: the plugin's id under "pluginID", the blurb under
 * "blurb", and each bundle extra turned to a string by the inherited marshall. Reading back looks
 * the plugin up by that id in the application store. Every other key, with its string, goes to the
 * inherited unmarshall, which fills a fresh Bundle that is set on the action at the end.
 */
package com.ralsanex.proference.storage.action;

import android.content.Context;
import android.os.Bundle;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.action.PluginAction;
import com.ralsanex.proference.plugin.ExtrasMarshaller;
import com.ralsanex.proference.plugin.InstalledPlugin;
import com.ralsanex.proference.storage.CacheException;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

public final class PluginActionSerializer extends ExtrasMarshaller implements Serialiser {

	@Override
	public final ObjectNode serialise(Object object) {

		PluginAction action = (PluginAction) object;
		ObjectNode obj = new ObjectNode(PluginAction.class);
		if (action.getId() > 0) obj.setId((int) action.getId());
		// With no plugin, no pluginID property is written, and the action read back keeps no
		// plugin.
		if ( action.getPlugin() != null ) obj.addProperty(new NameValue("pluginID", "" + action.getPlugin().getId()));
		obj.addProperty(new NameValue("blurb", action.getBlurb() ) );
		Bundle bundle = action.getExtras();
		for ( String key : bundle.keySet() ) {
			// The key is not stored apart from the value, so marshall's string must be enough for
			// unmarshall to rebuild the value.
			String value = marshall(bundle.get(key));
			obj.addProperty(new NameValue(key, value) );
			ProferenceLog.debug("Serialised "+key+"="+value);
		}

		return obj;

	}

	@Override
	public final Object deserialise(ObjectNode obj, Context context) {
		return toPluginAction(obj);
	}

	private static PluginAction toPluginAction(ObjectNode obj) {
    	
    	PluginAction action = new PluginAction();
    	
    	action.setId(obj.getId());
    	
    	Bundle bundle = new Bundle();

    	for (NameValue nameValue : obj.getProperties() ) {
    		if ("pluginID".equals(nameValue.key)) {
    			try {
    				// If the store raises CacheException, a warning is logged and the action loads
    				// without a plugin instead of failing.
    				InstalledPlugin plugin = (InstalledPlugin) ProferenceApplication.getStore().findById(Long.parseLong(nameValue.value), InstalledPlugin.class);
    				action.setPlugin(plugin);
    			} catch (CacheException nfe) {
    				ProferenceLog.warn("Cannot find plugin with UID "+nameValue.value);
    			}
    		} else if ("blurb".equals(nameValue.key)) {
    			action.setBlurb( nameValue.value );
    		} else {
    			// unmarshall gets the key so it can put the rebuilt value into the bundle under
    			// that name.
    			unmarshall(nameValue.key, nameValue.value, bundle);
    		}
    	}

    	// The bundle built above replaces the action's extras as a whole.
    	action.setExtras(bundle);

		return action;
    	
    }
}
