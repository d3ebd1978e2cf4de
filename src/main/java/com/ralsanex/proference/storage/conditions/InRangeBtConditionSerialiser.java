package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.InRangeBtCondition;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * This class is used to serialise {@link InRangeBtCondition}s.
 */
final public class InRangeBtConditionSerialiser implements Serialiser<Object>
{
    /**
     * Serialise the supplied condition.
     * 
     * @param inRangeBtObj the condition to be serialised
     * @return a new object tree representing the object
     */
    @Override
    public ObjectNode serialise( Object inRangeBtObj )
    {
        InRangeBtCondition btCondition = (InRangeBtCondition) inRangeBtObj;
        final ObjectNode objectTree = new ObjectNode( InRangeBtCondition.class );
        if ( btCondition.getId() > 0 )
        {
        	objectTree.setId( (int) btCondition.getId() );
        }
        
        // With "any" set, only that flag is written and no device details. Otherwise only the
        // address and name are written, and "any" is omitted.
        if ( btCondition.isAny() )
        {
            final String ANY = ""+btCondition.isAny();
            NameValue nv = new NameValue( "any", ANY );
            objectTree.addProperty( nv );
        }
        else
        {
            final String addr = btCondition.getDeviceAddress();
            NameValue nv = new NameValue( "deviceAddress", addr );
            objectTree.addProperty( nv );
            
            // A device that gave no name has none written, so it reads back as null.
            final String name = btCondition.getDeviceName();
            if ( name != null )
            {
                NameValue nd = new NameValue( "deviceName", name );
                objectTree.addProperty( nd );
            }
        }
        
        return objectTree;
    }

    /**
     * Load the Bluetooth in-range condition from the properties stored in the supplied object tree. 
     * 
     * @param objectTree the object tree to be used to recreate the objects
     * @return the deserialised object
     */
	@SuppressWarnings("unchecked")
	@Override
	public Object deserialise(ObjectNode objectTree, Context context)
	{
		// The node must hold at least one property and no children.
		if ( ! objectTree.hasProperties() )
		{
			throw new IllegalArgumentException();
		}
		
		if ( objectTree.hasChildren() )
		{
			throw new IllegalArgumentException();
		}

		final InRangeBtCondition condition = new InRangeBtCondition();
		condition.setId( objectTree.getId() );
		
		// Properties are applied by key in any order. A node written with "any" leaves the address
		// and name at the defaults of a new condition.
		for ( final NameValue nv : objectTree.getProperties() )
	   	{
		    if ( "deviceAddress".equals( nv.key ) )
		    {
		        condition.setDeviceAddress( nv.value );
		    }
		    else if ( "deviceName".equals( nv.key ) )
		    {
		        condition.setDeviceName( nv.value );
		    }
		    else if ( "any".equals( nv.key ) )
		    {
		        // Only "true", ignoring case, sets the flag.
		        boolean any = Boolean.parseBoolean( nv.value );
		        condition.setAny( any );
		    }
		    else
		    {
		        // Unknown keys fail the load.
		        throw new IllegalArgumentException( nv.key );
		    }
	   	}
		
	    return condition;
	}
}
