/*
 * Converts a Bluetooth-connected condition to and from an ObjectNode that holds three string
 * properties, "any", "deviceAddress" and "deviceName", plus the node ID when the condition has a
 * positive one. On load, deserialise dispatches on each property's key, so the properties may come
 * in any order. A node with no properties, with children or with any other key is rejected with an
 * exception.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.BluetoothConnectedCondition;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * A {@link Serialiser} for {@link BluetoothConnectedCondition}s.
 */
final public class BluetoothConnectedConditionSerialiser implements Serialiser<Object>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectNode serialise( Object object )
    {
        BluetoothConnectedCondition condition = (BluetoothConnectedCondition) object;
        ObjectNode objectTree = new ObjectNode( BluetoothConnectedCondition.class );
        
        // Only a positive ID is recorded, narrowed to int by the cast; otherwise no ID is set on
        // the node.
        if ( condition.getId() > 0 )
        {
        	objectTree.setId( (int) condition.getId() );
        }
        
        // String concatenation writes the boolean as "true" or "false", which Boolean.parseBoolean
        // reads back on load.
        final boolean any       = condition.isAny();
        final NameValue ANY     = new NameValue( "any",            ""+any );
        objectTree.addProperty( ANY );
        
        final String  address   = condition.getDeviceAddress();
        final NameValue ADDRESS = new NameValue( "deviceAddress", ""+address );
        objectTree.addProperty( ADDRESS );

        final String  name      = condition.getDeviceName();
        final NameValue NAME    = new NameValue( "deviceName",    ""+name );
        objectTree.addProperty( NAME );

        return objectTree;
    }

    /**
     * {@inheritDoc}
     */
	@SuppressWarnings("unchecked")
	@Override
	public Object deserialise(ObjectNode objectTree, Context context )
	{
		if ( ! objectTree.hasProperties() )
		{
			throw new IllegalStateException();
		}
		if ( objectTree.hasChildren() )
		{
			throw new IllegalStateException();
		}

	   	BluetoothConnectedCondition condition = new BluetoothConnectedCondition();
	   	condition.setId( objectTree.getId() );
	   	// Each property is applied as it is met, so a key that appears twice is set twice and the
	   	// later value wins.
	   	for ( NameValue nv : objectTree.getProperties() )
	   	{
	   		if ( "any".equals( nv.key ) )
	   		{
	   			condition.setAny( Boolean.parseBoolean( nv.value ) );
	   		}
	   		else if ( "deviceAddress".equals( nv.key ) )
	   		{
	   			condition.setDeviceAddress( nv.value );
	   		}
	   		else if ( "deviceName".equals( nv.key ) )
	   		{
	   			condition.setDeviceName( nv.value );
	   		}
	   		else
	   		{
	   			// The unrecognised key becomes the exception message, so one stray property aborts
	   			// the whole load.
	   			throw new IllegalArgumentException( nv.key );
	   		}
	   	}
	   	
	   	return condition;
	}
}
