/*
 * Deletes wallpaper*.jpg files in the app's files directory that no stored Wallpaper points to. It
 * maps each Wallpaper's value string to its owner, lists matching files with OrphanFileFilter, and
 * compares each file's file URI string with the map keys. Files without an owner are deleted; a
 * failed delete is reported through Service.addIssue and the loop goes on with the next file.
 * Owned files are only logged with the owner's label.
 */
package com.ralsanex.proference.service.fix;

import android.content.Context;
import android.net.Uri;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.setting.Wallpaper;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.ui.ErrorReport;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Patch to cleanup wallpaper files on disk which no Wallpaper refers to
 */
public class OrphanWallpaperFix implements Fix {
    @Override
    public final void fix(final Context context, final DataStore store) {        
        Map<String, Wallpaper> wallpapers = new HashMap<String, Wallpaper>();
        List<Wallpaper> owners = ProferenceApplication.getStore().findAll(Wallpaper.class);
        
        ProferenceLog.debug("Loaded "+owners.size()+" owners");
        for (final Wallpaper owner : owners) {
            // Keys are the exact string form of the value, so a file matches only if Uri.fromFile
            // yields the identical string; when two Wallpapers share a value, the later one
            // replaces the earlier.
            wallpapers.put(owner.getValue().toString(), owner);
            ProferenceLog.verbose("Mapped "+owner.getValue().toString());
        }
        File[] orphanedFiles = ProferenceApplication.getContext().getFilesDir().listFiles(new OrphanFileFilter(this));
        ProferenceLog.debug("Found "+orphanedFiles.length+" files");
        for (final File file : orphanedFiles) {

            // files named 'wallpaper*.jpg'
            String uri = Uri.fromFile(file).toString();
            if (!wallpapers.containsKey(uri)) {
                ProferenceLog.debug(uri+" has no owner");
                boolean deleted = file.delete();
                if (!deleted) {
                    // A failed delete does not stop the loop; the file stays on disk and the issue
                    // is recorded with the context.
                    Service.addIssue(new ErrorReport(OrphanWallpaperFix.class, File.class, null, "Could not delete orphaned wallpaper file "+uri), context);                    
                }
                else {
                    ProferenceLog.info("Deleted unused Wallpaper file "+uri);
                }
            }
            else 
                ProferenceLog.debug(uri+" is used in Rule "+wallpapers.get(uri).getLabel());

        }
    }
}
