package com.welrotec.hse.psi;

import java.io.IOException;

/**
 * Platform hook given to initLibrary. Every card exchange is one writeBuffer followed by repeated
 * readBuffer calls until a final response arrives.
 */
public interface IFileAccess {
	
	/**
	 * Write data in system command buffer.
	 * 
	 * @param data : data to write in buffer.
	 * @throws IOException 
	 */
	public void writeBuffer(byte[] data) throws IOException;
	
	/**
	 * Read data in READ_COMMND buffer.
	 *  
	 * @param offset : Address index to read.
	 * @return byte[] : buffer read.
	 * @throws IOException 
	 */
	public byte[] readBuffer(int offset) throws IOException;

	/**
	 * @return true if the exchange file exists
	 */
	public boolean exchangeFileExist();

	public void createFile() throws IOException;

	/**
	 * FileAccessManager.setFileAccess calls this right after registering the access.
	 */
	public void createFilePath() throws UnknownFilePathException;

	/**
	 * Get the file containing SPI configuration use to write with the
	 * ControlRegister command.
	 */
	public byte[] getCLFAntennaConf();

}
