/*
 * Configurator that shows the stateFlags array as a list dialog and reports a DummyCondition for
 * the picked entry to its host. typeId is drawn once from the ConfiguratorRegistry counter when
 * the class loads, so this editor's dialog id does not clash with those of other configurators.
 */
package com.ralsanex.proference.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralsanex.proference.R;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * Picks the debug flag a DummyCondition waits for; position n means flag n+1, as on the debug
 * screen.
 */
final class DummyConditionEditor extends SettingConfigurator implements DialogInterface.OnClickListener {

    private final static int typeId = ConfiguratorRegistry.nextId();

    DummyConditionEditor() {
        super(typeId, DummyCondition.class);
    }

    @Override
    public final CharSequence describe(Context context) {
        return context.getString(R.string.dummy_title);
    }

    @Override
    public final int getIconId() {
        return R.drawable.default_icon;
    }

    @Override
    public final Dialog createDialog(int dialogId, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.dummy_title));
        builder.setItems(R.array.stateFlags, this);
        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is zero-based, so the first entry gives flag 1; the reported condition always
        // expects the flag to be true.
        host.report(new DummyCondition(which + 1, true));
    }
}
