package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;
import com.ralsanex.proference.persistence.Serialisers;

/**
 * Simple serialiser to store the nested objects of a NOT condition.
 */
final public class NotConditionSerialiser implements Serialiser<Object>
{
    /**
     * Serialises the supplied NOT object into an {@link ObjectNode}.
     *
     * @param object the object to be serialised
     * @return a new object tree representing the object
     */
    @Override
    public ObjectNode serialise( final Object object )
    {
        NOT condition = (NOT) object;
        final ObjectNode objectTree = new ObjectNode( NOT.class );
        
        if ( condition.getId() > 0 )
        {
        	objectTree.setId( (int) condition.getId() );
        }
        
    	// A NOT holds exactly one condition. It must be non-null, or getClass throws
    	// NullPointerException.
    	Condition contained = condition.getCondition();
   		Serialiser<Object> nestedSerialiser = Serialisers.getSerialiser( contained.getClass() );
   		objectTree.addChild( nestedSerialiser.serialise( contained ) );
        
        return objectTree;
    }

    /**
     * Load the supplied NOT condition.
     * 
     * @param context passed on to the nested deserialiser
     * 
     * @param objectTree the object tree to deserialise
     * @return the deserialised object
     */
	@SuppressWarnings("unchecked")
	@Override
	public Object deserialise(final ObjectNode objectTree, Context context )
	{
	   	// The node's ID is not copied back onto the new NOT.
	   	NOT condition = new NOT();
	   	
		// A NOT node needs a child to negate and may carry no properties.
		if ( ! objectTree.hasChildren() )
		{
			throw new IllegalStateException();
		}
		
		if ( objectTree.hasProperties() )
		{
			throw new IllegalStateException();
		}

		// Only the first child is read. Any further children are ignored.
		ObjectNode child = objectTree.getChildren().get( 0 );
   		Serialiser<Object> nestedSerialiser = Serialisers.getSerialiser( child.getObjectClass() );
   		condition.setCondition( (Condition) nestedSerialiser.deserialise( child, context ) );
	   	
	   	return condition;
	}
}
