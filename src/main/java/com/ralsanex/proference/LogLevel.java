package com.ralsanex.proference;

/** Log levels for log messages. */
enum LogLevel {
	/**
	 * This order is not a severity ranking. ProferenceLog switches on each constant by name.
	 */
	Error, Info, Debug, Verbose, Warn
}
