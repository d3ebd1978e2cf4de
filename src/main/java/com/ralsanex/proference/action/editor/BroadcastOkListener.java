/*
 * Turns the dialog's current contents into a BroadcastAction when OK is pressed and hands it to
 * the editor's host.
 */
package com.ralsanex.proference.action.editor;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.ralsanex.proference.action.BroadcastAction;
import com.ralsanex.proference.persistence.NameValue;

import java.util.HashMap;
import java.util.Map;

final class BroadcastOkListener implements DialogInterface.OnClickListener {
	final BroadcastActionEditor editor;
	private final CheckBox onStartChk;
	private final CheckBox onEndChk;
	
	
	BroadcastOkListener(BroadcastActionEditor editor, CheckBox onStartChk,
			CheckBox onEndChk) {
		this.editor = editor;
		this.onStartChk = onStartChk;
		this.onEndChk = onEndChk;
	}

	@Override
	public final void onClick(DialogInterface dlg, int option) {
		
		// Entries are copied in adapter order, so if the same key was added twice the later value
		// wins; for example, a=1 then a=2 gives a=2.
		Map<String, String> extras = new HashMap<String, String>();
		
		for(int i=0; i < editor.extrasAdapter.getCount(); i++) {
			NameValue nv = editor.extrasAdapter.getItem(i);
			extras.put(nv.key, nv.value);
		}
		
		// The action text is used as typed, an empty string included.
		editor.host.apply(new BroadcastAction(
				editor.actionTxt.getText().toString(), 
				extras, 
				onStartChk.isChecked(), 
				onEndChk.isChecked()));
	}
}
