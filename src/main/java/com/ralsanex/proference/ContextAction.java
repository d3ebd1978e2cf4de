package com.ralsanex.proference;

import android.content.Context;

/** 
 * Something that is attached to and detached from a Context.
 */
public interface ContextAction {

	/**	Attach to the given Context */
	public abstract void attach(Context context);

	/** Detach from the given Context */
	public abstract void detach(Context context);

}
