/*
 * Converts a roaming condition to a bare ObjectNode that carries only its class, and back to a new
 * RoamingCondition; no ID or property is written or read.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.RoamingCondition;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * Simple serialiser for {@link RoamingCondition}s.
 */
final public class RoamingConditionSerialiser implements Serialiser<Object>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectNode serialise( Object object )
    {
        return new ObjectNode( RoamingCondition.class );
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public Object deserialise(ObjectNode objectTree, Context context )
	{
		// The node's contents are ignored.
		return new RoamingCondition();
	}
}
