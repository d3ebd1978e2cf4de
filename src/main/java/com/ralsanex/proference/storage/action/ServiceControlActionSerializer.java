/*
 * Converts a ServiceControlAction to four string properties: the package, the class name, and the
 * integer behaviours for rule end and rule start. Reading accepts only these four keys.
 */
package com.ralsanex.proference.storage.action;

import android.content.Context;

import com.ralsanex.proference.action.ServiceControlAction;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.persistence.ObjectNode;
import com.ralsanex.proference.persistence.Serialiser;

public final class ServiceControlActionSerializer implements Serialiser {

	@Override
	public final ObjectNode serialise(Object object) {

		ServiceControlAction action = (ServiceControlAction) object;
		ObjectNode obj = new ObjectNode(ServiceControlAction.class);
		if (action.getId() > 0) obj.setId((int) action.getId());
		obj.addProperty(new NameValue("pkg", action.getPackageName() ) );
		obj.addProperty(new NameValue("cls", action.getClassName() ) );

		// The integers are written as decimal text, for example 2 becomes "2", and parsed back
		// with Integer.parseInt.
		obj.addProperty(new NameValue("ruleEnds", ""+action.getEndBehaviour() ) );
		obj.addProperty(new NameValue("ruleStarts", ""+action.getStartBehaviour() ) );

		return obj;

	}

	@Override
	public final Object deserialise(ObjectNode obj, Context context) {

		if (obj.hasChildren()) throw new IllegalArgumentException();
		if (!obj.hasProperties()) throw new IllegalArgumentException();

		ServiceControlAction action = new ServiceControlAction();
		action.setId(obj.getId());

		// An unknown key throws IllegalArgumentException with the key as its message, so any new
		// property must also be handled here. A missing key leaves that field at the action's
		// default.
		for (NameValue nameValue : obj.getProperties() ) {
			if ("pkg".equals(nameValue.key)) action.setPackageName( nameValue.value );
			else if ("cls".equals(nameValue.key)) action.setClassName( nameValue.value );
			else if ("ruleEnds".equals(nameValue.key)) action.setEndBehaviour( Integer.parseInt(nameValue.value) );
			else if ("ruleStarts".equals(nameValue.key)) action.setStartBehaviour( Integer.parseInt(nameValue.value) );
			else throw new IllegalArgumentException(nameValue.key);
		}

		return action;

	}
}
