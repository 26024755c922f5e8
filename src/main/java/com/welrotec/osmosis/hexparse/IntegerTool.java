package com.welrotec.osmosis.hexparse;

/**
 * Integer to hex conversion.
 */
public class IntegerTool {

	/**
	 * @return the value in upper case hex, with no padding: 256 gives "100", 3 gives "3"
	 */
	public static String toHex(int value) {
		return Integer.toHexString(value).toUpperCase();
	}

}
