package com.welrotec.microsd;

import com.welrotec.hse.psi.IFileAccess;
import com.welrotec.hse.psi.ILog;
import com.welrotec.hse.psi.UnknownFilePathException;
import com.welrotec.microsd.hwmanagement.FirmwareVersion;
import com.welrotec.microsd.hwmanagement.IManufacturingVersion;

/**
 * Implemented by SDCardManager, where call order matters. initLibrary must succeed first: it
 * registers the file access and creates the hardware manager that connect, disconnect,
 * enableACLChip, disableACLChip and the version getters use. connect clears the control register,
 * writes SPI mode NOUGHT then ISO, sets the control register and performs a cold reset. disconnect
 * and disableACLChip write NOUGHT. Several methods report a malformed reply through the return
 * value instead of throwing. apduTransmit gives null for a badly formatted APDU, getATR gives an
 * empty string, getStatus and statusRegisterRead give null, and controlRegisterRead gives 0.
 * statusRegisterClear takes a binary digit string left-padded with zeros to eight characters.
 * readSpiRegisters returns the whole response, and callers here take the register value at index
 * 4.
 */
public interface IMicroSDACLController {

    /**
     * Initializes the library with the given file access.
     * 
     * @param fileAccess
     *            the file access
     * @throws MicroSDException
     */
    public void initLibrary(IFileAccess fileAccess) throws MicroSDException;

    /**
     * Registers the logger and initializes the library with the given file
     * access.
     * 
     * @param fileAccess
     * @param logger
     * @throws MicroSDException
     */
    public void initLibrary(IFileAccess fileAccess, ILog logger) throws MicroSDException;

    /**
     * Starts or stops the periodic read of the exchange buffer.
     * 
     * @param state
     */
    public void enableTimer(boolean state);

    /**
     * Method in charge of opening a SPI connection to the library.
     * 
     * @throws UnknownFilePathException
     */
    public void connect() throws UnknownFilePathException;

    /**
     * Method in charge of closing a SPI connection to the library.
     * 
     * @throws UnknownFilePathException
     */
    public void disconnect() throws UnknownFilePathException;

    /**
     * Method in charge of enabling the CLF part in ACL power mode.
     * 
     * @throws UnknownFilePathException
     * 
     */
    public void enableACLChip() throws UnknownFilePathException;

    /**
     * Method in charge of setting the ACL chip in power down mode.
     * 
     * @throws UnknownFilePathException
     */
    public void disableACLChip() throws UnknownFilePathException;

    /**
     * Method in charge of reading the presence of the field. It exploits the
     * result of the SPIReadRegister command with the Field Radio Status as
     * offset receiving Control Register value.
     * 
     * @return boolean : true in case the field is present, false otherwise.
     * @throws UnknownFilePathException
     */
    public boolean getFieldPresence() throws UnknownFilePathException;

    /**
     * Method in charge of getting the hardware firmware ID.
     * 
     * @return - the firmware ID.
     * @throws UnknownFilePathException
     */
    public FirmwareVersion getFirmwareVersion() throws UnknownFilePathException;

    /**
     * Method in charge of getting the status of the library.
     * 
     * @return String : the current status.
     * @throws UnknownFilePathException
     */
    public String getStatus() throws UnknownFilePathException;

    /**
     * Method in charge of getting the hardware version ID.
     * 
     * @return - the hardware version.
     * @throws UnknownFilePathException
     */
    public IManufacturingVersion getManufacturingVersion() throws UnknownFilePathException;

    /**
     * Method in charge of getting the SPI AUXILIARY Register current stat.
     * 
     * @return - the SPI AUXILIARY Register current stat.
     * @throws UnknownFilePathException
     */
    public String statusRegisterRead() throws UnknownFilePathException;

    /**
     * Method in charge of updating the SPI STATUS Register.
     *
     * @param sta_reg
     * @throws UnknownFilePathException
     */
    public void statusRegisterClear(String sta_reg) throws UnknownFilePathException;

    /**
     * Method in charge of setting the SPI CONTROL Register to change
     * Activation Mode.
     * 
     * @param ctrlReg
     * @throws UnknownFilePathException
     */
    public void controlRegisterSet(byte ctrlReg) throws UnknownFilePathException;

    /**
     * Method in charge of reading the SPI CONTROL Register.
     * 
     * @return - the current CONTROL Register stat.
     * @throws UnknownFilePathException
     */
    public byte controlRegisterRead() throws UnknownFilePathException;

    /**
     * ICC RESET method.
     * 
     * @param ioHex
     *            the reset type.
     * @throws UnknownFilePathException
     */
    public void iccReset(byte ioHex) throws UnknownFilePathException;

    /**
     * Gets the ATR of the ICC.
     * 
     * @return String: the ATR.
     */
    public String getATR();

    /**
     * 
     * @param apduCommand
     * @return the ICC answer to the APDU command, or null if the APDU is
     *         badly formatted.
     */
    public String apduTransmit(byte[] apduCommand);

    /**
     * Send ABORT command to ControlBuffer.
     *
     * @throws UnknownFilePathException
     */
    public void apduAbort() throws UnknownFilePathException; /**
     * Method in charge of reading the SE current state from the SPI registers.
     * 
     * @return - the current SE state.
     */
    
	public byte getSECurrentState() throws UnknownFilePathException;

	/**
	 * Writes some data to SPI Register.
	 * 
	 * @param dataCommand
	 *            byte[]
	 * @throws UnknownFilePathException
	 */
	public void writeSpiRegisters(byte[] dataCommand) throws UnknownFilePathException;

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
	 */
	public byte[] readSpiRegisters(int offset, int lenght) throws UnknownFilePathException;

}
