package com.welrotec.hse;

import com.welrotec.hse.psi.FileAccessManager;
import com.welrotec.hse.psi.ILog;
import com.welrotec.hse.psi.LogManager;
import com.welrotec.microsd.MicroSDException;
import com.welrotec.osmosis.hexparse.ArrayTool;

import java.io.IOException;

/**
 * This class provides an abstraction level of communication below commands
 * system. Its responsibilities are to write command in "System Command" file
 * and polling the return command.
 */
class LowLevelCommand {

	public static final String TAG = "LowLevelCommand";

	/**
	 * Byte positions inside a 512-byte exchange block. The command id and the WID sit at the same
	 * offsets in the written command and in the response read back.
	 */
	public static final int READ_COMMAND_ID_OFFSET = 11;
	public static final int READ_WID_OFFSET = 9;
	public static final int READ_ERROR_OFFSET = 13;

	public static final int WRITE_COMMAND_ID_OFFSET = 11;
	public static final int WRITE_WID_OFFSET = 9;

	/**
	 * Offsets 510 and 511 assume both the command and every buffer returned by readBuffer are at
	 * least 512 bytes long. A shorter array makes the echo check throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int CMD_CHECKSUM_OFFSET_1 = 510;
	public static final int CMD_CHECKSUM_OFFSET_2 = 511;
	public static final int CMD_LENGTH_OFFSET_1 = 14;
	public static final int CMD_LENGTH_OFFSET_2 = 15;

	public static final int TIMEOUT_RECALL_DELAY_MS = 1; // ms

	/** To get WID */
	private RWIdCommand _rwIdCommand = RWIdCommand.getInstance();

	/** The address index of the read buffer */
	private int _addressIndex;

	/** Logger */
	private LogManager _logger = LogManager.getInstance();

	/** Constructor */
	public LowLevelCommand() {
		_addressIndex = 0;
	}

	/**
	 * Send a command (byte array) and return the result.
	 * 
	 * @param command
	 *            : byte array to send
	 * @return byte array : result
	 */
	protected byte[] sendCommand(byte[] command) {

		// Increment the RWID counter
		_rwIdCommand.getNextId();
		// Stays null when writeAndRead throws, including on the 2000 ms polling timeout, so
		// callers get null instead of an exception.
		byte[] response=null;
		try {
			synchronized (command) {

				// Write command and return response (loop on reading buffer)
				response = writeAndRead(command);

			}
		} catch (MicroSDException e) {
			
		} catch (IOException e) {
			
		}


		return response;
	}

	/**
	 * A method to write the command and poll (read) the response.
	 * 
	 * Timeout : 2 sec
	 * 
	 * @param command
	 *            : command to send
	 * @return byte array : response read
	 * @throws PollingTimeoutExpiredException
	 */
	protected byte[] writeAndRead(byte[] command)
			throws PollingTimeoutExpiredException, IOException {
		FileAccessManager fileAccess = FileAccessManager.getInstance();
		byte[] response = null;
		boolean writeNotOk = false;
		boolean readNotOk = false;
		long refTime = System.currentTimeMillis();

		// The outer loop writes the command again only after a bad CRC or scramble error status.
		// The inner loop keeps polling while the reply is an echo, pending, multi-block or an
		// unknown status.
		do {
			// Write Buffer
			fileAccess.writeBuffer(command);

			// Wait before polling
			waitMs(5);

			do {
				// Poll Response CMD from address index
				response = fileAccess.readBuffer(_addressIndex);

				// Check Command Echo
				if (response[CMD_CHECKSUM_OFFSET_1] == command[CMD_CHECKSUM_OFFSET_1]
						&& response[CMD_CHECKSUM_OFFSET_2] == command[CMD_CHECKSUM_OFFSET_2]
						&& response[CMD_LENGTH_OFFSET_1] == response[CMD_LENGTH_OFFSET_1]
						&& response[CMD_LENGTH_OFFSET_2] == response[CMD_LENGTH_OFFSET_2]
						&& ArrayTool.equals(response, command)) {

					// Echo of the command: read the next index
					_addressIndex++;
					// An exact copy of the command means the card has not answered at this index
					// yet. _addressIndex is never reset, so the next command starts polling where
					// this one stopped.
					readNotOk = true;
					// check Command Id and WID
				} else if (response[READ_COMMAND_ID_OFFSET] == command[WRITE_COMMAND_ID_OFFSET]
						&& response[READ_WID_OFFSET] >= command[WRITE_WID_OFFSET]) {

					// Reached when the command id matches and the reply WID is not below the one
					// sent. The status byte then decides whether to stop, poll again or rewrite.
					switch (response[READ_ERROR_OFFSET]) {

					// Command successfull
					case LowLevelSDConf.RESPONSE_CMD_NO_ERROR:
						_logger.log(ILog.WARN,
								TAG, "RESPONSE_CMD_NO_ERROR");

						// This is the only case that leaves both loops and returns the response.
						readNotOk = false;
						writeNotOk = false;
						break;
					// Command not ready
					case LowLevelSDConf.RESPONSE_CMD_DATA_PENDING:
						_logger.log(ILog.WARN,
								TAG, "RESPONSE_CMD_DATA_PENDING");

						readNotOk = true;
						writeNotOk = false;
						break;
					// Command Failed
					case LowLevelSDConf.RESPONSE_CMD_BAD_CRC:
						_logger.log(ILog.WARN,
								TAG, "RESPONSE_CMD_BAD_CRC");
						readNotOk = false;
						// Ends the inner loop so that the outer loop writes the same command
						// again.
						writeNotOk = true;
						break;
					case LowLevelSDConf.RESPONSE_CMD_SCRAMBLE_ERROR:
						// Command Failed
						_logger.log(ILog.WARN,
								TAG, "RESPONSE_CMD_SCRAMBLE_ERROR");
						readNotOk = false;
						writeNotOk = true;
						break;
					case LowLevelSDConf.RESPONSE_CMD_MULTI_BLOCK_READ:
						// Read the next block
						_logger.log(ILog.WARN,
								TAG, "RESPONSE_CMD_MULTI_BLOCK_READ");
						// Data continues in the next block, so the next read uses the next index.
						_addressIndex++;
						readNotOk = true;
						break;
					default:
						_logger.log(ILog.WARN,
								TAG, "default");
						writeNotOk = false;
						readNotOk = true;
						break;
					}
				} else {
					// Neither an echo nor a matching reply, so the next index is tried.
					_addressIndex++;
					readNotOk = true;
					writeNotOk = false;
				}
				// 2 sec timeout
				if ((refTime + LowLevelSDConf.TIMEOUT_CMD_ATTEMPT) <= System
						.currentTimeMillis()) {
					// refTime is taken once before the first write, so the 2000 ms limit covers
					// all rewrites and polls together.
					throw new PollingTimeoutExpiredException();
				}
			} while (readNotOk);
		} while (writeNotOk);

		return response;
	}

	public void waitMs(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e1) {
			Thread.currentThread().interrupt();
		}
	}
}
