/*
 * Stores a periodic condition's two values as the properties "intervalMins" and "stayOnMins", plus
 * the ID when it is positive, and parses them back as short values on load. The properties may
 * come in any order. Children, an empty property list or an unknown key make the load throw
 * IllegalArgumentException.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.PeriodicCondition;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * A {@link Serialiser} for {@link PeriodicCondition}s.
 */
final public class PeriodicConditionSerialiser implements Serialiser<Object>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectNode serialise( final Object object )
    {
        PeriodicCondition condition = (PeriodicCondition) object;
        final ObjectNode objectTree = new ObjectNode( PeriodicCondition.class );
        
        if ( condition.getId() > 0 )
        {
        	objectTree.setId( (int) condition.getId() );
        }
        
        // Appending "" writes the number as decimal text, so 30 becomes "30".
        final NameValue    interval = new NameValue( "intervalMins",  condition.getIntervalMins() + "" );
        objectTree.addProperty( interval );
    
        final NameValue    stayOn = new NameValue( "stayOnMins",  condition.getStayOnMins() + "" );
        objectTree.addProperty( stayOn );
    
        return objectTree;
    }

    /**
     * {@inheritDoc}
     */
	@SuppressWarnings("unchecked")
	@Override
	public Object deserialise(ObjectNode objectTree, Context context )
	{
		if ( objectTree.hasChildren() )
		{
			throw new IllegalArgumentException();
		}
		
		if ( ! objectTree.hasProperties() )
		{
			throw new IllegalArgumentException();
		}

		PeriodicCondition condition = new PeriodicCondition();
		condition.setId( objectTree.getId() );
		
	   	// A key that is absent leaves its setter uncalled, so that value stays as the no-argument
	   	// constructor left it.
	   	for ( NameValue nv : objectTree.getProperties() )
	   	{
            if ( "intervalMins".equals( nv.key ) )
            {
                // Short.parseShort accepts only -32768 to 32767; text such as "40000" throws
                // NumberFormatException.
                short value = Short.parseShort( nv.value );
                condition.setIntervalMins( value );
            }
            else if ( "stayOnMins".equals( nv.key ) )
            {
                short value = Short.parseShort( nv.value );
                condition.setStayOnMins( value );
    	   	}
            else
            {
                throw new IllegalArgumentException( nv.key );
            }
	   	}

	   	return condition;
	}
}
