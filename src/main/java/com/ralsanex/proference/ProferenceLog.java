/*
 * While enabled, writes each message both to the Android log under the tag "Proference" and to a
 * FileLogger sink; while disabled, the public methods drop messages before log is reached. Every
 * method is synchronized on the class, and the first call of any public method loads the "dev.log"
 * preference, whose setEnabled call marks the logger initialized. log prefixes each line with the
 * time and the caller's class, method and line.
 */
package com.ralsanex.proference;

import android.preference.PreferenceManager;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Wrapper for Android log. */
public final class ProferenceLog {

	/** Enable / disable log */
	private static boolean enabled = true;

	/** Sink for log messages */
	private static LogSink sink = null;

	/** Has this logger been initialized? */
	private static boolean initialized = false;

	/** Date format for logging */
	public static final DateFormat dateFormat = new SimpleDateFormat(
			"d/M HH:mm:ss.SSS ");

	/** Load the 'enabled' preference */
	public static synchronized void loadEnabledPreference() {
		// The current value, true until first changed, is the default when the preference is
		// unset.
		enabled = PreferenceManager.getDefaultSharedPreferences(
				ProferenceApplication.getContext()).getBoolean("dev.log",
				enabled);
		setEnabled(enabled);
	}

	/** Set the logging state */
	public static synchronized void setEnabled(boolean enable) {
		enabled = enable;
		if (enabled) {
			Log.i("Proference", "Logging turned on");
			// The old sink is always closed first, so enabling again while already on replaces it
			// with a fresh FileLogger.
			if (sink != null) {
				sink.close();
			}
			sink = new FileLogger();
		} else {
			Log.i("Proference", "Logging turned off");
			if (sink != null) {
				sink.close();
			}
			sink = null;
		}
		initialized = true;
	}

	public static synchronized void verbose(String message) {
		// Same pattern in each public method: setup on first use, then the enabled check.
		if (!initialized) {
			loadEnabledPreference();
		}
		if (enabled) {
			log(LogLevel.Verbose, message);
		}
	}

	public static synchronized void info(String message) {
		if (!initialized) {
			loadEnabledPreference();
		}
		if (enabled) {
			log(LogLevel.Info, message);
		}
	}

	public static synchronized void debug(String message) {
		if (!initialized) {
			loadEnabledPreference();
		}
		if (enabled) {
			log(LogLevel.Debug, message);
		}
	}

	public static synchronized void error(String message) {
		if (!initialized) {
			loadEnabledPreference();
		}
		if (enabled) {
			log(LogLevel.Error, message);
		}
	}

	public static synchronized void warn(String message) {
		if (!initialized) {
			loadEnabledPreference();
		}
		if (enabled) {
			log(LogLevel.Warn, message);
		}
	}

	/** Log thrown exceptions so the stack trace stays together with the msg */
	public static synchronized void logThrowable(String message, Throwable t) {
		if (!initialized) {
			loadEnabledPreference();
		}
		if (enabled) {
			log(LogLevel.Error, message);
			// Walks the cause chain; every throwable after the first gets a "Caused by " prefix on
			// its header line.
			boolean first = true;
			while (t != null) {
				final StringBuilder sb = new StringBuilder(first ? "" : "Caused by ");
				sb.append(t.getClass().getName()).append(
						t.getMessage() != null ? ": " + t.getMessage() : "");
				log(LogLevel.Error, sb.toString());
				
				for (StackTraceElement el : t.getStackTrace()) {
					String className = el.getClassName();
					// Frames read like "   at a.b.C.run(C:12)", using the class's simple name
					// inside the parentheses.
					final String trace = "   at " + className + "."
							+ el.getMethodName() + "("
							+ className.substring(className.lastIndexOf('.') + 1)
							+ ":" + el.getLineNumber() + ")";
					log(LogLevel.Error, trace);
				}
				t = t.getCause();
				first = false;
			}
		}
	}
	

	/** Log a message */
	private static synchronized void log(final LogLevel level, 
			final String message) {
		// date class.method[line]: message
		final StackTraceElement lastMethod = (new Exception())
				.getStackTrace()[2];
		// Frame 2 of a fresh stack skips log and the public method that called it, so the class,
		// method and line shown belong to the code that asked for the message; any other call
		// depth would record a different frame.
		String className = lastMethod.getClassName();
		// Keeps only the simple class name: "a.b.Foo" becomes "Foo".
		if (className.indexOf(".") != -1) {
			className = className.substring(className.lastIndexOf(".") + 1);
		}
		final StringBuilder sb = new StringBuilder(dateFormat.format(new Date()));
		sb.append(className).append('.').append(lastMethod.getMethodName()).
			append('[').append(lastMethod.getLineNumber()).append(']').
			append(": ").append(message);
		// Each level goes to its matching android.util.Log call and sink method with the same
		// formatted line.
		switch (level) {

		case Verbose:
			Log.v("Proference", sb.toString());
			if (enabled) {
				sink.logVerbose(sb.toString());
			}
			break;
		case Info:
			Log.i("Proference", sb.toString());
			if (enabled) {
				sink.logInfo(sb.toString());
			}
			break;
		case Debug:
			Log.d("Proference", sb.toString());
			if (enabled) {
				sink.debug(sb.toString());
			}
			break;
		case Warn:
			Log.w("Proference", sb.toString());
			if (enabled) {
				sink.logWarn(sb.toString());
			}
			break;
		case Error:
			Log.e("Proference", sb.toString());
			if (enabled) {
				sink.logError(sb.toString());
			}
			break;
		}
	}
}
