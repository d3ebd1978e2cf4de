/*
 * Keeps an ordered list of default settings, labelling each "<Defaults>" when added; getSettings
 * gives a read-only view, while getMutableSettings returns the backing list itself.
 */
package com.ralsanex.proference.setting;

import com.ralsanex.proference.storage.BaseEntity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DefaultSettings extends BaseEntity {

	private List settings = new LinkedList();

	public final List getSettings()
	{
		return Collections.unmodifiableList(settings);
	}

	public final List getMutableSettings()
	{
		return settings;
	}

	public final boolean removeSetting(Setting setting)
	{
		return settings.remove(setting);
	}

	public final boolean addSetting(Setting setting)
	{
		final boolean added = settings.add(setting);
		setting.setLabel("<Defaults>");
		return added;
	}

	@Override
	public String toString()
	{
		return "Defaults[" + this.settings + "]";
	}

}
