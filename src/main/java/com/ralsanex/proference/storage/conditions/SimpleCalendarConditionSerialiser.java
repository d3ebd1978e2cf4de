/*
 * Stores a simple calendar condition's term string as the single property "term", plus the ID when
 * it is positive, and sets that term on a new condition on load. Loading throws
 * IllegalArgumentException on a node with no properties or with children.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.SimpleCalendarCondition;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * This class is used to serialise {@link SimpleCalendarCondition}s.
 */
final public class SimpleCalendarConditionSerialiser implements Serialiser<Object>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectNode serialise( final Object object )
    {
        SimpleCalendarCondition condition = (SimpleCalendarCondition) object;
        final ObjectNode objectTree = new ObjectNode( SimpleCalendarCondition.class );
        
        if ( condition.getId() > 0 )
        {
        	// IDs of zero or below are left off the node; the cast narrows a positive ID to int.
        	objectTree.setId( (int) condition.getId() );
        }
        
    	final String term = condition.getTerm();
    	final NameValue nv = new NameValue( "term", term );
    	objectTree.addProperty( nv );
    	
        return objectTree;
    }

    /**
     * {@inheritDoc}
     */
	@SuppressWarnings("unchecked")
	@Override
	public Object deserialise(ObjectNode objectTree, Context context)
	{
		if ( ! objectTree.hasProperties() )
		{
			throw new IllegalArgumentException();
		}
		
		if ( objectTree.hasChildren() )
		{
			throw new IllegalArgumentException();
		}

		SimpleCalendarCondition condition = new SimpleCalendarCondition();
		condition.setId( objectTree.getId() );
		
        // The first property is taken without checking its key, and its value becomes the term
        // unchanged.
        final NameValue nv = objectTree.getProperties().get(0);
        final String term = nv.value;
        condition.setTerm( term );
		
	    return condition;
	}
}
