/*
 * Converts a TimeCondition to and from an ObjectNode that holds its start and end hour and minute
 * as text properties.
 */
package com.ralsanex.proference.storage.conditions;

import android.content.Context;

import com.ralsanex.proference.condition.TimeCondition;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

/**
 * Serialize {@link TimeCondition}
 * 
 */
public final class TimeConditionSerializer implements Serialiser
{
	@Override
	public final ObjectNode serialise(Object object)
	{
		TimeCondition cond = (TimeCondition) object;
		ObjectNode node = new ObjectNode(TimeCondition.class);

		// An id of 0 or less is not written, so the node keeps whatever id it starts with.
		if (cond.getId() > 0)
			node.setId((int) cond.getId());

		// Numbers are stored as decimal text, so 9:30 to 17:05 gives "9", "30", "17" and "5".
		node.addProperty(new NameValue("startHr", "" + cond.getStartHour()));
		node.addProperty(new NameValue("startMin", "" + cond.getStartMinute()));
		node.addProperty(new NameValue("endHr", "" + cond.getEndHour()));
		node.addProperty(new NameValue("endMin", "" + cond.getEndMinute()));

		return node;
	}

	@Override
	public final Object deserialise(ObjectNode obj, Context context)
	{
		// A node with children or with no properties is rejected. An unknown key throws with the
		// key as its message, text that is not a number throws NumberFormatException, and an
		// absent key leaves TimeCondition's own value for that field.
		if (obj.hasChildren())
			throw new IllegalArgumentException();

		if (!obj.hasProperties())
			throw new IllegalArgumentException();

		TimeCondition ret = new TimeCondition();
		ret.setId(obj.getId());

		for (final NameValue nv : obj.getProperties())
		{
			if ("startHr".equals(nv.key))
				ret.setStartHour(Integer.parseInt(nv.value));
			else if ("startMin".equals(nv.key))
				ret.setStartMinute(Integer.parseInt(nv.value));
			else if ("endHr".equals(nv.key))
				ret.setEndHour(Integer.parseInt(nv.value));
			else if ("endMin".equals(nv.key))
				ret.setEndMinute(Integer.parseInt(nv.value));
			else
				throw new IllegalArgumentException(nv.key);
		}

		return ret;
	}
}
