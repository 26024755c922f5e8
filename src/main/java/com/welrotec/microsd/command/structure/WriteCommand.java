package com.welrotec.microsd.command.structure;

import com.welrotec.hse.RWIdCommand;
import com.welrotec.osmosis.hexparse.IntegerTool;
import com.welrotec.osmosis.hexparse.StringTool;

/**
 * Construction de la commande a envoyer a la MicroSD
 * 
 *
 */
public class WriteCommand extends GenericCommand {

	/**
	 * cache and rfu fill header bytes 12 and 13, which carry the error code in responses.
	 */
	private byte cache;
	private byte rfu;

	/**
	 * Construction de la trame de la commande
	 * @param commandID	Identifiant de la commande
	 * @param commandData Donnees de la commande
	 */
	public WriteCommand(byte commandID, byte[] commandData) {

		// Each instance owns one 512-byte buffer that getCommandByteArray rewrites and returns.
		// Successive calls hand back the same array.
		command = new byte[512];
		rng = new byte[8];
		sMode=(byte)0x00;
		// Destination and source IDs both take the low byte of the current ID.
		wId=(byte)(RWIdCommand.getInstance().getCurrentId() & 0xFF);
		rId=(byte)(RWIdCommand.getInstance().getCurrentId() & 0xFF);
		this.commandID=commandID;

		cache = (byte) 0x01;
		rfu = (byte) 0x00;

		if (commandData != null) 
			len=commandData.length;
		else 
			len = 0;

		this.commandData = commandData;

		crc[0]=(byte)0x00;
		crc[1]=(byte)0x00;

	}

	/**
	 * Calcul de la commande a lancer sur la MicroSD
	 * @return Trame de la commande
	 */
	public byte[] getCommandByteArray() {
		byte[] tmp;

		int i;
		for (i=0;i<8;i++)
			command[i]=rng[i];

		command[8]=sMode;
		command[9]=wId;
		command[10]=rId;
		command[11]=commandID;
		command[12]=cache;
		command[13]=rfu;

		// The length goes big-endian into bytes 14..15. For example, 3 gives "0003", which becomes
		// {0x00, 0x03}.
		tmp=StringTool.hexToByteArray(StringTool.leftZeroPad(IntegerTool.toHex(len), 4));
		command[14]=tmp[0];
		command[15]=tmp[1];

		if (command != null) { 
			for (i=0;i<len;i++) {
				command[16+i]=commandData[i];
			}
		}

		// Padding
		for (i=16+len;i<510;i++)
			command[i]=(byte)0x00;

		// The checksum covers the header and payload only, the same span ReadCommand recomputes.
		tmp=computeCRC(command, 0, 16+len);

		command[510]=tmp[0];
		command[511]=tmp[1];

		return(command);
	}


	/* * * * * * * * * * * * * * * *
	 * GETTERS & SETTERS PROPRES AU PROTOCOLE
	 * * * * * * * * * * * * * * * */


	public void setRng(byte[] rng) {
		// The given array is kept as is, and it needs at least 8 bytes because getCommandByteArray
		// copies 8.
		this.rng = rng;
	}

	public void setsMode(byte sMode) {
		this.sMode = sMode;
	}

	public void setCommandID(byte commandID) {
		this.commandID = commandID;
	}

	public void setCache(byte cache) {
		this.cache = cache;
	}

	/**
	 * Keeps len in step with the data, and null means an empty payload.
	 */
	public void setCommandData(byte[] commandData) {
		if (commandData != null) 
			len=commandData.length;
		else 
			len = 0;
		this.commandData = commandData;
	}
}
