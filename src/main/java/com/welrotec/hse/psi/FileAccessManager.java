package com.welrotec.hse.psi;

import java.io.IOException;

/**
 * Singleton that forwards each call to the IFileAccess given to setFileAccess. setFileAccess must
 * run before any other method, because the delegate starts out null.
 */
public class FileAccessManager {

	private IFileAccess _fileAccess = null;

	private static volatile FileAccessManager _instance;

	public static FileAccessManager getInstance() {
		if (_instance == null) {
			_instance = new FileAccessManager();
		}

		return _instance;
	}

	private FileAccessManager() {
	}

	public void setFileAccess(IFileAccess fileAccess)
			throws UnknownFilePathException {
		// The delegate is stored before createFilePath, which uses it. If createFilePath throws,
		// the delegate stays set.
		this._fileAccess = fileAccess;
		createFilePath();
	}

	/**
	 * Write data in system command buffer.
	 * 
	 * @param data : data to write in buffer.
	 * @throws IOException 
	 */
	public void writeBuffer(byte[] data) throws IOException {
		_fileAccess.writeBuffer(data);

	}

	/**
	 * Read data in READ_COMMND buffer.
	 *  
	 * @param offset : Address index to read.
	 * @return byte[] : buffer read.
	 * @throws IOException 
	 */
	public byte[] readBuffer(int offset) throws IOException {
		// LowLevelCommand passes its running address index, and the SecureSD timer passes 0.
		return _fileAccess.readBuffer(offset);
	}

	public boolean exchangeFileExist() {
		return _fileAccess.exchangeFileExist();
	}

	public void createFile() throws IOException {
		_fileAccess.createFile();
	}

	private void createFilePath() throws UnknownFilePathException {
		_fileAccess.createFilePath();
	}

	/**
	 * Get the file containing SPI configuration use to write with the
	 * ControlRegister command.
	 *  
	 * @throws IOException 
	 */
	public byte[] getCLFAntennaConf() throws IOException {
		return _fileAccess.getCLFAntennaConf();
	}

}
