/*
 * A RuleElementAdapter that only adds a reference to the rule editor; the context, both lists and
 * the activity go straight to the superclass.
 */
package com.ralsanex.proference.ui;

import android.content.Context;

import java.util.List;

final class RuleEditorAdapter extends RuleElementAdapter {
	
	final RuleEditorActivity editor;
	
	RuleEditorAdapter(RuleEditorActivity editor, Context c, List objects, List elems, 
					  RuleEditorActivity activity) {
		super(c, objects, elems, activity);
		this.editor = editor;
	}
}
