/*
 * On click, copies the store's database file through writeBackup into a fixed-name file at the
 * root of external storage and toasts the outcome.
 */
package com.ralsanex.proference;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Export the database file to external storage */
final class ExportDatabaseListener implements View.OnClickListener {
	/** The instance of the Activity */
	final Proference owner;

	ExportDatabaseListener(Proference proference) {
		owner = proference;
	}

	@Override
	public final void onClick(View v) {
		final File file = new File(Environment.getExternalStorageDirectory(),
				"/proferenceExportedFbFile.sqlite");

		//we need a OutputStream to write the file
		OutputStream exportFile = null;
		try
		{
			exportFile = new FileOutputStream(file);
			// writeBackup never closes the stream it is given, so the finally block below does; it
			// also catches its own read failures, so the catch here only sees failure to open the
			// output file.
			ProferenceUtils.writeBackup(exportFile, Proference.instance);
			Toast.makeText(Proference.instance, "DONE", Toast.LENGTH_LONG).show();
		}
		catch(IOException ex)
		{
			ProferenceLog.logThrowable("Could not export DB", ex);
			Toast.makeText(Proference.instance, "Could not export BD",
					Toast.LENGTH_LONG).show();
		}
		finally 
		{
			if (exportFile != null) 
			{
				try {
	           	exportFile.close();
	           }
			   catch (IOException ioe) 
			   {
				}
			}
		}
	}
}
