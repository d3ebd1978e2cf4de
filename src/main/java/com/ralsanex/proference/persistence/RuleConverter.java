/*
 * Converts a Rule to an ObjectNode with scalar properties and one child node for each action and
 * condition, each child written by the serialiser found for its own runtime class. deserialise
 * rebuilds the scalar fields, then deserialises each child through the serialiser for the class
 * recorded on that child and sorts the result into actions or conditions by type. Actions are
 * written before conditions, but on reading the split depends only on type, not on position.
 */
package com.ralsanex.proference.persistence;

import android.content.Context;

import com.ralsanex.proference.action.ActionContract;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.rule.RuleOverride;
import com.ralsanex.proference.storage.Identifiable;

import java.util.Iterator;
import java.util.List;

public final class RuleConverter implements Serialiser {

	@Override
	public ObjectNode serialise(final Object entity) {
		final Rule rule = (Rule) entity;
		final ObjectNode node = new ObjectNode(Rule.class);
		if (rule.getId() > 0) {
			node.setId((int) rule.getId());
		}

		// The name is optional because NameValue rejects null; a rule without a name has no "name"
		// property, and deserialise leaves the name unset.
		if(rule.getName() != null) {
			node.addProperty(new NameValue("name", rule.getName()));
		}
		node.addProperty(new NameValue("priority", "" + rule.getPriority()));
		node.addProperty(new NameValue("delay", "" + rule.getDelay()));
		// The override is stored as its enum ordinal and read back by indexing
		// RuleOverride.values(), so reordering the enum changes stored meanings, and a value out
		// of range throws ArrayIndexOutOfBoundsException.
		node.addProperty(new NameValue("override", "" + rule.getOverride().ordinal()));

		for (final Iterator i = rule.getActions().iterator(); i.hasNext();) {
			final ActionContract action = (ActionContract) i.next();
			// The serialiser is looked up for each action because actions of different classes
			// need different converters.
			final Serialiser actionSerialiser = Serialisers.getSerialiser(action.getClass());
			node.addChild(actionSerialiser.serialise(action));
		}
		for (final Iterator i = rule.getConditions().iterator(); i.hasNext();) {
			final Condition condition = (Condition) i.next();
			final Serialiser conditionSerialiser = Serialisers.getSerialiser(condition
					.getClass());
			node.addChild(conditionSerialiser.serialise(condition));
		}

		return node;
	}

	@Override
	public Object deserialise(final ObjectNode node, final Context context) {
		final Rule rule = new Rule();
		rule.setId(node.getId());
		for(final Iterator i=node.getProperties().iterator(); i.hasNext();) {
			final NameValue property = (NameValue) i.next();
			if ("name".equals(property.key)) {
				rule.setName(property.value);
			} else if ("priority".equals(property.key)) {
				rule.setPriority(Integer.parseInt(property.value));
			} else if ("delay".equals(property.key)) {
				rule.setDelay(Integer.parseInt(property.value));
			} else if ("override".equals(property.key)) {
				rule.setOverride(RuleOverride.values()[Integer.parseInt(property.value)]);

			} else {
				throw new IllegalStateException(property.key);
			}
		}

		if (node.hasChildren()) {
			final List list = node.getChildren();
			for (final Iterator i = list.iterator(); i.hasNext();) {
				final ObjectNode child = (ObjectNode) i.next();
				// getObjectClass returns the class stored on the child, so the right converter is
				// chosen without knowing the child's kind in advance.
				final Serialiser actionOrConditionSerialiser = Serialisers
						.getSerialiser(child.getObjectClass());
				final Identifiable actionOrCondition = (Identifiable) actionOrConditionSerialiser
						.deserialise(child, context);
				// Action is tested before Condition, so a class that implements both is only
				// added as an action.
				if (ActionContract.class.isAssignableFrom(actionOrCondition.getClass())) {
					final ActionContract action = (ActionContract) actionOrCondition;
					rule.addAction(action);
				} else if (Condition.class.isAssignableFrom(actionOrCondition.getClass())) {
					final Condition condition = (Condition) actionOrCondition;
					rule.addCondition(condition);
				} else {
					// A child that is neither an action nor a condition makes the whole read fail.
					throw new IllegalStateException(actionOrCondition.getClass().getName());
				}
			}
		}

		return rule;
	}

}
