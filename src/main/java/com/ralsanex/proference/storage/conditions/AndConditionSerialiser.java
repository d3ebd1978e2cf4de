package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.AND;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;
import com.ralsanex.proference.persistence.Serialisers;

/**
 * Serialises AND conditions as a node with no properties and one child node per nested condition,
 * each written by the serialiser registered for that child's class.
 */
public final class AndConditionSerialiser implements Serialiser<Object>
{
    /**
     * Serialises the supplied AND object into an {@link ObjectNode}.
     *
     * @param object the object to be serialised
     * @return a new object tree representing the object
     */
    @SuppressWarnings("unchecked")
    @Override
    public ObjectNode serialise( Object object )
    {
        AND condition = (AND) object;
        ObjectNode objectTree = new ObjectNode( AND.class );
        
        // Only a positive ID is stored. Otherwise the node keeps whatever ID it starts with, so an
        // unsaved condition with ID 0 is written without one.
        if ( condition.getId() > 0 )
        {
        	// The ID is narrowed to int here, so IDs above Integer.MAX_VALUE would not survive the
        	// round trip.
        	objectTree.setId( (int) condition.getId() );
        }
        
        for ( Condition childCondition : condition.getChildren() )
        {
        	Serialiser childSerialiser = Serialisers.getSerialiser( childCondition.getClass() );
        	objectTree.addChild( childSerialiser.serialise( childCondition ) );
        }
        
        return objectTree;
    }

    /**
     * Load the supplied AND condition.
     * 
     * @param context passed on to the nested deserialisers
     * 
     * @param objectTree the object tree to deserialise
     * @return the deserialised object
     */
	@SuppressWarnings("unchecked")
	@Override
	public Object deserialise(ObjectNode objectTree, Context context )
	{
		// An AND node carries only children, so any property means the tree was not written by
		// serialise.
		if ( objectTree.hasProperties() )
		{
			throw new IllegalArgumentException();
		}

	   	AND condition = new AND();
	   	// A node without children gives back an empty AND rather than failing.
	   	if ( objectTree.hasChildren() )
	   	{
	   		for ( ObjectNode child : objectTree.getChildren() )
		   	{
		   		Serialiser childSerialiser = Serialisers.getSerialiser( child.getObjectClass() );
		   		Object conditionObject = childSerialiser.deserialise( child, context );
		   		// The cast fails with ClassCastException if a child node deserialises to something
		   		// other than a Condition.
		   		condition.addChild( (Condition) conditionObject );
		   	}
	   	}
	   	
	   	return condition;
	}
}
