package com.welrotec.hse;

import com.welrotec.hse.psi.FileAccessManager;
import com.welrotec.hse.psi.UnknownFilePathException;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <b>SecureSD</b> is a Java Class to use Secure MMC Enhanced (SD Card Version).
 * <table border=0>
 * <tr bgcolor="#EEEEFF" align=center class="TableTitleColor">
 * <td><b>Available functions</b></td>
 * <td width=150></td>
 * </tr>
 * <tr bgcolor="#F0E68C" align="center">
 * <td>sendCommand(byte[])</td>
 * <td align="left">send an APDU command over the SPI interface,the answer is returned as return parameter</td>
 * </tr>
 * </table>
 * 
 */
public class SecureSD {

	/**
	 * Reset types for iccReset; connect uses COLD_RESET.
	 */
	public static final int COLD_RESET = 0x00;
	public static final int WARM_RESET = 0x01;

	public static final int OUT_OF_FIELD = 0x00;
	public static final int IN_FIELD = 0x01;

	FileAccessManager _fileAccess = null;
	private LowLevelCommand _lowLevelCmd = null;

	private Timer timer;

	/**
	 * Default constructor.
	 * 
	 */
	public SecureSD() {
		super();
		// Initalisation de la classe physique
		_lowLevelCmd = new LowLevelCommand();
		_fileAccess = FileAccessManager.getInstance();

	}

	/**
	 * Writes a command in "SYSTEM_COMMAND" buffer and read the response in
	 * "READ_COMMAND_BUFFER" buffer while it fills the two buffer in order to
	 * verify that the response is not the fixated command.
	 * 
	 * @param command
	 *            : The command to write in "SYSTEM_COMMAND" buffer.
	 * @return response : The response read in "READ_COMMAND_BUFFER".
	 * @throws UnknownFilePathException
	 * 
	 */

	public byte[] sendCommand(byte[] command) throws UnknownFilePathException {

		// Without an exchange file, no write is attempted and UnknownFilePathException is thrown.
		if (_fileAccess.exchangeFileExist()) {

			// Locking on the shared LowLevelCommand keeps one exchange at a time, since its read
			// index and the card buffer belong to that one instance.
			synchronized (_lowLevelCmd) {

				return _lowLevelCmd.sendCommand(command);

			}

		} else {
			throw new UnknownFilePathException();
		}

	}

	/**
	 * true reads buffer index 0 every 3000 ms, starting after 3000 ms. false cancels the timer and
	 * drops it.
	 */
	public void enableTimer(boolean state) {
		if (state) {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();

			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						_fileAccess.readBuffer(0);
					} catch (IOException e) {
					}
				}
			},3000, 3000);
		} else {
			// The null check lets disabling run even if the timer was never enabled.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

}
