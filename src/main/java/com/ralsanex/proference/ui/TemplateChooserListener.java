/*
 * Passes a tap in the template dialog to the rule editor: the tapped entry is cast to RuleOption
 * and given to configureAction, then the dialog closes.
 */
package com.ralsanex.proference.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class TemplateChooserListener implements AdapterView.OnItemClickListener {

	final RuleEditorActivity editor;
	private final List items;
	private final AlertDialog dialog;
	
	TemplateChooserListener(RuleEditorActivity editor, List items,
							AlertDialog dialog) {
		this.editor = editor;
		this.items = items;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, 
								  long id) {
		// The position indexes an array copy of items, so the list must match the dialog's row
		// order.
		final Object option = items.toArray()[position];
		editor.configureAction((RuleOption) option);
		dialog.dismiss();
	}
}
