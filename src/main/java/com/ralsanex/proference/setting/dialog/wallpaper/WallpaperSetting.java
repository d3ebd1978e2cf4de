/*
 * Configures a wallpaper for a rule in three steps. A dialog asks whether the wallpaper is
 * parallax or fixed, the system image picker returns a picture, and a crop activity writes a JPEG
 * to a temporary file on external storage. handleResult tells the steps apart by request code and
 * sizes the crop from WallpaperManager or from the display. It then copies the cropped file into
 * app storage under a new name and reports a Wallpaper pointing at that copy. The parallax field
 * carries the dialog choice across the picker round trip, so the listeners must set it before
 * pickImage runs.
 */
package com.ralsanex.proference.setting.dialog.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.R;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.setting.Wallpaper;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

import java.io.File;
import java.io.IOException;

public final class WallpaperSetting extends SettingConfigurator {

    /**
     * Each id comes from ConfiguratorRegistry.nextId. The pick and crop ids mark activity results
     * for handleResult, and the wallpaper id is the one applyToRule passes to the handler.
     */
    static final int pickRequestCode = ConfiguratorRegistry.nextId();
    private final static int cropRequestCode = ConfiguratorRegistry.nextId();
    private final static int wallpaperRequestCode = ConfiguratorRegistry.nextId();

    /**
     * Crop target size in pixels, set in handleResult just before the crop intent is built.
     */
    protected int desiredWidth;
    protected int desiredHeight;
    /**
     * Set by the dialog listeners and read when the pick result arrives, to decide how the crop is
     * sized.
     */
    boolean parallax;

    public WallpaperSetting() {
        super(pickRequestCode, Wallpaper.class);
    }

    /**
     * Display size in pixels, using getSize from HONEYCOMB_MR2 (13) on and the deprecated getters
     * before that.
     */
    private ScreenSize computeScreenSize(Context context) {
        ScreenSize screenSize;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);

            screenSize = new ScreenSize(this);
            screenSize.height = point.y;
            screenSize.width = point.x;
        }
        else {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            screenSize = new ScreenSize(this);
            //noinspection deprecation
            screenSize.height = display.getHeight();
            //noinspection deprecation
            screenSize.width = display.getWidth();
        }
        return screenSize;
    }

    @Override
    public final CharSequence describe(Context context) {
        return context.getString(R.string.wallpaper_set_wallpaper);
    }

    /**
     * Passes this configurator and wallpaperRequestCode to the handler instead of reporting a
     * value directly.
     */
    @Override
    public final void applyToRule(ActionHandler handler, Context context, Rule rule) {
        // The rule is not used here
        handler.select(wallpaperRequestCode, this);
    }

    /**
     * Builds the parallax-or-fixed question from the wallpaper_config layout. The dialog is
     * created before the listeners are attached, so each listener can dismiss it after a choice.
     */
    @Override
    public final Dialog createDialog(int id, Context displayContext) {

        AlertDialog.Builder builder = new AlertDialog.Builder(displayContext);
        builder.setTitle(displayContext.getString(R.string.configuration));
        builder.setMessage(R.string.wallpaper_paralax_question);

        LayoutInflater inflater = LayoutInflater.from(displayContext);
        // Inflated without a parent because the AlertDialog attaches the view itself.
        View dialogLayout = inflater.inflate(R.layout.wallpaper_config, null);
        builder.setView(dialogLayout);

        AlertDialog alertDialog = builder.create();

        dialogLayout.findViewById(R.id.parallaxBtn).setOnClickListener(new ParallaxClickListener(this, alertDialog));

        dialogLayout.findViewById(R.id.fixedBtn).setOnClickListener(new FixedClickListener(this, alertDialog));

        return alertDialog;
    }

    /**
     * Launches any activity that picks an image; its result returns to handleResult under
     * pickRequestCode.
     */
    void pickImage() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        host.launch(pickIntent, pickRequestCode, this);
    }

    @Override
    public final void handleResult(int requestCode, int resultCode, Intent data, Context context) throws SettingException {
        // A result other than RESULT_OK from either step is ignored, and nothing is reported.
        if (resultCode == Activity.RESULT_OK) {
            File folder = ProferenceApplication.getContext().getFilesDir();
            // Probes wallpaper.0.jpg, wallpaper.1.jpg and so on in the app files folder. With 0
            // and 1 present, the new file is wallpaper.2.jpg. This runs on both steps, but only
            // the crop step writes the file.
            int count = 0;
            String filename = "wallpaper." + count + ".jpg";
            File localWallpaperFile = new File(folder, filename);
            // Work out a unique filename
            while (localWallpaperFile.exists()) {
                count++;
                localWallpaperFile = new File(folder, "wallpaper." + count + ".jpg");
            }
            // Fixed temporary path on external storage: the pick step tells the crop activity to
            // write here, and the crop step reads from here.
            File outputFile = new File(Environment.getExternalStorageDirectory(), "proference_temp_wallpaper.jpg");
            // The pick id starts a crop; any other request code is handled as the crop result.
            if (pickRequestCode == requestCode) {
                if (parallax) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                    desiredWidth = wallpaperManager.getDesiredMinimumWidth();
                    desiredHeight = wallpaperManager.getDesiredMinimumHeight();
                    // A positive value in either dimension is taken as the requested size. Only
                    // when both are zero or less does the screen size replace them.
                    if (desiredHeight > 0 || desiredWidth > 0) {
                        ProferenceLog.debug("Wallpaper manager returned sane results");
                    } else {
                        ProferenceLog.debug("OS indicates it wants the wallpaper to have the dimensions of the screen - no parallax scrolling");
                        ScreenSize screenSize = computeScreenSize(context);
                        desiredHeight = screenSize.height;
                        desiredWidth = screenSize.width;
                    }
                } else {
                    ProferenceLog.debug("Setting wallpaper to screen dimensions");
                    ScreenSize screenSize = computeScreenSize(context);
                    desiredHeight = screenSize.height;
                    desiredWidth = screenSize.width;
                }
                ProferenceLog.debug("Creating wallpaper with " + desiredHeight + " height and " + desiredWidth + " width");

                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setData(data.getData());
                // Output size and aspect are both given as the target dimensions, for example 960
                // and 800 for each width and height pair.
                cropIntent.putExtra("outputX", desiredWidth);
                cropIntent.putExtra("outputY", desiredHeight);
                cropIntent.putExtra("aspectX", desiredWidth);
                cropIntent.putExtra("aspectY", desiredHeight);
                cropIntent.putExtra("scale", false);
                cropIntent.putExtra("noFaceDetection", true);
                cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                // The cropped image goes to outputFile instead of coming back in the result
                // intent.
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                host.launch(cropIntent, cropRequestCode, this);

            } else {
                if (resultCode == Activity.RESULT_OK) {
                    if (outputFile.exists()) {
                        // An empty or absent temp file means the crop produced nothing, and this
                        // becomes a SettingException naming the path.
                        if (outputFile.length() > 0) {
                            try {
                                // Copies into the unused name chosen above. The temp file is
                                // deleted only after a successful copy, and a failed delete is
                                // logged but does not stop the report.
                                long bytesCopied = ProferenceUtils.copyFile(outputFile, localWallpaperFile);
                                ProferenceLog.info("Piped " + bytesCopied + " bytes to new wallpaper file " + localWallpaperFile);
                            } catch (IOException e) {
                                throw new SettingException("Could not pipe", e);
                            }

                            boolean result = outputFile.delete();
                            if (result) {
                                ProferenceLog.verbose("Temporary wallpaper file deleted: " + outputFile.getAbsolutePath());
                            } else {
                                ProferenceLog.error("Could not delete temporary wallpaper file: " + outputFile.getAbsolutePath());
                            }
                        }else {
                            throw new SettingException("Empty: " + outputFile.getAbsolutePath());
                        }
                    } else {
                        throw new SettingException("Missing: " + outputFile.getAbsolutePath());
                    }
                } else {
                    throw new SettingException("Bad result code: " + resultCode);
                }

                // Reports a file URI for the stored copy, which leaves the temp path free for the
                // next configuration.
                host.report(new Wallpaper(Uri.fromFile(localWallpaperFile).toString()));
            }
        }
    }

    @Override
    public final int getIconId() {
        return R.drawable.wallpaper;
    }
}
