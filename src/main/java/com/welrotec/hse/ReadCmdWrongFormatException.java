/*
 * Checked error that SDCardManager catches, returning null, 0 or an empty ATR instead.
 */
package com.welrotec.hse;

import com.welrotec.microsd.MicroSDException;

public class ReadCmdWrongFormatException extends MicroSDException {

	private static final long serialVersionUID = -5378291479288819715L;

}
