/*
 * Converts a Cell to and from an ObjectNode holding two string properties, "cid" and "alac", taken
 * from the cell ID and the location area code. serialise writes both as decimal text and
 * deserialise parses them back with Integer.parseInt, so the two methods must use the same keys.
 */
package com.ralsanex.proference.persistence;

import android.content.Context;

import com.ralsanex.proference.location.Cell;

import java.util.Iterator;

public final class CellConverter implements Serialiser {

	public ObjectNode serialise(final Object entity) {
		final Cell cell = (Cell) entity;
		final ObjectNode node = new ObjectNode(Cell.class);
		
		// An ID of zero or less is not set on the node, so the node keeps whatever ID the
		// ObjectNode constructor gives it.
		if (cell.getId() > 0) {
			node.setId((int) cell.getId());
		}
		
		node.addProperty(new NameValue("cid", "" + cell.getCellId()));
		node.addProperty(new NameValue("alac", "" + cell.getLocationAreaCode()));
		
		return node;
	}

	@Override
	public Object deserialise(final ObjectNode node, final Context context) {
		
		// A cell node must have properties and no children; anything else is rejected before a
		// Cell is built.
		if(!node.hasProperties()) throw new IllegalArgumentException();
		if(node.hasChildren()) throw new IllegalStateException();
		
		final Cell cell = new Cell();
		cell.setId(node.getId());
		
		for(final Iterator i=node.getProperties().iterator(); i.hasNext();) {
			final NameValue property = (NameValue) i.next();

			if ("cid".equals(property.key)) {
				cell.setCellId(Integer.parseInt(property.value));
			} else if ("alac".equals(property.key)) {
				cell.setLocationAreaCode(Integer.parseInt(property.value));
			} else {
				// Any key other than the two that serialise writes ends the read with an
				// exception.
				throw new IllegalStateException(property.key);
			}
		}
		return cell;
	}

}
