/*
 * Saves a headset condition's two settings as the properties "headset" and "mic", plus the ID when
 * it is positive, and restores them as booleans. Each property is written only when its getter
 * returns non-null. If both getters return null, the node has no properties, and deserialise
 * refuses such a node with IllegalStateException.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.HeadsetCondition;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * This class is used to serialise {@link HeadsetCondition}s.
 */
final public class HeadsetConditionSerialiser implements Serialiser<Object>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectNode serialise( final Object object )
    {
        HeadsetCondition condition = (HeadsetCondition) object;
        final ObjectNode objectTree = new ObjectNode( HeadsetCondition.class );
        
        if ( condition.getId() > 0 )
        {
        	objectTree.setId( (int) condition.getId() );
        }
        
        // A null result writes no property, so on load setHeadset is never called for this
        // condition.
        if ( condition.getHeadset() != null )
        {
            // The toString text is read back with Boolean.parseBoolean, so only text equal to
            // "true", in any case, restores as true.
            final NameValue    headset = new NameValue( "headset",  condition.getHeadset().toString() );
            objectTree.addProperty( headset );
        }
        
        if ( condition.getMic() != null )
        {
            final NameValue    mic = new NameValue( "mic",  condition.getMic().toString() );
            objectTree.addProperty( mic );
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
		if ( ! objectTree.hasProperties() )
		{
			throw new IllegalStateException();
		}
		if ( objectTree.hasChildren() )
		{
			throw new IllegalStateException();
		}

	   	HeadsetCondition condition = new HeadsetCondition();
	   	condition.setId( objectTree.getId() );
		for ( NameValue nv : objectTree.getProperties() )
	   	{
	   		if ( "headset".equals( nv.key ) )
	   		{
		   	    boolean isHeadset = Boolean.parseBoolean( nv.value );
	   			condition.setHeadset( isHeadset );
	   		}
	   		else if ( "mic".equals( nv.key ) )
	   		{
		   	    boolean hasMic = Boolean.parseBoolean( nv.value );
	   			condition.setMic( hasMic );
	   		}
	   		else
	   		{
	   			// Any key other than "headset" or "mic" aborts the load, with the key as the
	   			// message.
	   			throw new IllegalArgumentException( nv.key );
	   		}
	   	}

	   	return condition;
	}
}
