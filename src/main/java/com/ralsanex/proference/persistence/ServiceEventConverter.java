/*
 * Converts an Event to and from an ObjectNode with a "desc" property, an optional "notes" property
 * and an "occurred" property. The time is written as decimal text and parsed back with
 * Long.parseLong.
 */
package com.ralsanex.proference.persistence;

import android.content.Context;

import com.ralsanex.proference.service.Event;

import java.util.Iterator;

public final class ServiceEventConverter implements Serialiser {

	@Override
	public ObjectNode serialise(final Object entity) {
		final Event event = (Event) entity;
		final ObjectNode node = new ObjectNode(Event.class);
		
		if (event.getId() > 0) {
			node.setId((int) event.getId());
		}

		// The message is required, because NameValue throws on null; details are written only when
		// they are not null.
		node.addProperty(new NameValue("desc", event.getMessage()));
		if(event.getDetails() != null) {
			node.addProperty(new NameValue("notes", event.getDetails()));
		}
		node.addProperty(new NameValue("occurred", "" + event.getTime()));

		return node;
	}

	@Override
	public Object deserialise(final ObjectNode node, final Context context) {
		
		// An event node must have properties and no children, as a cell node does.
		if(!node.hasProperties()) throw new IllegalArgumentException();
		if(node.hasChildren()) throw new IllegalStateException();

		final Event event = new Event();

		event.setId(node.getId());

		for(final Iterator i=node.getProperties().iterator(); i.hasNext();) {
			final NameValue property = (NameValue) i.next();
			if ("desc".equals(property.key)) {
				event.setMessage(property.value);
			} else if ("notes".equals(property.key)) {
				event.setDetails(property.value);
			} else if ("occurred".equals(property.key)) {
				event.setTime(Long.parseLong(property.value));
			} else {
				// Any key other than the three written by serialise aborts the read.
				throw new IllegalStateException(property.key);
			}
		}

		return event;
	}

}
