/*
 * Removes the wallpaper folder under /sdcard/.proference together with the files in it. It deletes
 * the directory's entries one by one and only then the directory itself, since java.io.File can
 * delete a directory only when it is empty.
 */
package com.ralsanex.proference.service.fix;

import android.content.Context;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.storage.DataStore;

import java.io.File;

/**
 * Removes the wallpaper directory on the SD card together with its files
 */
public class WallpaperDirFix implements Fix {
    @Override
    public final void fix(final Context context, final DataStore store) {

        File mainDir = new File("/sdcard/.proference");
        File wallpaperDir = new File(mainDir, "wallpaper");        
        // isDirectory is false for a missing path too, so a missing path and a plain file are both
        // logged and skipped.
        if (!wallpaperDir.isDirectory() || !wallpaperDir.exists()) {
            ProferenceLog.info("Fix not required - "+wallpaperDir+" does not exist (or is not a directory:"+wallpaperDir.isDirectory()+")");
        }
        else {
            ProferenceLog.debug("Wallpaper directory exists");
            File[] files = wallpaperDir.listFiles();
            if (files!=null) {
                for (File f : files) {
                    ProferenceLog.debug("Deleting "+f);
                    boolean deletedFile = f.delete();
                    if (!deletedFile) {
                        ProferenceLog.debug("Could not delete");
                        // The first entry that cannot be deleted ends the fix and leaves the
                        // directory in place.
                        return;
                    }
                }
                ProferenceLog.info("Wallpaper files deleted");
            }
            else 
                ProferenceLog.warn("listFiles() returned null");                        
            // Also reached when listFiles returned null; the delete then succeeds only if the
            // directory is already empty.
            boolean deleteDir = wallpaperDir.delete();
            if (deleteDir)
                ProferenceLog.info("Directory removed - fix complete");
            else 
                ProferenceLog.warn("Could not delete directory");
        }
    }
}
