/*
 * Sets and reads the card reader's one-byte control register, each call sending one 512-byte frame
 * through SecureSD.
 */
package com.welrotec.microsd.command;

import com.welrotec.hse.ReadCmdWrongFormatException;
import com.welrotec.hse.SecureSD;
import com.welrotec.hse.psi.UnknownFilePathException;
import com.welrotec.microsd.command.structure.ReadCommand;
import com.welrotec.microsd.command.structure.WriteCommand;

public class ControlRegister {

	/**
	 * Command IDs placed in byte 11 of the frame header.
	 */
	public static final byte COMMAND_ID_SET = (byte) 0x12;
	public static final byte COMMAND_ID_READ = (byte) 0x13;
	
	public static final String COMMAND_NAME_SET = "ControlRegisterSet";
	public static final String COMMAND_NAME_READ = "ControlRegisterRead";
	
	/**
	 * Bit flags for the register byte, combined with OR; for example ISO_STATE_ON | CLK_STATE_ON
	 * gives 0x02 | 0x08 = 0x0A, while CTRL_REG_CLEAR has every bit at 0.
	 */
	public static byte CTRL_REG_CLEAR = (byte) 0x00;
	 public static byte ISO_ACTIVATION_ON = (byte) 0x01;
	 public static byte ISO_STATE_ON = (byte) 0x02;
	 public static byte RST_STATE_ON = (byte) 0x04 ;
	 public static byte CLK_STATE_ON = (byte) 0x08 ;
	 public static byte ISO_PWR_STATE_ON  = (byte) 0x10;
	 
	protected SecureSD _secureSD = null;
	
	public ControlRegister(SecureSD secureSD) {
		_secureSD = secureSD;
	}
	
	/**
	 * Registre de controle set
	 * @param controlReg Valeur du registre de controle
	 * @throws UnknownFilePathException Erreur
	 */
	public void controlRegisterSet(byte controlReg) throws UnknownFilePathException  {
		final byte[] commandData = new byte[1];
		// The value is sent as the single payload byte, so the frame's length field is 1.
		commandData[0] = controlReg;
		final WriteCommand wc = new WriteCommand(COMMAND_ID_SET, commandData);
		final byte[] baCommandFormat=wc.getCommandByteArray();

		_secureSD.sendCommand(baCommandFormat);
	}

	/**
	 * Registre de controle read
	 * @throws ReadCmdWrongFormatException Trame de reponse incorrecte
	 * @throws UnknownFilePathException Erreur
	 */
	public byte controlRegisterRead() throws ReadCmdWrongFormatException, UnknownFilePathException {

		WriteCommand wc = new WriteCommand(COMMAND_ID_READ, null);
		ReadCommand readCommand=null;
		byte[] responseData;
		byte ctrol_reg = 0;
		// The reply must be a 512-byte frame whose length field is at most 494, or ReadCommand
		// throws ReadCmdWrongFormatException.
		readCommand=new ReadCommand(_secureSD.sendCommand(wc.getCommandByteArray()));
		
		responseData = readCommand.getData();
		// Only the first payload byte is used; an empty payload returns 0, which reads the same as
		// a cleared register.
		if (responseData != null && responseData.length > 0){
			ctrol_reg = responseData[0];
		}
		
		return ctrol_reg;  
		}

	
}
