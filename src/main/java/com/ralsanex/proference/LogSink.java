package com.ralsanex.proference;

/**
 * Receives fully formatted log lines. close() runs when logging is turned off or the sink is
 * replaced.
 */
public interface LogSink {

	/** Log an info message */
	void logInfo(String logMe);

	/** Log an error message */
	void logError(String logMe);

	/** Log a debug message */
	void debug(String logMe);

	/** Log a verbose message */
	void logVerbose(String logMe);

	/** Log a warning message */
	void logWarn(String logMe);

	/** Close any open streams etc */
	void close();

}
