package com.welrotec.microsd.command;

/**
 * Exception liee a une mauvaise trame APDU
 * 
 *
 */
public class BadAPDUFormatException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 4035842666801412288L;

}
