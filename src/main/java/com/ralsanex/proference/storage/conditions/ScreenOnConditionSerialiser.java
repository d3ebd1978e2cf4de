/*
 * Converts a screen-on condition to a bare ObjectNode that carries only its class, and back to a
 * new ScreenOnCondition; no ID or property is written or read.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.ScreenOnCondition;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * Simple serialiser to persist {@link ScreenOnCondition}s.
 */
final public class ScreenOnConditionSerialiser implements Serialiser<Object>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectNode serialise( Object object )
    {
        return new ObjectNode( ScreenOnCondition.class );
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public Object deserialise( ObjectNode objectTree, Context context )
	{
		// The node's contents are ignored.
		return new ScreenOnCondition();
	}
}
