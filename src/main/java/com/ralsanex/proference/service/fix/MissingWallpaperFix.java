/*
 * Deletes each stored Wallpaper whose image file no longer exists on disk. It reads from the
 * application store rather than the store argument and turns each wallpaper's value into a file
 * path. For every missing file it deletes the record, flushes the store and broadcasts
 * profCom_DATA_RESTORED, so several missing files give several broadcasts.
 */
package com.ralsanex.proference.service.fix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.setting.Wallpaper;
import com.ralsanex.proference.storage.DataStore;

import java.io.File;
import java.util.List;

/**
 * Patch to handle manually deleted Wallpapers
 */
public class MissingWallpaperFix implements Fix {
    @Override
    public final void fix(final Context context, final DataStore store) {        
        List<Wallpaper> wallpapers = ProferenceApplication.getStore().findAll(Wallpaper.class);
        ProferenceLog.debug("Loaded "+wallpapers.size()+" owners");
        for (final Wallpaper wallpaper : wallpapers) {
        	String uri = wallpaper.getValue().toString();
        	String path = Uri.parse(uri).getPath();
        	File file = new File(path);
        	if (file.exists()) {
        	    ProferenceLog.debug(uri+" exists");
        	}
        	else {
        	    ProferenceLog.debug(uri+" missing");
        		ProferenceApplication.getStore().delete(wallpaper);
                ProferenceApplication.flushStore();
        		context.sendBroadcast(new Intent("profCom_DATA_RESTORED"));
                ProferenceLog.info("Wallpaper deleted");
        	}
        }        
    }
}
