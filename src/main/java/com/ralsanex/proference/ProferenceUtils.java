/*
 * Static helpers for the application: describing affected rules and settings as text, copying
 * files and streams, writing a backup of the store's database file, fetching a location fix over
 * HTTP, and small string helpers. Both settings descriptions read SettingManager's current and
 * original maps and print the newest entry of each history first. The stream helpers differ in
 * whether they close their streams and whether they reject empty input.
 */
package com.ralsanex.proference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ralsanex.proference.location.LocationRequestEntity;
import com.ralsanex.proference.setting.AbstractSetting;
import com.ralsanex.proference.setting.Setting;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.setting.SettingManager;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.RuleOption;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.HttpConnectionParams;

/** Utilities */
public final class ProferenceUtils {
	
	/** Ascertain and describe which rules are affected by this error */
	public static String describeAffectedRules(final Set<String> dueRules) {
		// dueRules must not be null; none, one and several rules each pick a different string
		// resource.
		final Context ctx = ProferenceApplication.getContext();
		String msg = null;
		if (dueRules.size() <= 0) {
			msg = ctx.getString(R.string.rule_none_affected);
		} else if (dueRules.size() == 1) {
			msg = ctx.getString(R.string.rule_1_affected,
						dueRules.toArray()[0]);
		} else {
			// Several rules are quoted and joined with commas, the last with an ampersand: a set
			// iterating a, b, c gives "'a', 'b' & 'c'".
			final StringBuilder sb = new StringBuilder();
			final int s = dueRules.size();
			int c = 0;
			for (String r : dueRules) {
				if (c == s - 1 && s > 1) {
					sb.append(" & ");
				} else if (c < s && c > 0) {
					sb.append(", ");
				}
				sb.append('\'').append(r).append('\'');
				c++;
			}
			msg = ctx.getString(R.string.rule_X_affected, sb);
			}
			return msg;
		}
	
	/** Copy a whole file */
	public static long copyFile(final File src, final File dest)
			throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			// pipeStreams closes both streams itself; the closes in the finally block still matter
			// when opening dest fails after src was opened.
			input = new FileInputStream(src);
			output = new FileOutputStream(dest);
			return pipeStreams(input, output);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ioe) {
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException ioe) {
				}
			}
		}
		
	}

	/** Pipe an input stream into an output stream */
	public static long pipeStreams(InputStream input, OutputStream output)
			throws IOException {
		if (input == null) {
			throw new IllegalArgumentException();
		}
		if (output == null) {
			throw new IllegalArgumentException();
		}
		long bytesRead = 0L;
		final byte[] buffer = new byte[1024];
		int len;
		// The finally block closes both streams on every path, so callers cannot reuse them
		// afterwards.
		try {
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
				bytesRead += len;
			}
		} finally {
			try {
				input.close();
			} catch (IOException ioe) {
			}
			try {
				output.close();
			} catch (IOException ioe) {
			}
		}
		// An empty source is an error: bytesRead stays 0 and an IOException is thrown after the
		// streams are closed.
		if (bytesRead < 1L) {
			throw new IOException("No bytes piped");
		}
		return bytesRead;
	}

	/**
	 * Unlike pipeStreams, copies in 1024-byte chunks without closing either stream and accepts an
	 * empty source.
	 */
	public static void copyStreams(final InputStream input,
			final OutputStream output) throws IOException {
		if (input == null) {
			throw new IllegalArgumentException();
		}
		if (output == null) {
			throw new IllegalArgumentException();
		}
		final byte[] buffer = new byte[1024];
		int len;
		while ((len = input.read(buffer)) != -1) {
			output.write(buffer, 0, len);
		}
	}

	/** Get the stack trace for and exception. Returns "<No stack trace>" 
	 * if t is null! */
	public static CharSequence stackTraceText(Throwable t) {
		CharSequence text;
		// Null gives the placeholder text; otherwise every throwable in the cause chain is
		// appended, each after the first prefixed "Caused by ".
		if (t == null) {
			text = "<No stack trace>";
		} else {
			final StringBuilder sb = new StringBuilder();
			boolean first = true;
			do {
				if (!first) {
					sb.append("Caused by ");
				}
				appendStackTrace(sb, t);
				first = false;
				t = t.getCause();
			} while (t != null);
		text = sb;
		}
		return text;
	}

	private static void appendStackTrace(StringBuilder sb, Throwable t) {
		// Lines end in "\n\r"; a null message prints as "null", and frames read "   at
		// class(method:line)".
		sb.append(t.getClass().getName() + ": " + t.getMessage() + "\n\r");
		for (StackTraceElement el : t.getStackTrace()) {
			sb.append("   at " + el.getClassName() + "(" + 
							el.getMethodName() + ":" + 
							el.getLineNumber() + ")\n\r");
		}
	}

	public static String truncate(String str, int i) {
		// Keeps the first i characters and adds an ellipsis only when cutting: truncate("abcdef",
		// 3) gives "abc...", while truncate("abc", 3) gives "abc".
		return str.length() > i ? str.substring(0, i) + "..." : str;
	}

	/** Get a text description of all current settings */
	public static CharSequence describeSettings(Context context) {
		final StringBuilder result = new StringBuilder();
		final Map<Class<?>, List<Setting<?>>> curMap = 
				SettingManager.getSettings();
		// We want to show the original settings too
		final Map<Class<?>, AbstractSetting<?>> origMap = 
				SettingManager.getOriginalSettings();
		// Want to show all settings, so use the registered names
		final List<RuleOption> prefs = 
				ConfiguratorRegistry.settingsFor(null, Collections.<String>
								emptyList());
		// Iterates every registered option rather than only the classes with settings, so options
		// without a history still get a line.
		for (final RuleOption opt : prefs) {
			Class<?> cl = opt.getConfigClass();
			final List<Setting<?>> curHistory = curMap.get(cl);
			if (curHistory != null && curHistory.size() > 0) {
				// Index 0 of a history is the setting in force, printed as "Set"; later entries
				// are listed beneath it, indented.
				final Setting<?> cur = curHistory.get(0);
				result.append(cl.getSimpleName());
				result.append("\n    Set:");
				result.append(truncate(cur.getValue().toString(), 50));
				result.append(" from " + ((AbstractSetting<?>) cur).getLabel()
						+ " (priority " + cur.getPriority() + ")");
				for (int i = 1; i < curHistory.size(); i++) {
					Setting<?> old = curHistory.get(i);
					result
							.append("\n        \\_ ")
							.append(
									((AbstractSetting<?>) old).getLabel()
											+ " (priority "
											+ old.getPriority() + ") Set:"
											+ truncate(old.getValue().toString(), 50));
				}
				result.append("\n    Cur:");
				try {
					// Cur is the live value read through the setting; a SettingException shows as
					// "#ERR#" instead of ending the report.
					result.append(cur.readValue(context));
				} catch (SettingException se) {
					result.append("#ERR#");
				}
				result.append("\n    Orig:").
					append(((AbstractSetting<?>) origMap.get(cl)).getValue());
			} else {
				try {
					// With no history, a fresh instance from the no-argument constructor reads the
					// live value; any failure, reflective or from readValue, is logged and noted
					// in the text.
					Setting<?> cur = (Setting<?>) cl.newInstance();
					result.append("No setting for " + cl.getSimpleName());
					result.append("\n\tCurrently " + cur.readValue(context));
				} catch (Exception e1) {
					ProferenceLog.logThrowable("Error determining setting for " 
							+ cl, e1);
					result.append("\n\tCould not determine setting "
							+ cl.getSimpleName());
				}
			}
			result.append('\n');
		}
		return result;
	}

	/** Verify that the current and original settings are in sync */
	public static CharSequence describeSettingsStrict(Context context) {
		final StringBuilder result = new StringBuilder();
		final Map<Class<?>, List<Setting<?>>> curMap = 
				SettingManager.getSettings();
		final Map<Class<?>, AbstractSetting<?>> origMap =
				SettingManager.getOriginalSettings();

		// Walks only classes present in the current map; the first null or empty list logs an
		// error and returns a short message, dropping the text built so far.
		for (final Class<?> cl : curMap.keySet()) {
			final List<Setting<?>> curHistory = curMap.get(cl);
			if (curHistory != null && curHistory.size() > 0) {
				final Setting<?> cur = curHistory.get(0);
				result.append(cl.getSimpleName());
				result.append("\n    Set:");
				result.append(truncate(cur.getValue().toString(), 50));
				result.append(" from " + ((AbstractSetting<?>) cur).getLabel()
						+ " (priority " + cur.getPriority() + ")");
				for (int i = 1; i < curHistory.size(); i++) {
					Setting<?> old = curHistory.get(i);
					result
							.append("\n        \\_ ")
							.append(
									((AbstractSetting<?>) old).getLabel()
											+ " (priority "
											+ old.getPriority() + ") Set:"
											+ truncate(old.getValue().toString(), 50));
				}
				result.append("\n    Cur:");
				try {
					result.append(cur.readValue(context));
				} catch (SettingException se) {
					result.append("#ERR#");
				}
				result.append("\n    Orig:").
					append(((AbstractSetting<?>) origMap.get(cl)).getValue());
			} else {
				StringBuilder err = new StringBuilder();
				err.append(cl).append(" has a").append(curHistory == null
						? " null" : "n empty").append(" list");
				ProferenceLog.error(err.toString());
				return "Error - see log";
			}
			result.append('\n');
		}
	
		return result;
	}

	/** Write the DB backup file. */
	public static void writeBackup(OutputStream exportFile, 
			final Context ctx) {

		final String currentDBPath;
		InputStream input = null;
		// The path comes from the store; a null path shows a toast and writes nothing.
		currentDBPath = ProferenceApplication.getStore().getDatabaseName();
		if (null == currentDBPath) {
			Toast.makeText(ctx, "Backup failed", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			input = new FileInputStream(currentDBPath);
			// Copies the database file in 64-byte chunks; exportFile belongs to the caller and is
			// never closed here.
			final byte[] buf = new byte[64]; // Holds bytes read for every pass
			int readCount = 0;
			while ((readCount = input.read(buf)) != -1) {
				exportFile.write(buf, 0, readCount);
			}
		} catch (FileNotFoundException fnf) {
			// A missing database file is only logged, with no toast, unlike a read or write
			// failure below.
			ProferenceLog.warn("No backup file found");
			return;
		} catch (IOException ioe) {
			ProferenceLog.logThrowable("Could not read backup file", ioe);
			Toast.makeText(ctx, "Adding Store data file failed",
					Toast.LENGTH_LONG).show();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ioe) {
				}
			}
		}

	}

	/** Use the Google service for a location fix */
	@SuppressLint("NewApi")
	public static final GeoFix fetchLocation(int mobileCountryCode,
			int mobileNetCode) throws IOException {
		final AndroidHttpClient httpClient = AndroidHttpClient.newInstance("Proference");
		try {
			// Connection timeout of 2000 ms; the target address is read from the "location.url"
			// preference, with a built-in default.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 2000);

			// The address can be pointed elsewhere with the preference "location.url".
			HttpPost req = new HttpPost(PreferenceManager.getDefaultSharedPreferences(ProferenceApplication.getContext())
					.getString("location.url", "http://www.google.com/glm/mmap"));
			// Write the Cell ID data
			req.setEntity(new LocationRequestEntity(mobileCountryCode,
					mobileNetCode));
			// Read the result with ByteArrayResponseHandler
			InputStream ins = httpClient.execute(req,
					new ByteArrayResponseHandler());
			// The reply is read big-endian through DataInputStream; the handler has already thrown
			// for any status of 300 or more.
			DataInputStream dis = new DataInputStream(ins);
			dis.readShort(); // discard
			dis.readByte(); // discard
			// Only a code of 0 goes on to read a fix; any other value becomes an IOException
			// naming the code.
			int code = dis.readInt();
			if (code == 0) {
				// Coordinates are integers divided by 1.0E6, e.g. 51500000 gives 51.5.
				double lat = dis.readInt() / 1.0E6D;
				double lon = dis.readInt() / 1.0E6D;
				dis.readInt(); // discard
				int acc = dis.readInt();
				dis.readUTF(); // discard
				// The accuracy read is multiplied by 110 before storing, e.g. 10 becomes 1100.
				return new GeoFix(lat, lon, acc * 110);
			} else {
				throw new IOException("Bad return code: " + code);
			}
		} finally {
			// The connection manager is shut down and the client closed whether the request
			// succeeds or throws.
			httpClient.getConnectionManager().shutdown();
			httpClient.close();
		}
	}

	/** Remove all quotes from a string */
	public static String dequote(String s) {
		if (s != null) {
			ProferenceLog.debug("De-quoting " + Arrays.toString(s.toCharArray()));
			final StringBuilder sb = new StringBuilder(s);
			// Removes every double-quote character wherever it occurs, so a quoted ab becomes ab;
			// null is logged and returned as null.
			while (sb.indexOf("\"") >= 0) {
				sb.deleteCharAt(sb.indexOf("\""));
			}
			ProferenceLog.debug("Returning " + 
					Arrays.toString(sb.toString().toCharArray()));
			return sb.toString();
		} else {
			ProferenceLog.debug("De-quoting <null>");
			return null;
		}
	}

}
