/*
 * Defines the two header sections of the rule editor list. Each holds a label and the header view
 * most recently drawn for it, and acts as a ConfigurableIcon that has no icon.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;

enum RuleListSection implements ConfigurableIcon {
    /**
     * The labels are read from the application context once, when the enum class is first
     * initialised, so that context must already exist then.
     */
    ACTION(ProferenceApplication.getContext().getString(R.string.actions)), CONDITION(ProferenceApplication.getContext().getString(R.string.conditions));

    View view;
    String label;

    RuleListSection(String label) {
        this.label = label;
    }

    @Override
    public final CharSequence describe(Context context) {
        return this.label;
    }

    @Override
    public final int getIconId() {
        // getOrigin returns NONE, which RuleElementAdapter treats as having no icon, so the
        // adapter does not call this method.
        throw new UnsupportedOperationException();
    }

    @Override
    public final Origin getOrigin() {
        return Origin.NONE;
    }

    @Override
    public final Drawable loadIcon(Context context) {
        return null;
    }

    public final void setView(View view) {
        this.view = view;
    }
}
