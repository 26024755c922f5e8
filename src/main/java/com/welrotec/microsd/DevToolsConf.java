/*
 * Compile-time debug and performance switches, both off, plus a log tag for timing messages.
 */
package com.welrotec.microsd;

public class DevToolsConf {

	public static final boolean DEBUG_MODE = false;
	public static final boolean PERFS_MODE = false;
	public static final String TIMING_TAG = "TIMING_COMMAND";
	
}
