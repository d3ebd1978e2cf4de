/*
 * Converts a Location to an ObjectNode with "name" and "recording" properties and one child node
 * for each Cell, built by the serialiser registered for Cell. deserialise reads the properties and
 * then passes each child to that same serialiser, so a location's cells round-trip through the
 * cell format.
 */
package com.ralsanex.proference.persistence;

import android.content.Context;

import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.location.Location;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class LocationConverter implements Serialiser {

	@Override
	public ObjectNode serialise(final Object entity) {
		final Location location = (Location) entity;
		final ObjectNode node = new ObjectNode(Location.class);
		if (location.getId() > 0) {
			node.setId((int) location.getId());
		}

		// NameValue rejects null, so serialising a Location that has no name throws.
		node.addProperty(new NameValue("name", location.getName()));
		node.addProperty(new NameValue("recording", "" + location.isRecording()));

		final Serialiser cellSerialiser = Serialisers.getSerialiser(Cell.class);
		for (final Iterator i = location.getCells().iterator(); i.hasNext();) {
			final Cell cell = (Cell) i.next();
			node.addChild(cellSerialiser.serialise(cell));
		}

		return node;
	}

	@Override
	public Object deserialise(final ObjectNode node, final Context context) {
		final Location location = new Location();
		location.setId(node.getId());
		for(final Iterator i=node.getProperties().iterator(); i.hasNext();) {
			final NameValue property = (NameValue) i.next();
			if ("name".equals(property.key)) {
				location.setName(property.value);
			} else if ("recording".equals(property.key)) {
				// Boolean.parseBoolean returns true only for "true", ignoring case; any other text
				// reads as not recording.
				location.setRecording(Boolean.parseBoolean(property.value));
			} else {
				throw new IllegalArgumentException(property.key);
			}
		}
		// With no children, setCells is never called, so the location keeps whatever cell list the
		// Location constructor sets up.
		if (node.hasChildren()) {
			final List list = node.getChildren();
			final List cells = new LinkedList();
			final Serialiser cellSerialiser = Serialisers.getSerialiser(Cell.class);
			for (final Iterator i = list.iterator(); i.hasNext();) {
				final Cell cell = (Cell) cellSerialiser.deserialise((ObjectNode) i.next(), context);
				cells.add(cell);
			}
			location.setCells(cells);
		}
		return location;
	}

}
