package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.BatteryLevelCondition;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * This class is used to serialise {@link BatteryLevelCondition}s.
 */
final public class BatteryLevelConditionSerialiser implements Serialiser<Object>
{
    /**
     * Serialises the supplied battery level condition into an {@link ObjectNode}.
     * 
     * @param object the object to be serialised
     * @return a new object tree representing the object
     */
    @Override
    public ObjectNode serialise( Object object )
    {
        final BatteryLevelCondition condition = (BatteryLevelCondition) object;
        final ObjectNode objectTree = new ObjectNode( BatteryLevelCondition.class );
        
        // Only a positive ID is written. The deserialiser copies back whatever ID the node has.
        if ( condition.getId() > 0 )
        {
        	objectTree.setId( (int) condition.getId() );
        }
        
        final int percent = condition.getPercent();
        // The percentage is stored as decimal text, for example 15 becomes "15".
        final NameValue p = new NameValue( "value", ""+percent );
        objectTree.addProperty( p );
        
        return objectTree;
    }

    /**
     * {@inheritDoc}
     */
	@SuppressWarnings("unchecked")
	@Override
	public Object deserialise(ObjectNode objectTree, Context context )
	{
		// The node must be a leaf that holds the percentage property.
		if ( objectTree.hasChildren() )
		{
			throw new IllegalStateException();
		}
		
		if ( ! objectTree.hasProperties() )
		{
			throw new IllegalStateException();
		}

		BatteryLevelCondition condition = new BatteryLevelCondition();
		condition.setId( objectTree.getId() );
		
	    // Only the first property is read and its key is not checked. A value that is not a
	    // decimal integer throws NumberFormatException.
	    int percent = Integer.parseInt( objectTree.getProperties().get(0).value );
	    condition.setPercent( percent );

	    return condition;
	}
}
