/*
 * Builds a diagnostic report in the background and hands it to a send chooser. The plain-text body
 * gathers device, service, monitor, settings, event, rule-status and recent-log details. A zip on
 * external storage holds the app log, the full system log, a database backup and a text dump of
 * the stored configuration. Progress moves from 1 to 2 across these two phases. Most failures are
 * logged or folded into the body, so the rest of the report still goes out.
 */
package com.ralsanex.proference.ui;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.ralsanex.proference.FileLogger;
import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.service.EventHistory;
import com.ralsanex.proference.service.Event;
import com.ralsanex.proference.service.MonitorManager;
import com.ralsanex.proference.service.MonitorType;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.setting.DefaultSettings;
import com.ralsanex.proference.storage.DataStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Async task that builds an error report with a zipped attachment and offers it to an app chosen by the user.
 */
public final class ErrorReportTask extends AsyncTask {

	private final Context context;
	/**
	 * Shows the two-step progress; sendReport dismisses it once the attachment step is over.
	 */
	private final ProgressDialog progressDialog;

	public ErrorReportTask(final ProgressDialog pDialog, final Context ctx) {
		this.progressDialog = pDialog;
		this.context = ctx;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Two steps: the body text is built, then the attachment is built or fails.
		this.progressDialog.setMax(2);
		ConfiguratorRegistry.nextId();
	}

	@Override
	protected final Object doInBackground(final Object... args) {
		return sendReport();
	}

	@Override
	protected final void onProgressUpdate(final Object... values) {
		super.onProgressUpdate((Integer[]) values);
		// publishProgress is only called with a single Integer, so element 0 is the step reached.
		final Integer val = ((Integer[]) values)[0];
		progressDialog.setProgress((val).intValue());
	}

	private Void sendReport() {
		// ACTION_SEND with a zip type, so the chooser lists apps that accept a zip stream.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("application/zip");

		String[] recipient = new String[] { "reports@mail.example" };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipient);

		final String subject = "Proference error report";
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

		String emailText = buildReport(context);
		this.publishProgress(new Integer[] { 1 });
		try {
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, createAttachment(context));
		}
		catch (IOException e) {
			// If the attachment can't be built, the report still goes out: the stack trace is
			// appended to the body and EXTRA_STREAM is left unset.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			emailText += "\n\r\n\rFailed to build attachment:\n\r" + sw;
		}
		this.publishProgress(new Integer[] { 2 });
		// Dismissed before the chooser opens, whether or not the attachment succeeded.
		this.progressDialog.dismiss();

		// EXTRA_TEXT is set last so that it includes any attachment failure text.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);

		Intent chooserIntent = Intent.createChooser(emailIntent, "Choose app to send error log");
		context.startActivity(chooserIntent);
		return null;
	}

	private static String buildReport(Context ctx) {
		StringBuilder monitorData = new StringBuilder();
		// The monitor section falls back to a single note when the service or its monitor
		// controller does not exist yet.
		if(Service.getInstance() == null || Service.getInstance().getMonitorController() == null) {
			monitorData.append("Service not started");
		}
		else {
			MonitorManager monitorManager = Service.getInstance().getMonitorController();
			for (MonitorType monitorType : monitorManager.getMonitors().keySet()) {
				boolean enabled = monitorManager.isEnabled(monitorType);
				// A newline goes only between entries, so the section has no leading or trailing
				// line break.
				if (monitorData.length() > 0) {
					monitorData.append('\n');
				}
				monitorData.append(monitorType + " monitor is " + (enabled ? "en" : "dis") + "abled");
			}
		}

		ComponentName componentName = new ComponentName(ctx, Service.class);
		PackageInfo info = null;
		try {
			// Package info supplies the version name for the first report line; a lookup failure
			// is only printed.
			info = ctx.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}

		long elapsedRealtime = SystemClock.elapsedRealtime();
		// Uptime is split from the milliseconds since boot: for 90,061,000 ms, days = 1, hours =
		// 25 % 24 = 1, mins = 1501 % 60 = 1 and totalMins = 1501.
		int days = (int) (elapsedRealtime / 86400000L);
		int hours = (int) (elapsedRealtime / 3600000L % 24);
		int mins = (int) (elapsedRealtime / 60000L % 60);
		int totalMins = (int) (elapsedRealtime / 1000 / 60);
		final String upTime = String.format("Up %d days %d hrs %d mins (%d mins or %d millis)", days, hours, mins, totalMins, elapsedRealtime);

		String logcat = "";
		try {
			// Only the last 100 lines of the app-tagged logcat go into the body; on failure the
			// exception type and message go there instead.
			logcat = readLogcat().toString();
		}
		catch (IOException e){
			logcat = "Error("+e.getClass().getSimpleName()+"): " + e.getMessage();
		}

		// Sections appear in a fixed order: version and device, state, monitors, strict then full
		// settings, events, rule statuses and the latest log.
		String emailText = 
				  "Proference v" + info.versionName + "\n\r"
				+ upTime + "\n\r"
				+ "Locale: "+ Locale.getDefault() + "\n\r"
				+ "Hardware: " + Build.MANUFACTURER + " " + Build.MODEL + " \n\r"
				+ "Software: " + Build.DISPLAY + "\n\r"
				+ "Version: " + Build.VERSION.RELEASE + "\n\r"
				+ "\n\r#####    STATE    #####\n\r"
				+ "\n\rService state: " + Service.getState()
				+ "\n\r\n\r" + DeviceState.getInstance()
				+ "\n\r\n\r"
				+ "\n\r#####   MONITORS  #####\n\r"
				+ monitorData
				+ "\n\r\n\r"
				+ "\n\r#####   SETTINGS  #####\n\r"
				+ ProferenceUtils.describeSettingsStrict(ctx)
				+ "\n\r#####   ALL SETTINGS  #####\n\r"
				+ ProferenceUtils.describeSettings(ctx)
				+ "\n\r#####   EVENTS  #####\n\r"
				+ buildEventsText()
				+ "\n\r#####   RULE STATUSES  #####\n\r"
				+ buildRuleStatusText()
				+ "\n\r\n\r##### LATEST LOG #####\n\r"
				+ logcat;

				return emailText;
	}

	/**
	 * Writes the bug report zip file to external storage.
	 * @return Uri of the attachment file
	 * @throws IOException
	 */
	private static Uri createAttachment(Context ctx) throws IOException {
		// The file name is fixed, so each report overwrites the previous attachment on external
		// storage.
		final File attachmentFile = new File(Environment.getExternalStorageDirectory()+"/"+"proference_bug_report.zip");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(attachmentFile);
			// Entries are written in a fixed order, each started with putNextEntry, which closes
			// the previous entry.
			ZipOutputStream zos = new ZipOutputStream(fos);

			ZipEntry logZipEntry = new ZipEntry("proference_log.txt");
			zos.putNextEntry(logZipEntry);
			try {
				// A missing or unreadable app log is logged and leaves this entry empty rather
				// than aborting the zip.
				final FileInputStream logInputStream = new FileInputStream(FileLogger.LOG_FILE);
				try {
					ProferenceUtils.copyStreams(logInputStream, zos);
				}
				finally {
					logInputStream.close();
				}
			}
			catch(IOException e) {
				ProferenceLog.logThrowable("Could not read log file", e);
			}

			zos.putNextEntry(new ZipEntry("system_log.txt"));
			// writeLogcat logs its own errors, so a failed system log also leaves its entry empty.
			writeLogcat(zos);

			zos.putNextEntry(new ZipEntry("proference.sqlite"));
			// An IOException from the backup propagates and ends the attachment step, which
			// sendReport then reports in the body.
			ProferenceUtils.writeBackup(zos, ctx);

			// Write out a text version of the rules and settings
			zos.putNextEntry(new ZipEntry("configAsText.txt"));
			writeConfigText(zos);
			zos.close();
			fos.close();
			attachmentFile.deleteOnExit();
			ProferenceLog.info("Attachment ready");
			// The file URI of the zip's absolute path, passed on as EXTRA_STREAM.
			return Uri.parse("file://"+attachmentFile.getAbsolutePath());
		}
		finally {
			if(fos != null) {
				fos.close();
			}
		}
	}


	private static CharSequence readLogcat() throws IOException {
		LinkedList<String> log = new LinkedList<String>();
		String lineSeparator = System.getProperty("line.separator");
		// -d makes logcat dump its buffer and exit, so the read loop ends; the filter keeps only
		// the Proference tag and silences the rest.
		Process process = Runtime.getRuntime().exec("logcat -d Proference:V *:S -v long100");
		InputStream is = process.getInputStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line;

		while ((line = br.readLine()) != null) {
			log.addLast(line);
			if(log.size() > 100) {
				log.removeFirst();
			}
		}
		br.close();

		CharArrayWriter builder = new CharArrayWriter();
		for(final String fromLog : log) {
			builder.write(fromLog);
			builder.write(lineSeparator);
		}
		return builder.toString();
	}

	private static void writeConfigText(final ZipOutputStream zos) {
		DataStore store = ProferenceApplication.getStore();

		final BufferedWriter w = new BufferedWriter(new OutputStreamWriter(zos));
		List<Rule> rules = store.findAll(Rule.class);
		List<Location> locs = store.findAll(Location.class);
		List<DefaultSettings> defaults = store.findAll(DefaultSettings.class);

		try {
			w.write("#####################\r\n");
			w.write("##                 ##\r\n");
			w.write("##      RULES      ##\r\n");
			w.write("##                 ##\r\n");
			w.write("#####################\r\n");
			// Rules and locations are separated by a blank line; default settings by a single line
			// break.
			for(Rule rule : rules) {
				w.write(rule.toString());
				w.write("\r\n\r\n");
			}

			w.write("#####################\r\n");
			w.write("##                 ##\r\n");
			w.write("##    DEFAULTS     ##\r\n");
			w.write("##                 ##\r\n");
			w.write("#####################\r\n");
			for(DefaultSettings setting : defaults) {
				w.write(setting.toString());
				w.write("\r\n");
			}

			w.write("#####################\r\n");
			w.write("##                 ##\r\n");
			w.write("##    LOCATIONS    ##\r\n");
			w.write("##                 ##\r\n");
			w.write("#####################\r\n");
			for(Location loc : locs) {
				w.write(loc.toString());
				w.write("\r\n\r\n");
			}

			w.flush();	//do NOT call close() otherwise the underlying zos gets closed too.
		} catch (IOException e) {
			// Write errors are logged, not thrown, so createAttachment still goes on to close the
			// zip.
			ProferenceLog.logThrowable("Could not write to zip output stream", e);
		}
	}


	private static CharSequence buildEventsText() {
		// One line per stored event: the time as day/month hour:minute, then the message and its
		// details in brackets.
		final List<Event> events = EventHistory.loadEvents();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM HH:mm");
		StringBuilder builder = new StringBuilder();
		for(Event event : events) {
			builder.append(sdf.format(new Date(event.getTime()))+" "+event.getMessage()+" ("+event.getDetails()+")\n\r");
		}
		return builder;
	}

	/**
	 * Copies the whole dumped system log into the open zip entry; on a non-zero exit it logs the
	 * code and the process's error output line by line.
	 */
	private static void writeLogcat(OutputStream w) {
		try {
			Process process = Runtime.getRuntime().exec("logcat -d");
			InputStream errorStream = process.getInputStream();
			try {
				ProferenceUtils.copyStreams(errorStream, w);
			}
			finally {
				errorStream.close();
			}
			try {
				// Waiting only after stdout is drained lets the exit code be read; the error
				// output is read only when that code is non-zero.
				if(process.waitFor() != 0) {
					ProferenceLog.error("Process returned code "+process.exitValue());
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					ProferenceUtils.pipeStreams(process.getErrorStream(), output);
					BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(output.toByteArray())));
					String line = null;
					while((line = reader.readLine()) != null) {
						ProferenceLog.error(line);
					}
				}
			} catch (InterruptedException e) {
				ProferenceLog.warn("Interrupted whilst waiting for logcat to end");
			}
		}
		catch(IOException e) {
			// IO failures are logged and swallowed, leaving the entry as far as it got.
			ProferenceLog.logThrowable("Could not read log file", e);
		}
	}


	private static CharSequence buildRuleStatusText() {
		StringBuilder builder = new StringBuilder();
		Service service = Service.getInstance();
		if(service != null && service.getMonitors() != null) {
			List<DescribableStatusWrapper> statuses = service.getMonitors().getRuleStatuses();
			// Sorted in place with RuleAdapter.RULE_ORDER before listing.
			Collections.sort(statuses, RuleAdapter.RULE_ORDER);
			for(DescribableStatusWrapper wrapper : statuses) {
				builder.append(((Rule) wrapper.getRule()).getName());
				// Each line is the rule name followed by its override mode, e.g. "Home AUTO".
				switch (((Rule) wrapper.getRule()).getOverride()) {
				case AUTO:
					builder.append(" AUTO");
					break;
				case OFF:
					builder.append(" OFF");
					break;
				case ON:
					builder.append(" ON");
					break;
				default:
					builder.append("Undefined: " + ((Rule) wrapper.getRule()).getOverride());
					break;
				}
				builder.append("\n\r");
			}
		}
		else {
			builder.append("Service not started");
		}
		return builder;
	}

}
