/*
 * Adds the typed key and value as one extra to the broadcast editor's list and refuses a blank key
 * with a toast.
 */
package com.ralsanex.proference.action.editor;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsanex.proference.R;
import com.ralsanex.proference.persistence.NameValue;

final class ExtraAddListener implements View.OnClickListener {
	final BroadcastActionEditor editor;
	private final EditText extraKeyTxt;
	private final EditText extraValueTxt;
	private final Context ctx;
	
	
	ExtraAddListener(BroadcastActionEditor editor, EditText extraKeyTxt,
			EditText extraValueTxt, Context ctx) {
		this.editor = editor;
		this.extraKeyTxt = extraKeyTxt;
		this.extraValueTxt = extraValueTxt;
		this.ctx = ctx;
	}

	@Override
	public final void onClick(View v) {
		
		// Validate input
		String key=extraKeyTxt.getText().toString();
		
		// A key of only whitespace counts as missing. An accepted key is stored untrimmed, so " a"
		// stays " a".
		if(key == null || key.trim().length() <= 0) {
			Toast.makeText(
					ctx, 
					R.string.broadcast_key_missing, 
					Toast.LENGTH_LONG).show();
			return;
		}
		
		// The value may be empty. The fields are not cleared after adding, so the next entry
		// starts from the last text.
		String value=extraValueTxt.getText().toString();
		
		editor.extrasAdapter.add(new NameValue(key, value));
	}
}
