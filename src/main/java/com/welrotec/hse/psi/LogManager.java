package com.welrotec.hse.psi;

import java.util.Vector;

/**
 * Transmits the logging information to the registered loggers.
 * 
 */
public class LogManager {
	
	public static final String TAG = "WELROTEC";

	/** The list of logger */
	private Vector _listLoggers;
	/** The singleton of LogManager */
	private static volatile LogManager _instance = null;


	/**
	 * Constructor in charge of the internal initialization of the 
	 * object.
	 */
	private LogManager() {
		_listLoggers = new Vector();
	}

	/**
	 * Registers a logger if it is not already registered.
	 * 
	 * @param logger
	 */
	public void addLogger(ILog logger) {
		// contains compares with equals, so a logger equal to one already registered is not added
		// twice and its output is not doubled.
		if (!_listLoggers.contains(logger)) {
			_listLoggers.addElement(logger);
		}
	}

	/**
	 * synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized LogManager getInstance() {
		if (_instance == null) {
			_instance = new LogManager();
		}
		return _instance;
	}

	/**
	 * Forwards a message to every registered logger.
	 * 
	 * @param logType
	 *            type of the message
	 * @param tag
	 *            tag of the message
	 * @param logMsg
	 *            message to log
	 */
	public void log(int logType, String tag, String logMsg) {
		// With no registered logger, messages are dropped.
		for (int i = 0; i < _listLoggers.size(); i++)
			((ILog) _listLoggers.elementAt(i)).log(logType, tag, logMsg);
	}

}
