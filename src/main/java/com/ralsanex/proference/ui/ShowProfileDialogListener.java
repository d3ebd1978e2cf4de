package com.ralsanex.proference.ui;

import android.view.View;

/**
 * Defines a view click listener which shows the action dialog of the
 * editor.
 */
final class ShowProfileDialogListener implements View.OnClickListener {
    final ProfileActionEditorActivity activity;

    ShowProfileDialogListener(ProfileActionEditorActivity profileActionEditorActivity) {
        this.activity = profileActionEditorActivity;
    }

    public final void onClick(View view) {
        this.activity.showDialog(ProfileActionEditorActivity.dialogIdBase);
    }
}
