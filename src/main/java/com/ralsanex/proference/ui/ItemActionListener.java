/*
 * On a tap in the editor's element list, looks up the RuleOption registered for the tapped item
 * and lets it act on that item within the editor's rule.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemActionListener implements AdapterView.OnItemClickListener  {

	final RuleEditorActivity editor;
	
	ItemActionListener(RuleEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, 
					      long id) {
		final Object listItem = editor.elementAdapter.getItem(position);
		final RuleOption configurator = ConfiguratorRegistry.configuratorOf(listItem);
		// The editor is passed twice, once as the ActionHandler host and once as the Context.
		configurator.applyToItem(editor, editor, listItem, editor.rule);
	}
}
