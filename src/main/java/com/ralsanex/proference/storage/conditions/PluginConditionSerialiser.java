/*
 * Converts a plugin condition to an ObjectNode and back, using the marshall and unmarshall
 * inherited from ExtrasMarshaller to turn each Bundle extra into a string property and back again.
 * The plugin is saved by ID under "pluginID" and looked up in the application store on load. The
 * description goes under "blurb", and every other property is treated as an extra. A failed plugin
 * lookup is logged, and the condition is returned without a plugin, so loading continues.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;
import android.os.Bundle;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.PluginCondition;
import com.ralsanex.proference.plugin.ExtrasMarshaller;
import com.ralsanex.proference.plugin.InstalledPlugin;
import com.ralsanex.proference.storage.CacheException;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

import java.util.Set;

/**
 * Simple serialiser for {@link PluginCondition}s.
 */
final public class PluginConditionSerialiser extends ExtrasMarshaller implements Serialiser<Object>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectNode serialise( Object object )
    {
        PluginCondition condition = (PluginCondition) object;
        final ObjectNode objectTree = new ObjectNode( PluginCondition.class );
        
        if ( condition.getId() > 0 )
        {
        	objectTree.setId( (int) condition.getId() );
        }
        
        // With no plugin, no "pluginID" property is written, and the loaded condition's plugin is
        // never set.
        if ( condition.getPlugin() != null )
        {
            final NameValue pluginId = new NameValue( "pluginID", condition.getPlugin().getId() + "" );
            objectTree.addProperty( pluginId );
        }
        
        final NameValue blurb = new NameValue( "blurb", condition.getDescription() );
        objectTree.addProperty( blurb );
        
        Bundle extras = condition.getExtras();
        Set<String> keys = extras.keySet();
        // Each extra's key becomes the property name, so an extra named "pluginID" or "blurb"
        // would be read back as that field rather than as an extra.
        for ( String key : keys )
        {
            Object value = extras.get( key );
            String marshalled = marshall( value );
            final NameValue nameValue = new NameValue( key, marshalled );
            objectTree.addProperty( nameValue );
            // Logs each key with its marshalled text at debug level.
            ProferenceLog.debug( "Serialised " + key + "=" + marshalled );
        }
        
        return objectTree;
    }

    /**
     * {@inheritDoc}
     */
	@SuppressWarnings("unchecked")
	@Override
	public Object deserialise(ObjectNode objectTree, Context context )
	{
		return loadPluginCondition( objectTree );
	}

	/**
	 * Recreates the condition; properties other than the plugin ID and blurb become extras.
	 */
	private static PluginCondition loadPluginCondition( ObjectNode objectTree )
	{
		// No shape checks are made here; a node with no properties gives a condition with only its
		// ID and an empty extras Bundle.
		PluginCondition condition = new PluginCondition();
		condition.setId( objectTree.getId() );
		
		Bundle extras = new Bundle();
		for ( NameValue nv : objectTree.getProperties() )
		{
		    if ( "pluginID".equals( nv.key ) )
	        {
		        try
                {
                    // The value must parse as a long, or NumberFormatException escapes; the
                    // store's untyped result is cast to InstalledPlugin.
                    final InstalledPlugin plugin = (InstalledPlugin) ProferenceApplication.getStore().findById( Long.parseLong( nv.value ), InstalledPlugin.class );
                    condition.setPlugin( plugin );
                }
                catch ( CacheException e )
                {
                    ProferenceLog.error( "Cannot find plugin with UID " + nv.value );
                }
	        }
	        else if ( "blurb".equals( nv.key ) )
	        {
	            condition.setDescription( nv.value );
	        }
	        else
	        {
	            // Every leftover property is unmarshalled into the one Bundle, which is attached
	            // to the condition after the loop.
	            unmarshall( nv.key, nv.value, extras );
	        }
		}
		
		condition.setExtras( extras );
		return condition;
	}
}
