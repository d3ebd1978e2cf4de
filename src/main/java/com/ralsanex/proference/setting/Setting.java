/*
 * Contract shared by every setting. readValue reads the live device value, while getValue returns
 * the value held for applying. It also combines the identity, state listener, icon, item callback,
 * label and priority, serialisation and ordering interfaces.
 */
package com.ralsanex.proference.setting;

import android.content.Context;

import com.ralsanex.proference.LabeledPrioritized;
import com.ralsanex.proference.StateListener;
import com.ralsanex.proference.storage.Identifiable;
import com.ralsanex.proference.ui.ConfigurableIcon;
import com.ralsanex.proference.ui.ItemsCallback;

import java.io.Serializable;

public interface Setting<T> extends Identifiable, StateListener, ConfigurableIcon, ItemsCallback, LabeledPrioritized, Serializable, Comparable {

	Object readValue(Context context) throws SettingException;

	Object getValue();

}
