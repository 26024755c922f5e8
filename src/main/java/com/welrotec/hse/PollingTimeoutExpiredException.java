/*
 * Signals that LowLevelCommand.writeAndRead kept polling past the 2000 ms limit; sendCommand
 * catches it and returns null.
 */
package com.welrotec.hse;

import com.welrotec.microsd.MicroSDException;

public class PollingTimeoutExpiredException extends MicroSDException {

	private static final long serialVersionUID = -1610796897583618772L;

}
