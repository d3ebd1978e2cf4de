/*
 * Converts a StartActivityAction to four properties, the class name, label, package and close
 * flag, and back again. Serialising refuses an action missing any of the three strings. Reading
 * accepts only these four keys and throws on any other.
 */
package com.ralsanex.proference.storage.action;

import android.content.Context;

import com.ralsanex.proference.action.StartActivityAction;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

public final class StartActivityActionSerializer implements Serialiser {

	@Override
	public final ObjectNode serialise(Object object) {

		StartActivityAction action = (StartActivityAction) object;

		if ( action == null ) throw new IllegalArgumentException();
		if ( action.getClazz() == null ) throw new IllegalArgumentException();
		if ( action.getActivityLabel() == null ) throw new IllegalArgumentException();
		// The three strings are required because prop values are stored in a NOT NULL column.
		if ( action.getPkg() == null ) throw new IllegalArgumentException();

		ObjectNode obj = new ObjectNode(StartActivityAction.class);
		if (action.getId() > 0) obj.setId((int) action.getId());
		obj.addProperty(new NameValue("classname", action.getClazz() ) );
		// The label is written under "name" and read back through setActivityLabel.
		obj.addProperty(new NameValue("name", ""+action.getActivityLabel() ) );
		obj.addProperty(new NameValue("pkg", action.getPkg()+"" ) );
		// The close flag is stored as "true" or "false" and read back with Boolean.parseBoolean,
		// so any other text reads as false.
		obj.addProperty(new NameValue("close", ""+action.isCloseAfterwards() ) );

		return obj;

	}

	@Override
	public final Object deserialise(ObjectNode obj, Context context) {

		if (obj.hasChildren()) throw new IllegalArgumentException();
		if (!obj.hasProperties()) throw new IllegalArgumentException();

		StartActivityAction action = new StartActivityAction();
		action.setId(obj.getId());

		// A missing key leaves that field at its default, while an unknown key throws with the key
		// as its message.
		for (NameValue nameValue : obj.getProperties() ) {
			if ("classname".equals(nameValue.key)) action.setClazz( nameValue.value );
			else if ("name".equals(nameValue.key)) action.setActivityLabel( nameValue.value );
			else if ("close".equals(nameValue.key)) action.setCloseAfterwards( Boolean.parseBoolean(nameValue.value) );
			else if ("pkg".equals(nameValue.key)) action.setPkg( nameValue.value );
			else throw new IllegalArgumentException(nameValue.key);
		}

		return action;

	}
}
