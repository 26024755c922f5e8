/*
 * Common checked base for the library's errors, so one catch covers all of them, as
 * LowLevelCommand.sendCommand does.
 */
package com.welrotec.microsd;

public class MicroSDException extends Exception {

    private static final long serialVersionUID = 7525397289990535447L;

}
