/*
 * Saves a plugged-in condition as the ordinal of its PowerSource plug type under "value", plus the
 * ID when it is positive. On load, it rebuilds the condition by indexing PowerSource.values() with
 * that number.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.PluggedInCondition;
import com.ralsanex.proference.state.PowerSource;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * Serialises plugged in conditions.
 */
final public class PluggedInConditionSerialiser implements Serialiser<Object>
{
    /**
     * {@inheritDoc}
     */
    @Override
	public ObjectNode serialise( Object object )
	{
        PluggedInCondition condition = (PluggedInCondition) object;
        final ObjectNode objectTree = new ObjectNode( PluggedInCondition.class );
        
        if ( condition.getId() > 0 )
        {
        	objectTree.setId( (int) condition.getId() );
        }
        
        // Ordinals follow declaration order, so reordering PowerSource constants, or inserting one
        // before others, changes what stored numbers mean.
        final int value = condition.getPlugType().ordinal();
		final NameValue n = new NameValue( "value", ""+value );
		objectTree.addProperty( n );
	    
	    return objectTree;
	}

	/**
     * {@inheritDoc}
     */
	@SuppressWarnings("unchecked")
	@Override
	public Object deserialise(ObjectNode objectTree, Context context)
	{
		if ( objectTree.hasChildren() )
		{
			throw new IllegalStateException();
		}
		
		if ( ! objectTree.hasProperties() )
		{
			throw new IllegalStateException();
		}

		// The first property is used whatever its key.
		final NameValue nameValue  = objectTree.getProperties().get(0);
        final int value            = Integer.parseInt( nameValue.value );
        // A number outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException; for
        // example, with three constants a stored 3 fails.
        final PowerSource plugType = PowerSource.values()[ value ];
		final PluggedInCondition cond = new PluggedInCondition( plugType );
	    return cond;
	}
}
