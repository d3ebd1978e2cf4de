/*
 * Evaluates a condition through an installed plugin. accept sends an ordered query-condition
 * broadcast to the plugin's executor component with the saved extras bundle. It then blocks until
 * a PluginPingReceiver fills a one-slot result array or five seconds pass. The stored description,
 * the plugin's icon and the FOREIGN origin drive the list row and icon collection. When plugin is
 * null, describe, createView, loadIcon and accept fall back to a placeholder text, the alert icon
 * or false.
 */
package com.ralsanex.proference.condition;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.PluginConditionEditor;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.plugin.InstalledPlugin;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.storage.BaseEntity;
import com.ralsanex.proference.ui.DrawableImageSource;
import com.ralsanex.proference.ui.Origin;
import com.ralsanex.proference.ui.RuleOption;

import java.util.List;

public class PluginCondition extends BaseEntity implements Condition {
    /**
     * The constructors accept null here, and accept, describe, createView, accept(List), toString
     * and loadIcon each check for it.
     */
    private InstalledPlugin plugin;
    /**
     * Configuration bundle sent to the plugin with every query; the three-argument constructor
     * rejects null.
     */
    private Bundle extras;
    private String description;

    /**
     * Rejects a null extras bundle or description but allows a null plugin.
     */
    public PluginCondition(InstalledPlugin plugin, Bundle extras, String description) {
        if (extras == null) {
            throw new IllegalArgumentException();
        }
        if (description == null) {
            throw new IllegalArgumentException();
        }
        this.plugin = plugin;
        this.extras = extras;
        this.description = description;
    }
    
    public PluginCondition() {
    }

    @Override
    public final boolean matchesTime(long millis) {
        //Don't care about time with this one.
        return false;
    }
    
    @Override
    public final boolean accept(final DeviceState state) {
        boolean satisfied = false;
        Intent i = new Intent("com.twofortyfouram.locale.intent.action.QUERY_CONDITION");

        // Checked before any broadcast is sent, so a condition without a plugin costs no broadcast
        // and no wait.
        if (plugin == null) {
            ProferenceLog.warn("Missing plugin - returning FALSE by default");
            return false;
        }
        ComponentName component = new ComponentName(plugin.getPackageName(), plugin.getExecutorClassName());
        i.setComponent(component);
        i.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", extras);
        ProferenceLog.debug("Pinging the CONDITION plugin for " + component);

        final Object lockObject = new Object();
        // One-slot holder shared with the receiver together with lockObject; null means no answer
        // has arrived yet.
        final Boolean[] results = new Boolean[1];
        final PluginPingReceiver receiver = new PluginPingReceiver(this, lockObject, results);
        // Ordered broadcast with initial code RESULT_OK; the receiver passed here runs last, after
        // the plugin. No scheduler is given, so it runs on the app's main thread, and accept must
        // be called from another thread for an answer to arrive before the timeout.
        ProferenceApplication.getContext().sendOrderedBroadcast(i, null, receiver, null, Activity.RESULT_OK, null, null);
        
        //Block for receiver..
        synchronized (lockObject) {
            try {
                // Waits at most 5 seconds, unless the receiver already answered before this wait.
                if (null == results[0]) lockObject.wait(5000);
            } catch (final InterruptedException e) {
                ProferenceLog.error("Interrupted - assuming shutdown");
                // An interrupt counts as not satisfied, the same as a missing plugin.
                return false;
            }
        } //synchronized
        // Still null after the wait means no answer came within the timeout, and the condition
        // reports false.
        if (null == results[0]) {
            ProferenceLog.warn("Plugin " + plugin.getName() + " did not respond to query in 5s - condition not satisfied");
            return false;
        } else {
            satisfied = results[0].booleanValue();
        }
        
        return satisfied;
    }

    /**
     * Not static: the editor opened for this condition is the one of its own plugin, which may be null.
     */
    public final RuleOption getConfigurator() {
        return new PluginConditionEditor(plugin);
    }

    public final InstalledPlugin getPlugin() {
        return plugin;
    }

    public final void setPlugin(final InstalledPlugin plugin) {
        this.plugin = plugin;
    }

    public final Bundle getExtras() {
        return extras;
    }

    public final void setExtras(final Bundle extras) {
        this.extras = extras;
    }

    @Override
    public final CharSequence describe(final Context context) {
        // The stored description is returned as it is, and context is not used.
        return plugin != null ? description : "missing plugin";
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return plugin != null ? "Plugin condition: " + plugin : "Plugin condition (missing plugin)";
    }

    @Override
    public final View createView(final LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.describable_list_row, null);
        
        TextView lv = (TextView) v.findViewById(R.id.desc);
        lv.setText(describe(ProferenceApplication.getContext()));
        // Uses the plugin's own drawable when there is one and the bundled alert image otherwise,
        // the same choice loadIcon makes.
        if (plugin != null) {
            ((ImageView) v.findViewById(R.id.icon)).setImageDrawable(plugin.getIcon());
        } else {
            ((ImageView) v.findViewById(R.id.icon)).setImageResource(R.drawable.alert);
        }
        
        return v;
    }

    @Override
    public final int getIconId() {
        // This class has no resource icon. getOrigin reports FOREIGN, so callers must check the
        // origin and use loadIcon instead of asking for an id.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void accept(final List list) {
        // Without a plugin nothing is added, so the collected icons simply lack an entry for this
        // condition.
        if (plugin != null) {
            list.add(new DrawableImageSource(plugin.getIcon()));
        }
    }
    
    @Override
    public final void applyLocation(final Location location) {
    }
    
    @Override
    public final Origin getOrigin() {
        return Origin.FOREIGN;
    }
    
    @Override
    public final Drawable loadIcon(Context context) {
        // Falls back to the bundled alert drawable, the same image createView shows when the
        // plugin is null.
        return plugin != null ? plugin.getIcon() : context.getResources().getDrawable(R.drawable.alert);
    }
}
