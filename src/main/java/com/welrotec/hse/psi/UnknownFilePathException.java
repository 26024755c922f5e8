/*
 * Thrown by SecureSD.sendCommand and SDCardManager.initLibrary when no exchange file exists.
 */
package com.welrotec.hse.psi;

import com.welrotec.microsd.MicroSDException;

public class UnknownFilePathException extends MicroSDException {

	private static final long serialVersionUID = -1089451029472307095L;

}
