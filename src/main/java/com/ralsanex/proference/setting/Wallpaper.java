/*
 * Sets the home-screen wallpaper from a stored file path or a BitmapDrawable. setValue writes a
 * BitmapDrawable to a PNG file in app-private storage and keeps its absolute path, so the stored
 * value is usually a String. applyValue decodes that file through decodeBitmap, or uses a
 * BitmapDrawable directly if writing the file failed. readValue returns the current wallpaper as a
 * Drawable, a form setValue accepts.
 */
package com.ralsanex.proference.setting;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.dialog.wallpaper.WallpaperSetting;
import com.ralsanex.proference.ui.RuleOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Wallpaper extends AbstractSetting {

	public Wallpaper(Object value)
	{
		// Routes the value through setValue so a drawable is written to file; a value that is
		// neither String nor BitmapDrawable leaves the value null.
		super(null);
		this.setValue(value);
	}

	public Wallpaper()
	{
		super(null);
	}

	@Override
	public final int getIconId()
	{
		return R.drawable.wallpaper;
	}

	@Override
	public final CharSequence describe(Context ctx)
	{
		return ctx.getString(R.string.wallpaper_set_wallpaper);
	}

	public static RuleOption getConfigurator()
	{
		return new WallpaperSetting();
	}

	@Override
	public final Object readValue(Context ctx)
	{
		WallpaperManager wpMgr = WallpaperManager.getInstance(ctx);
		Drawable currentWallpaper = wpMgr.getDrawable();
		return currentWallpaper;
	}

	@Override
	protected final boolean applyValue(Context ctx) throws SettingException
	{

		ProferenceLog.debug("Applying wallpaper: " + ProferenceUtils.truncate(super.value.toString(), 50));

		WallpaperManager wpMgr = WallpaperManager.getInstance(ctx);
		final int desiredMinimumWidth = wpMgr.getDesiredMinimumWidth();

		try {
			// String values are file paths from setValue, which decodeBitmap opens by file name
			// only.
			if (super.value instanceof String) {
				ProferenceLog.debug("Setting wallpaper: " + super.value);
				wpMgr.setBitmap(decodeBitmap(super.value.toString(), ctx));
			}
			else if (super.value instanceof BitmapDrawable) {
				ProferenceLog.debug("Setting wallpaper from bitmap drawable");
				BitmapDrawable bmpDrawable = (BitmapDrawable)super.value;
				wpMgr.setBitmap(bmpDrawable.getBitmap());
			}
			else {
				throw new IllegalStateException("Don't know how to cope with " + super.value.getClass());
			}
		}
		catch (IOException e1) {
			throw new SettingException("Could not set wallpaper", e1);
		}

		return true;
	}

	@Override
	public final void setValue(Object value)
	{
		if (value instanceof String) {
			ProferenceLog.debug("Value to apply is a string: " + value);
			super.setValue(value);
			return;
		}

		if (value instanceof BitmapDrawable) {
			ProferenceLog.debug("Value to apply is a drawable!");

			BitmapDrawable bmpDrawable = (BitmapDrawable)value;

			// A fixed file name, so each later drawable replaces the same file; the value then
			// keeps that file's absolute path.
			String unique = "proference_orig_wallpaper.jpg";

			FileOutputStream fos = null;
			final Context context = ProferenceApplication.getContext();

			try {
				fos = context.openFileOutput(unique, Context.MODE_PRIVATE);
				// PNG is lossless, so the quality argument 0 is ignored.
				bmpDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 0, fos);
				ProferenceLog.info("Stored orig wallpaper in " + context.getFileStreamPath(unique));
				unique = context.getFileStreamPath(unique).getAbsolutePath();

				super.setValue(unique);
			}
			catch (IOException e) {
				ProferenceLog.debug("Could not write orig wallpaper to " + context.getFileStreamPath(unique));
				// If the file cannot be written, the drawable itself is stored, and applyValue
				// handles it through its BitmapDrawable branch.
				super.setValue(value);
			}
			finally {
				if (fos != null) {
					try {
						fos.close();
					}
					catch (IOException e) {}
				}
			}

			return;
		}

	}

	private static Bitmap decodeBitmap(String resuri, Context context) throws SettingException
	{
		Bitmap bitmap = null;

		try {
			// Decode image
			ProferenceLog.debug("Building bitmap from file: " + resuri);
			final long then = System.currentTimeMillis();

			// Only the last path element is used, because openFileInput takes a name inside
			// app-private storage; an absolute path ending in proference_orig_wallpaper.jpg is
			// opened by that name.
			FileInputStream fis = context.openFileInput(new File(resuri).getName());

			if (fis != null) {
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();

				// decodeStream returns null when the data is not a decodable image.
				if (bitmap == null) {
					throw new SettingException("Could not convert " + resuri);
				}
			}
			else {
				throw new SettingException("Could not open " + resuri);
			}

			final long now = System.currentTimeMillis();

			ProferenceLog.verbose("Building BMP took " + (now - then) + " ms");

		}
		catch (FileNotFoundException e) {
			throw new SettingException("Wallpaper file missing: " + resuri, e);
		}
		catch (Exception e) {
			throw new SettingException("Could not build wallpaper from content uri " + resuri);
		}

		return bitmap;
	}

}
