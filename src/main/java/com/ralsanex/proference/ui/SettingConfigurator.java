/*
 * Base for rule options that each configure one class of Setting. Choosing the option for a rule
 * stores the host and calls host.select with this option's request code. Item-level use only shows
 * an "Unsupported" toast. Subclasses that are handed a dialog code or an activity result must
 * override createDialog or handleResult, because the base versions throw
 * UnsupportedOperationException.
 */
package com.ralsanex.proference.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.SettingException;

/**
 * Base for options that configure one class of Setting for a Rule.
 */
public abstract class SettingConfigurator implements RuleOption {

    /**
     * Code handed to the host in applyToRule, naming the request this option raises.
     */
    protected int requestCode;
    /**
     * Set by both applyLogEntry and applyToRule; the latest call decides which host is kept.
     */
    public ActionHandler host;
    protected Class settingClass; 

    /**
     * @param requestCode code handed to the host when this option is selected
     * @param supportedSetting class of the Setting that this configurator wraps
     */
    public SettingConfigurator(int requestCode, Class supportedSetting) {
        this.requestCode = requestCode;
        this.settingClass = supportedSetting;
    }

    @Override
    public final void applyLogEntry(ActionHandler host) {
        this.host = host;
    }

    @Override
    public void applyToRule(ActionHandler host, Context context, Rule rule) {
        this.host = host;
        // The host is stored before select is called, so it is already set when select runs.
        host.select(requestCode, this);
    }

    /**
     * Shows a toast and makes no change to the item or the rule.
     */
    @Override
    public void applyToItem(ActionHandler host, Context context, Object item, Rule rule) {
        // not supported
        Toast.makeText(context,  "Unsupported", Toast.LENGTH_LONG).show();
    }

    @Override
    public Class getConfigClass() {
        // Returns the Setting class given to the constructor.
        return settingClass;
    }

    @Override
    public Dialog createDialog(int dialogCode, Context context) {
        // Reached only when a subclass's flow asks for a dialog without overriding this method.
        throw new UnsupportedOperationException("Do you need to override configure() to stop it calling this method?");
    }

    @Override
    public void handleDialogAction(int dialogCode, ActionHandler handler, Dialog dialog, Context context, Rule rule) {
        // no-op
    }

    @Override
    public Origin getOrigin() {
        // Origin is LOCAL unless a subclass overrides it.
        return Origin.LOCAL;
    }

    @Override
    public Drawable loadIcon(Context context) {
        return null;
    }

    @Override
    public boolean isEnabled() {
        // Enabled unless a subclass overrides this.
        return true;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data, Context callingScreen) throws SettingException {
        // A subclass that receives activity results must override this method.
        throw new UnsupportedOperationException("You need to override onActivityResult() in " + this.getClass());
    }

}
