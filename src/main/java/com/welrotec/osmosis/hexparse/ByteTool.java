package com.welrotec.osmosis.hexparse;

/**
 * Byte to hex and byte to integer conversions. Hex letters are upper case.
 */
public class ByteTool {

	/**
	 * @return the byte as two hex digits, for example 0x05 gives "05"
	 */
	public static String toHex(byte value) {
		return StringTool.leftZeroPad(IntegerTool.toHex(value & 0xFF), 2);
	}

	/**
	 * @return two hex digits a byte, with no separator
	 */
	public static String arrayToHexString(byte[] array) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			hex.append(toHex(array[i]));
		}
		return hex.toString();
	}

	/**
	 * @return the bytes read as a big-endian unsigned value, for example {0x01, 0x2C} gives 300
	 */
	public static int arrayToInt(byte[] array) {
		int value = 0;
		for (int i = 0; i < array.length; i++) {
			value = (value << 8) | (array[i] & 0xFF);
		}
		return value;
	}

}
