package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.InRangeWifiCondition;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * This class is used to serialise {@link InRangeWifiCondition}s.
 */
final public class InRangeWifiConditionSerialiser implements Serialiser<Object>
{
    /**
     * Serialise the supplied condition.
     * 
     * @param inRangeWifiObj the condition to be serialised
     * @return a new object tree representing the object
     */
    @Override
    public ObjectNode serialise( Object inRangeWifiObj )
    {
        InRangeWifiCondition wifiCondition = (InRangeWifiCondition) inRangeWifiObj;
        final ObjectNode objectTree = new ObjectNode( InRangeWifiCondition.class );
        
        if ( wifiCondition.getId() > 0 )
        {
        	objectTree.setId( (int) wifiCondition.getId() );
        }

        // The SSID is written only when set; with "any" it is null.
        final String ssid = wifiCondition.getSsid();
        if ( ssid != null )
        {
            NameValue ssidNV = new NameValue( "ssid", ssid );
            objectTree.addProperty( ssidNV );
        }
        
        final String ANY = ""+wifiCondition.isAny();
        NameValue anyNV = new NameValue( "any", ANY );
        objectTree.addProperty( anyNV );
        
        return objectTree;
    }

    /**
     * Load the Wi-Fi in-range condition from the properties stored in the supplied object tree. 
     * 
     * @param objectTree the object tree to be used to recreate the objects
     * @return the deserialised object
     */
	@SuppressWarnings("unchecked")
	@Override
	public Object deserialise(ObjectNode objectTree, Context context )
	{
		// The node must have at least one property and no children.
		if ( ! objectTree.hasProperties() )
		{
			throw new IllegalArgumentException();
		}
		
		if ( objectTree.hasChildren() )
		{
			throw new IllegalArgumentException();
		}

		final InRangeWifiCondition condition = new InRangeWifiCondition();
		condition.setId( objectTree.getId() );
		
		// Unlike the other leaf serialisers, keys other than "ssid" and "any" are silently ignored
		// here, not rejected.
		for ( final NameValue nv : objectTree.getProperties() )
		{
            if ( "ssid".equals( nv.key ) )
            {
                condition.setSsid( nv.value );
            }
            else if ( "any".equals( nv.key ) )
            {
                // Only "true", ignoring case, sets the flag.
                boolean any = Boolean.parseBoolean( nv.value );
                condition.setAny( any );
            }
	   	}

	    return condition;
	}
}
