/*
 * Persists an in-location condition by reference: only the ID of its location is stored, under
 * "locationId". On load, the location object is fetched from the application's DataStore by that
 * ID. deserialise delegates to a static loader that checks the node's shape, restores the
 * condition ID and resolves the location. A failed lookup is logged between two banner lines, and
 * the condition is returned without its location set, so loading carries on.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.storage.CacheException;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * This class is used to serialise {@link InLocationCondition}s.
 */
final public class InLocationConditionSerialiser implements Serialiser<Object>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectNode serialise( Object object )
    {
        final InLocationCondition condition = (InLocationCondition) object;
        final ObjectNode objectTree = new ObjectNode( InLocationCondition.class );
        
        if ( condition.getId() > 0 )
        {
        	objectTree.setId( (int) condition.getId() );
        }
        
    	// The location itself is not serialised; to be attached again on load, it must exist in
    	// the store under this ID.
    	final Location location = condition.getLocation();
    	final NameValue nv = new NameValue( "locationId", ""+location.getId() );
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
	    return loadLocationCondition( objectTree );
	}

	/**
	 * Recreates the condition and looks its location up in the store by ID.
	 */
	private static InLocationCondition loadLocationCondition( ObjectNode objectTree )
	{
		// Both shape checks throw IllegalArgumentException before anything is created.
		if ( ! objectTree.hasProperties() )
		{
			throw new IllegalArgumentException();
		}
		
		if ( objectTree.hasChildren() )
		{
			throw new IllegalArgumentException();
		}

		InLocationCondition condition = new InLocationCondition();
		condition.setId( objectTree.getId() );

		// Only the first property is read, and its key is not checked; the value must parse as an
		// int, or NumberFormatException escapes.
		final NameValue nv = objectTree.getProperties().get(0);
	    final int locationId = Integer.parseInt( nv.value );
    	final DataStore store = ProferenceApplication.getStore();
        try
		{
        	// findById returns an untyped result, hence the cast to Location.
        	condition.setLocation( (Location)store.findById( locationId, Location.class ) );
		}
		catch ( CacheException e )
		{
            // EQ brackets the message so it stands out in the log.
            ProferenceLog.warn( EQ );
			ProferenceLog.logThrowable( "Could not load location for ID " + locationId + " - did the location get updated?", e );
            ProferenceLog.warn( EQ );
		}

	    return condition;
	}
	/**
	 * Banner line of '#' characters, logged before and after a failed location lookup.
	 */
	final static private String EQ = "##########################################################################";
}
