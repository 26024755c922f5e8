package com.welrotec.hse;

/**
 * Timing limits and the status values found at READ_ERROR_OFFSET of a response.
 */
public class LowLevelSDConf {

	/** Time between 2 recall attempts after no response */
	protected static final int TIMEOUT_READ_RECALL_MAX = 5;
	protected static final int TIMEOUT_READ_RECALL_STEP = 5;
	protected static final int TIMEOUT_READ_RECALL_MIN = 1; // ms

	/** Max timout to send command (in ms) */
	protected static final int TIMEOUT_CMD_ATTEMPT = 2000; // ms

	/** Max timout to send command sequence (in ms) */
	protected static final int TIMEOUT_CMD_SEQUENCE_ATTEMPT = 2000; // ms

	/** Response CMD possibilities in READ_COMMMAND */
	protected static final int RESPONSE_CMD_NO_ERROR = 0x00;
	/**
	 * Only 0x00 ends polling. 0x01 and 0x04 keep it going, and 0x02 and 0x03 force a rewrite.
	 */
	protected static final int RESPONSE_CMD_DATA_PENDING = 0x01;
	protected static final int RESPONSE_CMD_BAD_CRC = 0x02;
	protected static final int RESPONSE_CMD_SCRAMBLE_ERROR = 0x03;
	protected static final int RESPONSE_CMD_MULTI_BLOCK_READ = 0x04;

	public static final int FILE_SYSTEM_CACHE = 0x01;

}
