/*
 * Clears bits of, and reads, the card reader's one-byte status register, each call sending one
 * 512-byte frame through SecureSD.
 */
package com.welrotec.microsd.command;

import com.welrotec.hse.ReadCmdWrongFormatException;
import com.welrotec.hse.SecureSD;
import com.welrotec.hse.psi.UnknownFilePathException;
import com.welrotec.microsd.command.structure.ReadCommand;
import com.welrotec.microsd.command.structure.WriteCommand;

public class StatusRegister {

	public static final byte COMMAND_ID_CLEAR = (byte) 0x10;
	public static final byte COMMAND_ID_READ = (byte) 0x11;
	
	public static final String COMMAND_NAME_Clear = "StatusRegisterClear";
	public static final String COMMAND_NAME_READ = "StatusRegisterRead";

	protected SecureSD _secureSD = null;
	
	public StatusRegister(SecureSD secureSD) {
		_secureSD = secureSD;
	}
	
	/**
	 * Registre de statut clear
	 * @param sta_regHex Bits a effacer
	 * @throws UnknownFilePathException Erreur
	 */
	public void statusRegClear(byte sta_regHex) throws UnknownFilePathException  {
		// The mask byte is sent as the single payload, so the length field is 1; the reply is not
		// parsed.
		final WriteCommand wc = new WriteCommand(COMMAND_ID_CLEAR, new byte[] {sta_regHex});
		_secureSD.sendCommand(wc.getCommandByteArray());	
	
	}

	/**
	 * Registre de statut read
	 * @throws ReadCmdWrongFormatException Trame de reponse incorrecte
	 * @throws UnknownFilePathException Erreur
	 */
	public byte statusRegRead() throws ReadCmdWrongFormatException, UnknownFilePathException{

		WriteCommand wc = new WriteCommand(COMMAND_ID_READ, null);
		ReadCommand readCommand=null;
		byte[] responseData;
		
			// A reply that is not 512 bytes, or whose length field exceeds 494, makes ReadCommand
			// throw ReadCmdWrongFormatException.
			readCommand=new ReadCommand(_secureSD.sendCommand(wc.getCommandByteArray()));
	
		responseData = readCommand.getData();
		// Returns the first payload byte; an empty payload gives 0, the same as a register with no
		// bits set.
		if (responseData != null && responseData.length > 0){
			return responseData[0];

		}
		return 0;
	
		}
		
	}
