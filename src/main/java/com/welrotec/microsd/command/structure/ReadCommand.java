package com.welrotec.microsd.command.structure;

import com.welrotec.hse.ReadCmdWrongFormatException;
import com.welrotec.osmosis.hexparse.ByteTool;

/**
 * Lecture de la commande recue
 * 
 *
 */
public class ReadCommand extends GenericCommand {
	private byte error[] = new byte[2];

	/**
	 * Construction de la commande
	 * @param cmd	Donnees de la commande
	 * @throws ReadCmdWrongFormatException La trame ne fait pas 512 octets
	 */
	public ReadCommand(byte[] cmd) throws ReadCmdWrongFormatException {

		// Every response frame must be exactly 512 bytes, and anything else is rejected before any
		// field is read.
		if (cmd == null || cmd.length != 512)
			throw new ReadCmdWrongFormatException();

		command = cmd;
		int i, j;
		for (i=0;i<8;i++) {
			rng[i]=command[i];
		}
		sMode=command[8];
		wId=command[9];
		rId=command[10];
		commandID=command[11];
		error[0]=command[12];
		error[1]=command[13];
		// The payload length sits in bytes 14..15. It is capped at 494, the room between the
		// 16-byte header and the CRC at 510.
		len = ByteTool.arrayToInt(new byte[]{command[14], command[15]});
		if (len < 0 || len > 510 - 16)
			throw new ReadCmdWrongFormatException();
		commandData = new byte[len];
		for (i=16, j=0;i<16+len;i++,j++) {
			commandData[j]=command[i];
		}
		// The CRC always occupies the last two bytes, whatever the payload length.
		crc[0]=command[510];
		crc[1]=command[511];

		if (error!=null)  {
			// The checksum covers only the header and the payload, not the padding.
			byte temp[] = computeCRC(command, 0, 16 + len);
			if (crc[0]!=temp[0] || crc[1]!=temp[1]) 
				if (error[0]!=0) {
				}
		}
	}

	/* * * * * * * * * * * * * * * *
	 * GETTERS & SETTERS PROPRES A LA COMMANDE
	 * * * * * * * * * * * * * * * */

	public byte[] getData() {
		// Returns the internal array. It is empty, never null, when the length field is 0.
		return commandData;
	}

	/* * * * * * * * * * * * * * * *
	 * GETTERS & SETTERS PROPRES AU PROTOCOLE
	 * * * * * * * * * * * * * * * */

	public byte[] getRng() {
		return rng;
	}

	public byte getsMode() {
		return sMode;
	}

	public byte getwId() {
		return wId;
	}

	public byte getrId() {
		return rId;
	}

	public byte getCommandID() {
		return commandID;
	}

	public byte[] getError() {
		return error;
	}

	public int getLen() {
		return len;
	}
}
