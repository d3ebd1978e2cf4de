/*
 * Configures a text-to-speech action with a dialog holding one text field and an OK button. The
 * EditText is kept in a package-visible field shared with TtsClickListener, which reads the phrase
 * when OK is pressed, and handleDialogAction empties it. Each createDialog call replaces that
 * field, so the listener and the clearing step act on the most recently created dialog.
 */
package com.ralsanex.proference.action.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.ralsanex.proference.R;
import com.ralsanex.proference.action.TtsAction;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public class TtsActionType extends SettingConfigurator {
private static final int typeId = ConfiguratorRegistry.nextId();

public TtsActionType() {
    super(typeId, TtsAction.class);
}

/**
 * Set only by createDialog; handleDialogAction and the click listener use it, so createDialog must
 * run first.
 */
EditText editText;

@Override
public final Dialog createDialog(int which, Context context) {
    editText = new EditText(context);
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(context.getString(R.string.tts_help));
    builder.setIcon(R.drawable.tts);
    
    builder.setView(editText);
    
    builder.setPositiveButton(context.getString(R.string.ok), new TtsClickListener(this));
    return builder.create();
}

@Override
public final void handleDialogAction(int result, ActionHandler host, Dialog dialog, Context context, Rule rule) {
    // This clears the field kept from the last created dialog, not a view looked up on the dialog
    // passed in.
    editText.setText("");
}

@Override
public final int getIconId() {
	return R.drawable.tts;
}

@Override
public final CharSequence describe(Context context) {
	return context.getString(R.string.tts_title);
}
}
