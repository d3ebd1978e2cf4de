/*
 * On click, fills a folder under the public Pictures directory with copies of every Wallpaper in
 * the store: the folder is created if absent or emptied if present, then each file is copied in
 * under its own name.
 */
package com.ralsanex.proference;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ralsanex.proference.setting.Wallpaper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** Copy wallpapers over to Pictures */
final class ExportWallpapersListener implements View.OnClickListener {
	/** The instance of the Activity */
	final Proference owner;

	ExportWallpapersListener(Proference r) {
		owner = r;
	}

	@Override
	public final 
	void onClick(View v) {
		final File destDir = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"proference_exported_wallpapers");
		if (!destDir.exists()) {
			if (!destDir.mkdirs()) {
				Toast.makeText(Proference.instance, "Could not make dest dir",
						Toast.LENGTH_LONG).show();
			}
		} else {
			// Old copies are deleted first; listFiles gives null if the directory cannot be
			// listed, and failed deletions are only logged.
			final File[] acFiles = destDir.listFiles();
			if (acFiles != null) {
				for (final File toDel : acFiles) {
					if (!toDel.delete()) {
						ProferenceLog.warn("Could not delete " + toDel);
					}
				}
			}
		}
		// Go through all wallpapers in the Store and copy them over
		List<Wallpaper> wps = (List<Wallpaper>) ProferenceApplication.
					getStore().findAll(Wallpaper.class);
		
		for (final Wallpaper w : wps) {
			final File orig = new File(
					Uri.parse(w.getValue().toString()).getPath());
			final File newCopy = new File(destDir, orig.getName());
			try {
				// Any failure, including an empty source, which pipeStreams rejects, shows a toast
				// and the loop moves on to the next wallpaper.
				ProferenceUtils.copyFile(orig, newCopy);
				Toast.makeText(Proference.instance, "" + newCopy, Toast.LENGTH_SHORT).show();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				Toast.makeText(Proference.instance,
						"Could not export wallpaper - see log",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	}
