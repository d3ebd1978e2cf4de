/*
 * Saves an OR condition as a node whose children are its serialised sub-conditions, each produced
 * by the serialiser that Serialisers returns for the sub-condition's runtime class. Loading
 * reverses this. Each child node's recorded class picks its serialiser, and the result is cast to
 * Condition and added to a new OR, so nested condition trees are rebuilt recursively.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;
import com.ralsanex.proference.persistence.Serialisers;

/**
 * Simple serialiser to store the nested objects of an OR condition.
 */
final public class OrConditionSerialiser implements Serialiser<Object>
{
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public ObjectNode serialise( Object object )
    {
        OR condition = (OR) object;
        ObjectNode objectTree = new ObjectNode( OR.class );
        
        if ( condition.getId() > 0 )
        {
        	objectTree.setId( (int) condition.getId() );
        }
        
        // Children are written in the order getConditions returns them, and loading adds them back
        // in node order.
        for ( Condition childCondition : condition.getConditions() )
        {
        	Serialiser childSerialiser = Serialisers.getSerialiser( childCondition.getClass() );
       		objectTree.addChild( childSerialiser.serialise( childCondition ) );
        }
        
        return objectTree;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
	@Override
	public Object deserialise( ObjectNode objectTree, Context context )
	{
		// OR stores no fields of its own, so any property makes the node invalid.
		if ( objectTree.hasProperties() )
		{
			throw new IllegalArgumentException();
		}

	   	OR condition = new OR();
	   	// A node with no children loads as an OR with no sub-conditions rather than failing.
	   	if ( objectTree.hasChildren() )
	   	{
	   		for ( ObjectNode child : objectTree.getChildren() )
		   	{
		   		Serialiser childSerialiser = Serialisers.getSerialiser( child.getObjectClass() );
		   		Object conditionObject = childSerialiser.deserialise( child, context );
		   		condition.addCondition( (Condition) conditionObject );
		   	}
	   	}
	   	
	   	return condition;
	}
}
