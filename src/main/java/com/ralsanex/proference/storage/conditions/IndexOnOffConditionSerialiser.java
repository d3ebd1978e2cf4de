/*
 * Serialises DummyCondition objects as two properties, "index" from getValue and "onOff" from
 * isExpected, with the ID added when it is positive. Loading parses "index" as an int and "onOff"
 * as a boolean, in whatever order they appear. It fails on children, on an empty property list or
 * on any other key.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;
import com.ralsanex.proference.widget.DummyCondition;

/**
 * Converter for {@link DummyCondition} objects. 
 */
final public class IndexOnOffConditionSerialiser implements Serialiser<Object>
{
    /**
     * Serialise the supplied condition.
     * 
     * @param object the object to be serialised
     * @return a new object tree representing the object
     */
    @Override
    public ObjectNode serialise( final Object object )
    {
        DummyCondition condition = (DummyCondition) object;
        final ObjectNode objectTree = new ObjectNode( DummyCondition.class );
        
        if ( condition.getId() > 0 )
        {
        	objectTree.setId( (int) condition.getId() );
        }
        
        // Concatenation writes the value as decimal text, so 3 becomes "3", which Integer.parseInt
        // reads back.
        final NameValue    index = new NameValue( "index",  ""+condition.getValue() );
        objectTree.addProperty( index );
        
        final NameValue    onOff = new NameValue( "onOff",  ""+condition.isExpected() );
        objectTree.addProperty( onOff );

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

	   	DummyCondition condition = new DummyCondition();
	   	condition.setId( objectTree.getId() );
		for ( final NameValue nv : objectTree.getProperties() )
	   	{
	   		if ( "index".equals( nv.key ) )
	   		{
	   		    // Text that is not numeric, or a number outside the int range, throws
	   		    // NumberFormatException and ends the load.
	   		    final int index = Integer.parseInt( nv.value );
	   			condition.setValue( index );
	   		}
	   		else if ( "onOff".equals( nv.key ) )
	   		{
	   		    // Only "true", in any case, sets expected; any other text sets it to false.
	   		    final boolean onOff = Boolean.parseBoolean( nv.value );
	   			condition.setExpected( onOff );
	   		}
	   		else
	   		{
	   			// An unknown key aborts the load, with the key as the message.
	   			throw new IllegalArgumentException( nv.key );
	   		}
	   	}

	   	return condition;
	}
}
