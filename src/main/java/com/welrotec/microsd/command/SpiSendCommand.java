package com.welrotec.microsd.command;

import com.welrotec.hse.ReadCmdWrongFormatException;
import com.welrotec.hse.SecureSD;
import com.welrotec.hse.psi.UnknownFilePathException;
import com.welrotec.microsd.command.structure.ReadCommand;
import com.welrotec.microsd.command.structure.WriteCommand;

/**
 * Command SPI
 * 
 * 
 */
public class SpiSendCommand {
	/**
	 * Command ID of the SPI send frame; the response payload is returned as raw bytes.
	 */
	public static final byte COMMAND_ID_SPI_SEND = (byte) 0x20;

	public static final String COMMAND_NAME = "SpiSendCommand";

	protected SecureSD _secureSD = null;

	/**
	 * Constructeur
	 * 
	 * @param secureSD
	 *            Secure SD
	 */
	public SpiSendCommand(SecureSD secureSD) {
		_secureSD = secureSD;
	}

	/**
	 * Envoi d'une commande SPI
	 * 
	 * @param spiCommand
	 *            Commande SPI
	 * 
	 */
	public byte[] spiSendCmd(byte[] spiCommand) throws ReadCmdWrongFormatException, UnknownFilePathException {
		// The SPI bytes become the frame payload, so they must fit in the 494 data bytes of a
		// 512-byte frame.
		final WriteCommand wc = new WriteCommand(COMMAND_ID_SPI_SEND,
				spiCommand);
		final byte[] baCommandFormat = wc.getCommandByteArray();

		final byte[] responseCommand = _secureSD.sendCommand(baCommandFormat);
		final ReadCommand readCommand = new ReadCommand(responseCommand);
		final byte[] responseData = readCommand.getData();
		return (responseData);
	}
	
		
	/**
	 * Envoi d'une commande SPI en decoupant 
	 * la trame en 3
	 * 
	 * @param dataOutLength nombre d'octets a envoyer
	 * @param dataInLength nombre d'octets a recevoir
	 * @param dataCommand
	 *            Commande SPI
	 * 
	 */
	public byte[] spiSendCmd(final byte[] dataOutLength, final byte[] dataInLength, final byte[] dataCommand) throws UnknownFilePathException  {
		// The payload is 2 bytes of out length, 2 bytes of in length, then the command. For
		// example, a 3-byte command gives a 7-byte payload. Only the first two bytes of each
		// length array are used.
		byte[] resultArray = new byte[4+dataCommand.length];
		byte[] res = null;
		
		// Ajoute le nombre d'octets a envoyer
		resultArray[0] = dataOutLength[0];
		resultArray[1] = dataOutLength[1];
		
		// Ajoute le nombre d'octets a recevoir
		resultArray[2] = dataInLength[0];
		resultArray[3] = dataInLength[1];
		
		for (int i = 0; i < dataCommand.length; i++) {
			resultArray[i+4] = dataCommand[i];
		}
		
		// Returns null when the response frame is rejected as malformed.
		try {
			res = spiSendCmd(resultArray);
		} catch (ReadCmdWrongFormatException e) {
		}
		
		return res;
		
	}

}
