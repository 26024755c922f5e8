package com.welrotec.hse.psi;

/**
 * This Interface provides levels of log an interface between the Logger and
 * Usage.
 * 
 */
public interface ILog {

	/**
	 * Levels are plain ints from 0 to 4. LogManager forwards them unchanged, so each logger does
	 * its own filtering.
	 */
	public static final boolean DEBUG_ON = false;
	
	// Type of logs
	/** Verbose messages log */
	int VERBOSE = 0;
	/** Error messages log */
	int ERROR = 1;
	/** Warning messages log */
	int WARN = 2;
	/** Information messages log */
	int INFO = 3;
	/** Debug messages log */
	int DEBUG = 4;

	/**
	 * Log a message
	 * 
	 * @param logType
	 *            type of the message
	 * @param tag
	 *            tag of the message
	 * @param logMsg
	 *            message to log
	 */
	public void log(int logType, String tag, String logMsg);

}
