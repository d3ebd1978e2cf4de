/*
 * Stores a days-of-the-week condition as seven boolean properties keyed "mon" through "sun", each
 * holding the text "true" or "false", plus the ID when it is positive. Loading walks the
 * properties and calls the matching day setter. Their order therefore does not matter, and a
 * missing day just leaves its setter uncalled. A node with children, with no properties or with an
 * unrecognised key is rejected with an exception before a condition is returned.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.DaysOfTheWeekCondition;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * A {@link Serialiser} for {@link DaysOfTheWeekCondition}s. 
 */
final public class DaysOfTheWeekConditionSerialiser implements Serialiser<Object>
{
    /**
     * Serialise the supplied condition.
     * 
     * @param object the object to be serialised
     * @return a new object tree representing the object
     */
    @Override
    public ObjectNode serialise( Object object )
    {
        final DaysOfTheWeekCondition condition = (DaysOfTheWeekCondition) object;
        final ObjectNode objectTree = new ObjectNode( DaysOfTheWeekCondition.class );
        
        // IDs of zero or below are not written; the cast narrows a positive ID to int.
        if ( condition.getId() > 0 )
        {
        	objectTree.setId( (int) condition.getId() );
        }
        
        // These seven keys must match the strings tested in deserialise exactly; renaming one on
        // only one side makes saved data fail on load with IllegalArgumentException.
        final NameValue    monday = new NameValue( "mon", ""+condition.isMonday() );
        objectTree.addProperty( monday );
        
        final NameValue   tuesday = new NameValue( "tue", ""+condition.isTuesday() );
        objectTree.addProperty( tuesday );
        
        final NameValue     wedsday = new NameValue( "wed", ""+condition.isWednesday() );
        objectTree.addProperty( wedsday );
        
        final NameValue    thursday = new NameValue( "thu", ""+condition.isThursday() );
        objectTree.addProperty( thursday );
        
        final NameValue      friday = new NameValue( "fri", ""+condition.isFriday() );
        objectTree.addProperty( friday );
        
        final NameValue    saturday = new NameValue( "sat", ""+condition.isSaturday() );
        objectTree.addProperty( saturday );
        
        final NameValue      sunday = new NameValue( "sun", ""+condition.isSunday() );
        objectTree.addProperty( sunday );
        
        return objectTree;
    }

    /**
     * {@inheritDoc}
     */
	@SuppressWarnings("unchecked")
	@Override
	public Object deserialise(ObjectNode objectTree, Context context )
	{
		// Both shape checks run before any condition is created and report IllegalStateException.
		if ( objectTree.hasChildren() )
		{
			throw new IllegalStateException();
		}
		
		if ( ! objectTree.hasProperties() )
		{
			throw new IllegalStateException();
		}

	   	DaysOfTheWeekCondition condition = new DaysOfTheWeekCondition();
	   	condition.setId( objectTree.getId() );
	   	for ( NameValue nv : objectTree.getProperties() )
	   	{
	   		// Boolean.parseBoolean ignores case and gives false for anything but "true", so "TRUE"
	   		// loads as true while "yes" or "1" loads as false rather than failing.
	   		if ( "mon".equals( nv.key ) )
		   	{
	   			condition.setMonday( Boolean.parseBoolean( nv.value ) );
		   	}
		   	else if ( "tue".equals( nv.key ) )
		   	{
		   		condition.setTuesday( Boolean.parseBoolean( nv.value ) );
		   	}
		   	else if ( "wed".equals( nv.key ) )
		   	{
		   		condition.setWednesday( Boolean.parseBoolean( nv.value ) );
		   	}
		   	else if ( "thu".equals( nv.key ) )
		   	{
		   		condition.setThursday( Boolean.parseBoolean( nv.value ) );
		   	}
		   	else if ( "fri".equals( nv.key ) )
		   	{
		   		condition.setFriday( Boolean.parseBoolean( nv.value ) );
		   	}
		   	else if ( "sat".equals( nv.key ) )
		   	{
		   		condition.setSaturday( Boolean.parseBoolean( nv.value ) );
		   	}
		   	else if ( "sun".equals( nv.key ) )
		   	{
		   		condition.setSunday( Boolean.parseBoolean( nv.value ) );
		   	}
		   	else
		   	{
		   		// Reached for any key outside the seven day keys; the key itself is the exception
		   		// message.
		   		throw new IllegalArgumentException( nv.key );
		   	}
	   	}
	   	
	   	return condition;
	}
}
