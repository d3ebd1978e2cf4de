/*
 * Configures ProfileAction entries by opening a separate editor activity instead of a dialog.
 * Before launching, the action and rule are placed in the application singleton, and the intent
 * carries only the rule name and action id. When the editor returns, handleResult resets the host
 * only if the editor reports a change. Creating a new action applies it to the host first, then
 * opens the same editor used for existing actions.
 */
package com.ralsanex.proference.action.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.ProfileAction;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.ProfileActionEditorActivity;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class ProfileActionType extends SettingConfigurator {
	public ProfileActionType() {
		// Unlike the other types in this package, this one passes -1 rather than an id taken from
		// ConfiguratorRegistry.
		super(-1, ProfileAction.class);
	}

	@Override
	public CharSequence describe(Context context) {
		return context.getString(R.string.profile_action_title);
	}

	@Override
	public void applyToRule(ActionHandler host, Context context, Rule rule) {
		final ProfileAction action = new ProfileAction();
		// The new action reaches the host before the editor opens, so it is kept even if the
		// editor returns without changes.
		host.apply(action);
		applyToItem(host, context, action, rule);
	}

	@Override
	public void handleResult(int requestCode, int resultCode, Intent data, Context context) {
        // RESULT_FIRST_USER means the editor changed the action; any other result code leaves the
        // display alone.
        if(resultCode == Activity.RESULT_FIRST_USER) {
            ProferenceLog.debug("ProfileAction modified - notifying callback");
            // host is not a parameter of this callback, so the inherited field is used; reset is
            // called only for RESULT_FIRST_USER.
            host.reset();
        }
        else {
        	ProferenceLog.debug("ProfileAction was not modified - no need to re-draw");
        }
	}

	@Override
	public void applyToItem(ActionHandler host, Context context, Object item, Rule rule) {
		Intent intent = new Intent(null, null, context, ProfileActionEditorActivity.class );
		final ProfileAction profileAction = (ProfileAction) item;
		// The editor is started by intent, so the action object and the rule are handed over
		// through the application singleton, while the extras carry just the rule name and id.
		ProferenceApplication.getInstance().putEntry(profileAction);
		ProferenceApplication.getInstance().setRule(rule);
		intent.putExtra("ruleName", rule.getName());
		intent.putExtra("id", profileAction.getId());
		// Request code 0 is used, and the configurator looked up for this item goes along with the
		// launch.
		host.launch(intent, 0, ConfiguratorRegistry.configuratorOf(item));
	}

	@Override
	public void handleDialogAction(int which, ActionHandler host, Dialog dialog, Context context, Rule rule) {
		applyLogEntry(host);
	}

	@Override
	public int getIconId() {
		return R.drawable.settings;
	}

	@Override
	public Class getConfigClass() {
		return ProfileAction.class;
	}
}
