package com.ralsanex.proference.action;

import com.ralsanex.proference.LabeledPrioritized;
import com.ralsanex.proference.StateListener;
import com.ralsanex.proference.storage.Identifiable;
import com.ralsanex.proference.ui.Describable;
import com.ralsanex.proference.ui.ItemsCallback;
import com.ralsanex.proference.ui.ViewFactory;

/**
 * Contract shared by all Actions.
 */
public interface ActionContract extends Identifiable, StateListener, ViewFactory, Describable, ItemsCallback, LabeledPrioritized {

}
