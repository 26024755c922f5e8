package com.welrotec.osmosis.hexparse;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public class ArrayTool {

	/**
	 * @return true when both arrays have the same length and the same bytes
	 */
	public static boolean equals(byte[] first, byte[] second) {
		return Arrays.equals(first, second);
	}

}
