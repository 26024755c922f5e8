package com.welrotec.microsd;

import com.welrotec.hse.ReadCmdWrongFormatException;
import com.welrotec.hse.SecureSD;
import com.welrotec.hse.psi.FileAccessManager;
import com.welrotec.hse.psi.IFileAccess;
import com.welrotec.hse.psi.ILog;
import com.welrotec.hse.psi.LogManager;
import com.welrotec.hse.psi.UnknownFilePathException;
import com.welrotec.microsd.command.ApduCommand;
import com.welrotec.microsd.command.BadAPDUFormatException;
import com.welrotec.microsd.command.ControlRegister;
import com.welrotec.microsd.command.SpiSendCommand;
import com.welrotec.microsd.command.StatusRegister;
import com.welrotec.microsd.command.structure.ReadCommand;
import com.welrotec.microsd.command.structure.WriteCommand;
import com.welrotec.microsd.hwmanagement.FirmwareVersion;
import com.welrotec.microsd.hwmanagement.HardwareManager;
import com.welrotec.microsd.hwmanagement.IManufacturingVersion;
import com.welrotec.osmosis.hexparse.ByteTool;
import com.welrotec.osmosis.hexparse.StringTool;

import java.io.IOException;

/**
 * <b>SDCardManager</b> is a Java Class which manages specific SD Card service,
 * specially for Secure SD (Secure MMC Enhanced SD Card Version).
 * 
 * <table border=0>
 * <tr bgcolor="#EEEEFF" align=center class="TableTitleColor">
 * <td><b>Methods</b></td>
 * <td width=80></td>
 * <td><b>Params</b></td>
 * <td><b> Return</b></td>
 * <td><b> Description</b></td>
 * </tr>
 * <tr bgcolor="#F0E68C" align="center">
 * <td>apduTransmit</td>
 * <td align="left">byte[] apduCommand</td>
 * <td align="left">String</td>
 * <td align="left">Send an APDU command over the SPI protocol</td>
 * </tr>
 * </table>
 * 
 */
public class SDCardManager implements IMicroSDACLController, ISDCardStateListener {

	public static final String TAG = "SDCardManager";
	/** Secure SD Card (Secure MMC Enhanced specific) */
	private SecureSD _secureSD = null;

	/** Class to manage SPI Register request */
	private ControlRegister _controlRegister = null;

	/** Class to manage SPI Register request */
	private SpiSendCommand _spiSendCommand = null;

	/** Class to manage APDU Command request */
	private ApduCommand _apduCmd = null;

	/** Class to get the SPI AUXILIARY Register current stat */
	private StatusRegister _statRegCmd = null;

	/** SPI configuration used as CLF antenna tuning */
	private byte[] _clfAntennaTune = null;
	/** Logger */
	private LogManager _logger;

	private HardwareManager _hardWareManager = null;

	/**
	 * Task in charge of creating all internal structure to allow calls on SD
	 * Card.
	 * 
	 */
	public SDCardManager() {
		super();
		// All command helpers share this one SecureSD, so their exchanges are serialised through
		// its single lock.
		_secureSD = new SecureSD();

		_controlRegister = new ControlRegister(_secureSD);
		_spiSendCommand = new SpiSendCommand(_secureSD);
		_apduCmd = new ApduCommand(_secureSD);
		_statRegCmd = new StatusRegister(_secureSD);

		_logger = LogManager.getInstance();
	}

	@Override
	public void cardInserted() {
	}

	@Override
	public void cardRemoved() {
	}

	/**
	 * Task in charge of initializing the API set the file communication passing
	 * in parameters.
	 * 
	 * @param fileAccess
	 *            the file access
	 * @throws UnknownFilePathException
	 * @throws MicroSDCardNotSupportedException
	 */
	public void initLibrary(IFileAccess fileAccess)
			throws UnknownFilePathException, MicroSDCardNotSupportedException {

		// Must come before the existence check and before any command, since every exchange goes
		// through this singleton.
		FileAccessManager.getInstance().setFileAccess(fileAccess);

		if (FileAccessManager.getInstance().exchangeFileExist()) {

			// Created only here, after the exchange file is found. Methods that use it fail with
			// NullPointerException before a successful init.
			_hardWareManager = new HardwareManager(_secureSD);
			// If reading or writing the configuration throws, _clfAntennaTune keeps its previous
			// value, null on the first init. writeSpiRegisters skips null, so enableACLChip then
			// writes only SPI_MODE_CLESS.
			try {
				// Get SPI File content used as CLF antenna tuning.
				_clfAntennaTune = _hardWareManager.getCLFAntennaConf();
				// Initialize the Spi Registers for CLF antenna tuning.
				writeSpiRegisters(_clfAntennaTune);
			} catch (IOException e) {

			}
		} else {
			throw new UnknownFilePathException();
		}
	}

	public void initLibrary(IFileAccess fileAccess, ILog logger)
			throws MicroSDException {
		// Registered before init so that messages logged during init reach it.
		LogManager.getInstance().addLogger(logger);
		initLibrary(fileAccess);
	}

	public void enableTimer(boolean state) {
		_secureSD.enableTimer(state);
	}

	/**
	 * Method in charge of opening a SPI connection to the library.
	 * 
	 * @throws UnknownFilePathException
	 * 
	 */
	public void connect() throws UnknownFilePathException {
		// Each step waits for the card's reply before the next. A step that times out is not
		// reported here, because sendCommand returns null.
		_logger.log(ILog.INFO, "SDCardManager", "Connect");

		// Clear the Control register
		controlRegisterSet(ControlRegister.CTRL_REG_CLEAR);

		// Exchange LPCDEN configuration
		// Write 0 to spi tag register.
		writeSpiRegisters(MicroSDConf.SPI_MODE_NOUGHT);

		// Write 0x40 to spi tag register.
		writeSpiRegisters(MicroSDConf.SPI_MODE_ISO);

		// Prepare Mode0, LPCDEN=0
		controlRegisterSet(_hardWareManager
				.getCtrRegValue(HardwareManager.STATUS_REG_CONNECT_ID));

		// ICC Reset to go in ACL Power enable status
		iccReset((byte) SecureSD.COLD_RESET);

	}

	/**
	 * Task in charge of closing the connection with the SD Card through the
	 * device API.
	 * 
	 * @throws UnknownFilePathException
	 * 
	 */
	public void disconnect() throws UnknownFilePathException {

		// Write 0 to spi LPCDT register.
		writeSpiRegisters(MicroSDConf.SPI_MODE_NOUGHT);

		// Prepare Mode0, LPCDEN=1
		controlRegisterSet(_hardWareManager
				.getCtrRegValue(HardwareManager.STATUS_REG_DISCONNECT_ID));
	}

	public void enableACLChip() throws UnknownFilePathException {
		// Set PUP and PRDY bits in SPI Tag register
		// Prepare Mode0, PUP==1
		controlRegisterSet(_hardWareManager
				.getCtrRegValue(HardwareManager.STATUS_REG_ACTIV_ACL_ID));

		// Write spi configuration file on Spi registers.
		writeSpiRegisters(_clfAntennaTune);

		// Written after the antenna configuration, so the mode change is the last SPI write.
		writeSpiRegisters(MicroSDConf.SPI_MODE_CLESS);
	}

	public void disableACLChip() throws UnknownFilePathException {

		// Prepare Mode0, PUP==0
		controlRegisterSet(_hardWareManager
				.getCtrRegValue(HardwareManager.STATUS_REG_DEACTIV_ACL_ID));

		// Write 0 to spi tag register.
		writeSpiRegisters(MicroSDConf.SPI_MODE_NOUGHT);
	}

	/**
	 * Method in charge of reading the presence of the field. It exploits the
	 * result of the SPIReadRegister command with the Field Radio Status as
	 * offset receiving Control Register value.
	 * 
	 * @return boolean : true in case the field is present, false otherwise.
	 * @throws UnknownFilePathException
	 * 
	 */
	public boolean getFieldPresence() throws UnknownFilePathException {

		// Read status register
		byte[] result = readSpiRegisters(0x11, 1);

		boolean fieldState = false;
		// Byte 4 is the register value in the response. 0xA0 gives true; 0x20 and any other value
		// give false.
		if (result[4] == (byte) 0x20) {
			fieldState = false;
		} else if (result[4] == (byte) 0xA0) {
			fieldState = true;
		}

		return fieldState;
	}

	public FirmwareVersion getFirmwareVersion() throws UnknownFilePathException {
		return _hardWareManager.firmwareVersionRead();
	}

	/**
	 * Sends the Get Status command and returns the response data as a hex
	 * string, or null if there is none.
	 */
	public String getStatus() throws UnknownFilePathException {

		// Stays null when the reply has no data or fails to parse.
		String cardState = null;

		/* the id of the Get Status Command. */
		byte COMMAND_ID_GET_STATUS = (byte) 0x02;

		// Put in byte array the Get Status Command
		byte[] getStatusCommandArray = new WriteCommand(COMMAND_ID_GET_STATUS,
				null).getCommandByteArray();

		// declare ReadCommand
		ReadCommand readCommand = null;
		try {
			readCommand = new ReadCommand(
					_secureSD.sendCommand(getStatusCommandArray));
			byte[] responseData = readCommand.getData();

			if (responseData != null) {
				cardState = ByteTool.arrayToHexString(responseData);
			}

		} catch (ReadCmdWrongFormatException e1) {
		}
		return cardState;
	}

	public IManufacturingVersion getManufacturingVersion()
			throws UnknownFilePathException {
		return _hardWareManager.manufacturingVersionRead();
	}

	/**
	 * Example: "101" is left-padded to "00000101" before conversion to a single byte.
	 */
	public void statusRegisterClear(String sta_reg)
			throws UnknownFilePathException {
		// Format String to byte
		final byte sta_regHex = (byte) (StringTool.hexToInt(StringTool
				.binToHex(StringTool.leftZeroPad(sta_reg, 8))) & 0xFF);

		_statRegCmd.statusRegClear(sta_regHex);
	}

	public String statusRegisterRead() throws UnknownFilePathException {

		byte tmp_IFD = 0x00;
		try {
			tmp_IFD = _statRegCmd.statusRegRead();
			// The register is returned as a binary digit string; a malformed reply gives null.
			return StringTool.hexToBin(ByteTool.toHex(tmp_IFD));
		} catch (ReadCmdWrongFormatException e) {
			return null;
		}
	}

	public void controlRegisterSet(byte ctrlReg)
			throws UnknownFilePathException {
		_controlRegister.controlRegisterSet(ctrlReg);
	}

	public byte controlRegisterRead() throws UnknownFilePathException {
		try {
			return _controlRegister.controlRegisterRead();
		} catch (ReadCmdWrongFormatException e) {
			// A malformed reply returns 0, which looks the same as a register value of 0.
			return 0;
		}
	}

	/**
	 * ICC RESET method.
	 * 
	 * @param resetHex
	 *            the reset type.
	 */
	public void iccReset(byte resetHex) throws UnknownFilePathException {
		_apduCmd.iccReset(resetHex);
	}

	public String getATR() {

		// An empty string, not null, when the ATR reply is malformed.
		String tmpATR = "";

		try {
			tmpATR = _apduCmd.getATR();
		} catch (ReadCmdWrongFormatException e) {

		}

		return tmpATR;
	}

	/**
	 * @param apduCommand
	 * @return the ICC answer, or null if the APDU is badly formatted
	 */
	public String apduTransmit(final byte[] apduCommand) {
		// Null only when the APDU is rejected as badly formatted.
		String strResponse = null;
		try {
			strResponse = _apduCmd.transmitApdu(apduCommand);
		} catch (BadAPDUFormatException e) {

		}

		return strResponse;
	}

	/**
	 * Send ABORT command to ControlBuffer.
	 */
	public void apduAbort() throws UnknownFilePathException {
		_apduCmd.abort();
	}

	/**
	 * Method which reads the SE current state from the SPI Read Command.
	 * 
	 * @return - the current SE state.
	 * @throws UnknownFilePathException
	 * 
	 */
	public byte getSECurrentState() throws UnknownFilePathException {

		// Initialize current mode
		byte currentMode = 0x00;

		// Register offset of the state mode
		final int stateModeOffset = 0x02;
		// Offset of the data in the response
		final int dataOffset = 4;

		// Read information
		currentMode = readSpiRegisters(stateModeOffset, 1)[dataOffset];

		// Example: reads register 0x02 using read tag 0x22 and returns byte 4 of the response.
		return currentMode;
	}
	
	/**
	 * Writes some data to SPI Register.
	 * 
	 * @param dataCommand
	 *            byte[]
	 * @throws UnknownFilePathException
	 */
	public void writeSpiRegisters(byte[] dataCommand)
			throws UnknownFilePathException {

		// Continue if data in dataCommand
		if (dataCommand != null) {
			// Datas
			final short dataOutLength = (short) dataCommand.length;
			// Big-endian length. Example: 300 bytes give 0x01, 0x2C. Lengths above 32767 wrap
			// negative in the short.
			byte[] dataOutLengthBuffer = new byte[] {
					(byte) (dataOutLength >> 8),
					(byte) (dataOutLength & 0x00FF) };
			// A register write expects no data back, so the in-length is zero.
			byte[] dataInLengthBuffer = new byte[] { 0x00, 0x00 };

			_spiSendCommand.spiSendCmd(dataOutLengthBuffer, dataInLengthBuffer,
					dataCommand);
		}
	}



	/**
	 * Reads some data from SPI Register.
	 * 
	 * @param offset
	 *            int : Offset of the Read-Only Register where the data will be
	 *            read.
	 * @param lenght
	 *            int : length (n) of the data to read, from the Read-Only
	 *            Register included.
	 * @return byte[] : Data contained in the Read-Only Register.
	 * @throws UnknownFilePathException
	 * 
	 */
	public byte[] readSpiRegisters(int offset, int lenght)
			throws UnknownFilePathException {

		// Datas
		byte[] dataOutLengthBuffer = new byte[] { 0x00, 0x01 };
		// Example: lenght 1 gives 0x00, 0x01, and offset 0x11 gives tag 0x31. Offsets above 0xDF
		// overflow the tag byte.
		byte[] dataInLengthBuffer = new byte[] { (byte) (lenght >> 8),
				(byte) (lenght & 0x00FF) };
		// Read tag is 0x20 plus the register offset
		byte[] dataCommand = new byte[] { (byte) (0x20
				+ offset) };
		// The out-length is fixed at 1 because only the tag byte is sent.
		return _spiSendCommand.spiSendCmd(dataOutLengthBuffer,
				dataInLengthBuffer, dataCommand);
	}

}
