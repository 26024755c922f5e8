/*
 * Sends the reader's smart-card commands (reset, ATR read, APDU transmit, abort) through a shared
 * SecureSD. Each method wraps its command ID and optional payload in a WriteCommand and sends the
 * 512-byte frame from getCommandByteArray. The reading methods parse the reply with ReadCommand
 * and return its payload as hex text.
 */
package com.welrotec.microsd.command;

import com.welrotec.hse.ReadCmdWrongFormatException;
import com.welrotec.hse.SecureSD;
import com.welrotec.hse.psi.UnknownFilePathException;
import com.welrotec.microsd.MicroSDException;
import com.welrotec.microsd.command.structure.ReadCommand;
import com.welrotec.microsd.command.structure.WriteCommand;
import com.welrotec.osmosis.hexparse.ByteTool;

public class ApduCommand {
	/**
	 * Command IDs, written to byte 11 of the frame header.
	 */
	public static final byte COMMAND_ID_ICC_RESET = (byte) 0x30;
	public static final byte COMMAND_ID_GET_ATR= (byte) 0x31;
	public static final byte COMMAND_ID_APDU_TRANSMIT= (byte) 0x32;
	public static final byte COMMAND_ID_APDU_ABORT= (byte) 0x33;
	
	public static final String COMMAND_NAME_ICC_RESET = "iccReset";
	public static final String COMMAND_NAME_GET_ATR = "getATR";
	public static final String COMMAND_NAME_APDU_TRANSMIT = "APDUTransmit";
	public static final String COMMAND_NAME_APDU_ABORT = "APDUAbort";

	public static final byte COLD_RESET = (byte) 0x00;
	public static final byte WARM_RESET = (byte) 0x01;

	/**
	 * Every method sends through this object; the constructor sets it and nothing checks it for
	 * null.
	 */
	protected SecureSD _secureSD = null;
	
	/**
	 * Constructeur
	 * @param secureSD Secure SD
	 */
	public ApduCommand(SecureSD secureSD) {
		_secureSD = secureSD;
	}
	
	public String transmitApdu(byte[] apdu)
	throws BadAPDUFormatException {
		byte[] arrayRApdu = null;
		String strRApdu = null;

		try {

			// The APDU bytes are the payload as given; their count goes into header bytes 14 and
			// 15, and the frame has room for 494 payload bytes.
			final WriteCommand wc = new WriteCommand(COMMAND_ID_APDU_TRANSMIT, apdu);
			// ReadCommand rejects a reply that is not exactly 512 bytes; the hex string is set
			// only once every step succeeds, so a caught MicroSDException returns null.
			final ReadCommand rc = new ReadCommand(_secureSD.sendCommand(wc.getCommandByteArray()));
			arrayRApdu = rc.getData();
			strRApdu = ByteTool.arrayToHexString(arrayRApdu);

		} catch(MicroSDException e) {
		}

		// Retour
		return strRApdu;

	}
	
	 public void iccReset(byte resetOpt) throws UnknownFilePathException {
	      byte[]      data = new byte[1];
	      WriteCommand wc = null;

	      data[0] = resetOpt;
	   
	      
	      // The payload is one byte, COLD_RESET or WARM_RESET; the reply frame is not parsed.
	      wc = new WriteCommand(COMMAND_ID_ICC_RESET, data);
	      _secureSD.sendCommand(wc.getCommandByteArray());
	       
	   }
	 
	
	 
	   /**
	    * The ATR is the payload of the response frame, returned as a hex string, or null when the
	    * exchange file is missing.
	    */
	   public String getATR() throws ReadCmdWrongFormatException {
		      byte[]      responseData = null;
		      String checkedAtr=null;
		      WriteCommand wc = null;
		      ReadCommand readCommand = null;

		      // A null payload gives length 0, so the frame holds only header, padding and
		      // checksum.
		      wc = new WriteCommand(COMMAND_ID_GET_ATR, null);

		      try {
		          readCommand = new ReadCommand(_secureSD.sendCommand(wc.getCommandByteArray()));
		      } catch (UnknownFilePathException e) {
		          return null;
		      }

		      responseData = readCommand.getData();
		      if (responseData != null) {
		          checkedAtr= ByteTool.arrayToHexString(responseData);

		    	
		    	return checkedAtr;
		      }
		      
		      else return null;
		   }   

	   public void abort() throws UnknownFilePathException {
		      WriteCommand wc = null;
		      
	      wc = new WriteCommand(COMMAND_ID_APDU_ABORT, null);
	      _secureSD.sendCommand(wc.getCommandByteArray());
	   }


	
}
