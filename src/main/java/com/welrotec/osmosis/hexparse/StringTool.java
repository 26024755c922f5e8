package com.welrotec.osmosis.hexparse;

/**
 * Conversions between hex, binary digit strings and bytes. Hex letters are upper case.
 */
public class StringTool {

	/**
	 * @return the string left-padded with '0' to the given length; a longer string is unchanged
	 */
	public static String leftZeroPad(String value, int length) {
		StringBuilder padded = new StringBuilder();
		for (int i = value.length(); i < length; i++) {
			padded.append('0');
		}
		return padded.append(value).toString();
	}

	/**
	 * @return one byte for each two hex digits, for example "0100" gives {0x01, 0x00}
	 */
	public static byte[] hexToByteArray(String hex) {
		byte[] array = new byte[hex.length() / 2];
		for (int i = 0; i < array.length; i++) {
			array[i] = (byte) hexToInt(hex.substring(2 * i, 2 * i + 2));
		}
		return array;
	}

	public static int hexToInt(String hex) {
		return Integer.parseInt(hex, 16);
	}

	/**
	 * @return one hex digit for each four binary digits, for example "00000101" gives "05"
	 */
	public static String binToHex(String bin) {
		return leftZeroPad(IntegerTool.toHex(Integer.parseInt(bin, 2)), (bin.length() + 3) / 4);
	}

	/**
	 * @return four binary digits for each hex digit, for example "05" gives "00000101"
	 */
	public static String hexToBin(String hex) {
		return leftZeroPad(Integer.toBinaryString(hexToInt(hex)), 4 * hex.length());
	}

}
