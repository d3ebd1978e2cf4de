/*
 * Holds the shared state and lifecycle of a device setting: a stored value, a priority, a label, a
 * sort key and an applied flag. When a device state begins, onStateChanged registers the setting
 * with SettingManager, and onStateEnded unregisters it. apply calls the subclass's applyValue only
 * while the flag is false. Subclasses supply applyValue, readValue and describe, and may override
 * getValueText and getIconId, which feed toString, compareTo and accept. equals and hashCode
 * include the applied flag, so both change once a setting is applied or reset.
 */
package com.ralsanex.proference.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.R;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.storage.BaseEntity;
import com.ralsanex.proference.ui.Origin;
import com.ralsanex.proference.ui.ResultCode;

import java.util.List;

/**
 * Base class for settings. applyValue runs at most once until reset is called, and its return
 * value becomes the applied flag.
 */
public abstract class AbstractSetting<T> extends BaseEntity implements Setting<T> {

	private boolean applied = false;
	/**
	 * -1 means no priority has been set yet.
	 */
	private int priority = -1;
	private String label;
	/**
	 * Protected so subclasses read it directly in applyValue; its runtime type depends on the
	 * subclass, such as Boolean, Integer or String.
	 */
	protected Object value;
	private long sortKey;


	public AbstractSetting(Object initialValue)
	{
		this.value = initialValue;
	}

	public final void apply(Context ctx) throws SettingException
	{
		ProferenceLog.debug("Checking if needed...");

		if (!applied) {
			ProferenceLog.debug("Not yet been applied - applying");
			// If applyValue returns false or throws, the flag stays false and the next call tries
			// again.
			applied = applyValue(ctx);
		}
		else {
			ProferenceLog.debug("Already applied");
		}

	}

	public final boolean isApplied()
	{
		return this.applied;
	}

	/**
	 * Clearing the flag lets the next apply call run applyValue again.
	 */
	public final void reset()
	{
		this.applied = false;
	}

	@Override
	public final int getPriority()
	{
		return priority;
	}

	@Override
	public final void setPriority(final int priority)
	{
		this.priority = priority;
	}

	@Override
	public final void setLabel(String label)
	{
		this.label = label;
	}

	public final String getLabel()
	{
		return this.label;
	}

	@Override
	public final void onStateChanged(final DeviceState toState, final Context ctx) throws SettingException
	{

		// Registration needs a priority set through setPriority, so this check runs before
		// SettingManager.register and throws IllegalStateException otherwise.
		if (this.priority == -1) {
			throw new IllegalStateException("Can't call apply() on a setting with no priority");
		}

		SettingManager.register(this, ctx);
	}

	@Override
	public final void onStateEnded(final DeviceState state, final Context ctx)
	{
		SettingManager.unregister(this);
	}

	protected abstract boolean applyValue(Context ctx) throws SettingException;

	@Override
	public final Object getValue()
	{
		return this.value;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Uses the same 1231/1237 constants as Boolean.hashCode; the sortKey line folds the long's
		// high and low 32 bits together, as Long.hashCode does.
		result = prime * result + (applied ? 1231 : 1237);
		result = prime * result + priority;
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result + (int)(sortKey ^ (sortKey >>> 32));
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		
		if (obj == null)
			return false;
		
		if (getClass() != obj.getClass())
			return false;
		
		AbstractSetting other = (AbstractSetting)obj;
		
		if (applied != other.applied)
			return false;
		
		if (priority != other.priority)
			return false;
		
		if (label == null) {
			if (other.label != null)
				return false;
		}
		else
			if (!label.equals(other.label))
				return false;
		if (sortKey != other.sortKey)
			return false;
		
		if (value == null) {
			if (other.value != null)
				return false;
		}
		else
			if (!value.equals(other.value))
				return false;
		
		return true;
	}

	@Override
	public int compareTo(Object another)
	{
		// The unchecked cast throws ClassCastException for a non-AbstractSetting, and the
		// same-class path calls value.equals, so it needs a non-null value. Example: two Wifi
		// settings with sortKey 0 and values true and false compare "true" with "false", giving a
		// positive result.
		AbstractSetting as = (AbstractSetting)another;
		// With both sort keys at 0, ordering uses the class name and then the value text for
		// unequal values. Otherwise the order is by descending sortKey.
		return sortKey == 0 && as.sortKey == 0 ?
				(another.getClass() == getClass() ? (value.equals(as.value) ? 0 : getValueText().compareTo(as.getValueText())) : getClass().getName().compareTo(another.getClass().getName()))
				: (as.sortKey > sortKey ? 1 : as.sortKey < sortKey ? -1 : 0);
	}

	@Override
	public int getIconId()
	{
		return R.drawable.default_icon;
	}

	@Override
	public Drawable loadIcon(Context ctx)
	{
		return null;
	}

	@Override
	public final String toString()
	{
		return getClass().getSimpleName() + "["+"set:"+ ProferenceUtils.truncate(getValueText(), 50) 
		+"|current:"+applied+"|priority:"+priority+"]";
	}

	public String getValueText()
	{
		// Throws NullPointerException while the value is null, as it is after the no-argument
		// subclass constructors.
		return value.toString();
	}

	public void setValue(final Object value) {
		this.value = value;
	}

	@Override
	public Origin getOrigin()
	{
		return Origin.LOCAL;
	}

	@Override
	public final void accept(List list)
	{
		// Adds a ResultCode carrying the icon id; since accept is final, subclasses change the
		// entry only through getIconId.
		list.add(new ResultCode(getIconId()));
	}

}
