package com.welrotec.stubs;

import com.welrotec.hse.ReadCmdWrongFormatException;
import com.welrotec.hse.psi.IFileAccess;
import com.welrotec.hse.psi.UnknownFilePathException;
import com.welrotec.microsd.command.structure.GenericCommand;
import com.welrotec.microsd.command.structure.ReadCommand;
import com.welrotec.osmosis.hexparse.ByteTool;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the Secure microSD card, a device these machines lack. It answers the 512-byte
 * command frames from its own state: the versions and ATR it is given, a status register, a
 * control register, 256 SPI registers and the ICC power. It is not the card's firmware.
 */
public class StandInSecureSDCard implements IFileAccess {

	private final File _exchangeFile;
	private final byte[] _firmwareVersion;
	private final byte[] _manufacturingVersion;
	private final byte[] _atr;
	private final byte[] _clfAntennaConf;

	private byte _statusRegister = (byte) 0xFF;
	private byte _controlRegister = 0x00;
	private final byte[] _spiRegisters = new byte[256];
	private boolean _iccPowered = false;

	/** The answer to the last command */
	private byte[] _answer = new byte[512];

	public StandInSecureSDCard(File exchangeFile, byte[] firmwareVersion, byte[] manufacturingVersion,
			byte[] atr, byte[] clfAntennaConf) {
		_exchangeFile = exchangeFile;
		_firmwareVersion = firmwareVersion;
		_manufacturingVersion = manufacturingVersion;
		_atr = atr;
		_clfAntennaConf = clfAntennaConf;
	}

	public synchronized void writeBuffer(byte[] data) throws IOException {
		ReadCommand command;
		try {
			command = new ReadCommand(data);
		} catch (ReadCmdWrongFormatException e) {
			throw new IOException("not a command frame", e);
		}

		byte[] answerData = answer(command.getCommandID(), command.getData());
		byte[] frame = new byte[512];
		System.arraycopy(data, 0, frame, 0, 12);
		frame[14] = (byte) (answerData.length >> 8);
		frame[15] = (byte) answerData.length;
		System.arraycopy(answerData, 0, frame, 16, answerData.length);
		byte[] crc = GenericCommand.computeCRC(frame, 0, 16 + answerData.length);
		frame[510] = crc[0];
		frame[511] = crc[1];
		_answer = frame;
	}

	private byte[] answer(byte commandId, byte[] payload) {
		switch (commandId) {
		case 0x01:
			return _firmwareVersion;
		case 0x03:
			return _manufacturingVersion;
		case 0x02:
			return new byte[] { _statusRegister, _controlRegister };
		case 0x10:
			_statusRegister &= ~payload[0];
			return new byte[0];
		case 0x11:
			return new byte[] { _statusRegister };
		case 0x12:
			_controlRegister = payload[0];
			return new byte[0];
		case 0x13:
			return new byte[] { _controlRegister };
		case 0x20:
			return spiSend(payload);
		case 0x30:
			_iccPowered = true;
			return new byte[0];
		case 0x31:
			return _iccPowered ? _atr : new byte[0];
		case 0x32:
			if (!_iccPowered) {
				return new byte[0];
			}
			byte[] response = new byte[payload.length + 2];
			System.arraycopy(payload, 0, response, 0, payload.length);
			response[payload.length] = (byte) 0x90;
			response[payload.length + 1] = 0x00;
			return response;
		default:
			return new byte[0];
		}
	}

	/**
	 * Payload: out-length(2), in-length(2), data. In-length 0 writes the values that follow the
	 * register address; in-length n reads n registers from the read tag less 0x20.
	 */
	private byte[] spiSend(byte[] payload) {
		int inLength = ByteTool.arrayToInt(new byte[] { payload[2], payload[3] });
		int register = payload[4] & 0xFF;
		byte[] response = new byte[4 + inLength];
		System.arraycopy(payload, 0, response, 0, 4);
		if (inLength == 0) {
			System.arraycopy(payload, 5, _spiRegisters, register, payload.length - 5);
		} else {
			System.arraycopy(_spiRegisters, register - 0x20, response, 4, inLength);
		}
		return response;
	}

	public synchronized byte[] readBuffer(int offset) {
		return _answer;
	}

	public boolean exchangeFileExist() {
		return _exchangeFile.exists();
	}

	public void createFile() throws IOException {
		_exchangeFile.createNewFile();
	}

	public void createFilePath() throws UnknownFilePathException {
		if (!_exchangeFile.getParentFile().isDirectory()) {
			throw new UnknownFilePathException();
		}
	}

	public byte[] getCLFAntennaConf() {
		return _clfAntennaConf;
	}

}
