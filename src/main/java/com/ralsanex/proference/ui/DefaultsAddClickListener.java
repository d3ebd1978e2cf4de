/*
 * Button listener that asks DefaultsEditorActivity to show its add dialog; the activity's
 * onPrepareDialog fills in the Settings that can be added.
 */
package com.ralsanex.proference.ui;

import android.view.View;

/**
 * Opens the dialog for adding a default Setting.
 */
final class DefaultsAddClickListener implements View.OnClickListener {
    final DefaultsEditorActivity activity;

    DefaultsAddClickListener(DefaultsEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(DefaultsEditorActivity.addDialogId);
    }
}
