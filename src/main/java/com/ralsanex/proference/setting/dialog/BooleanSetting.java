/*
 * Gives on/off configurators a dialog with a two-item On/Off single-choice list and an OK button.
 * A one-element boolean array is created for each dialog and passed to both ToggleChoiceListener
 * and ToggleConfirmListener, so the list and the OK button share that state. Subclasses supply
 * applyChoice.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.R;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public abstract class BooleanSetting extends SettingConfigurator {

	
	/**
	 * Because this field is static in the abstract class, every subclass passes the same typeId to
	 * SettingConfigurator.
	 */
	private static final int typeId =  ConfiguratorRegistry.nextId();
	
	private final int titleRes = R.string.sync_title;
	

	
	public BooleanSetting( Class settingClass) {
		
		super(typeId, settingClass);
		
	}

	
	
	@Override
	public final Dialog createDialog(int id, final Context context) {
		
		// Starts as true so it matches the preselected index 0, the On item, when OK is pressed
		// without touching the list.
		final boolean[] choice = new boolean[] { true };
		
		
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setTitle(context.getString(titleRes));
        
        // An Integer result is used as a resource id and a Drawable is set directly. Any other
        // value, or null, leaves the dialog without an icon.
        Object iconId = getIconId();
        if(iconId != null && iconId instanceof Integer) {
        	
            builder.setIcon(((Integer)iconId).intValue());

        }
        
        if(iconId != null && iconId instanceof Drawable) {
        	
        	
            builder.setIcon((Drawable)iconId);

        }
        
        builder.setSingleChoiceItems(new String [] {context.getString(R.string.on), context.getString(R.string.off) }, 0, new ToggleChoiceListener(this, choice));
        builder.setPositiveButton(context.getString(R.string.ok), new ToggleConfirmListener(this, choice));
        return builder.create();

    }


	public final boolean isRevertible() {

		return true;

	}

	/**
	 * Subclass hook that takes the chosen boolean. Nothing in this class calls it.
	 */
	protected abstract void applyChoice(boolean choice);

	
}
