/*
 * Wraps a ConfigurableIcon with per-row UI state: checked and pending flags and an optional
 * QuickAction menu. The description and icon id pass through to the wrapped object. Origin is
 * always LOCAL and loadIcon returns null, so DescribableListAdapter draws the wrapped object's
 * resource icon.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import ui.quickaction.QuickAction;

/**
 * @see StatusRowAdapter
 */
public final class DescribableStatusWrapper implements ConfigurableIcon {

    private final ConfigurableIcon rule;
    private boolean checked;
    private boolean pending;
    /**
     * Stays null until setOverrideMenu is called; nothing in this class creates it.
     */
    private QuickAction overrideMenu;

    public DescribableStatusWrapper(ConfigurableIcon rule) {
        this.rule = rule;
    }

    @Override
    public final CharSequence describe(Context context) {
        return rule.describe(context);
    }

    public final ConfigurableIcon getRule() {
        return rule;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final boolean isPending() {
        return pending;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }
    
    @Override
    public final int getIconId() {
        return rule.getIconId();
    }

    public final QuickAction getOverrideMenu() {
        return overrideMenu;
    }

    public final void setOverrideMenu(QuickAction overrideMenu) {
        this.overrideMenu = overrideMenu;
    }

    @Override
    public final Drawable loadIcon(Context context) {
        // DescribableListAdapter does not call this for the wrapper, since getOrigin reports
        // LOCAL.
        return null;
    }

    @Override
    public final Origin getOrigin() {
        return Origin.LOCAL;
    }

    @Override
    public final String toString() {
        // Leaves out pending and the override menu.
        return "DescribableStatusWrapper [checked=" + checked + " rule=" + rule + "]";
    }
    
}
