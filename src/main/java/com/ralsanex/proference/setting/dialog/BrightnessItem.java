/*
 * Builds the brightness dialog from an inflated layout holding a slider and an auto checkbox, and
 * wires three listeners to it. Moving the slider previews the level on the current window. The
 * auto box locks the slider. OK reports the value, and both OK and cancel restore the window
 * brightness read before the dialog was built. handleDialogAction fills the controls from the
 * current brightness and looks the views up on the dialog itself.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.ralsanex.proference.R;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.Brightness;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * A setting to configure screen brightness between 1 and 100%.
 *
 */
public final class BrightnessItem extends SettingConfigurator {

	/**
	 * Set once when the class loads and shared by all instances.
	 */
	private final static int requestCode = ConfiguratorRegistry.nextId();

	public BrightnessItem()
	{
		super(requestCode, Brightness.class);
	}
	
	@Override
	public CharSequence describe(Context c)
	{
		return c.getString(R.string.brightness_title);
	}
	
	@Override
	public int getIconId()
	{
		return R.drawable.brightness;
	}
	
	@Override
	public void handleDialogAction(int requestCode, ActionHandler host, Dialog dialog, Context c, Rule rule)
	{
		Brightness reader = new Brightness(5);
		// The Brightness instance is used only as a reader here; its constructor argument does not
		// affect the value read. The cast and unboxing assume readValue returns an Integer.
		Integer brightness = (Integer)reader.readValue(c);
		
		SeekBar seek = (SeekBar)dialog.findViewById(R.id.seekBar);
		// The slider listener ignores fromUser, so this programmatic setProgress also previews the
		// level on the window.
		seek.setProgress(brightness);
		((CheckBox)dialog.findViewById(R.id.autoChk)).setChecked(brightness == -1);
	}
	
	@Override
	public Dialog createDialog(int requestCode, Context c)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getString(R.string.brightness_help));
        builder.setIcon(R.drawable.brightness);

        LayoutInflater inflater = LayoutInflater.from(c);
        // Inflated with a null parent because the builder attaches the view to the dialog.
        View dialogView = inflater.inflate(R.layout.brightness_cfg_dialog, null);
        builder.setView(dialogView);
        
        // Captured before the dialog opens so the confirm listener can restore it, on OK or on
        // cancel, after the live preview changes the window.
        float originalBrightness = ((Activity) c).getWindow().getAttributes().screenBrightness;
        
        SeekBar seek = (SeekBar)dialogView.findViewById(R.id.seekBar);
        CheckBox check = (CheckBox)dialogView.findViewById(R.id.autoChk);
        check.setOnCheckedChangeListener(new BrightnessAutoCheckListener(this, seek));
        // The slider listener changes the window of c, so c must be an Activity, as the cast above
        // also requires.
        seek.setOnSeekBarChangeListener(new BrightnessSeekListener(this, c));
                        
        BrightnessConfirmListener confirmListener = new BrightnessConfirmListener(this, check, seek, c, originalBrightness);
        builder.setPositiveButton(c.getString(R.string.ok), confirmListener);
        // The same listener serves as the cancel handler, so back or an outside tap also restores
        // the original brightness.
        builder.setOnCancelListener(confirmListener);
        return builder.create();
	}
}
