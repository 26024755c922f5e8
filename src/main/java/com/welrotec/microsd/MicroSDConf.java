package com.welrotec.microsd;

/**
 * Each pair goes to writeSpiRegisters, which prefixes an out-length of 2.
 */
public class MicroSDConf {

    /** SPI register values written by the SD card manager */
    public static final byte[] SPI_MODE_NOUGHT = new byte[] { 0x02, 0x00 };

    public static final byte[] SPI_MODE_ISO = new byte[] { 0x02, (byte) 0x40 };

    public static final byte[] SPI_MODE_CLESS = new byte[] { 0x02, (byte) 0x80 };

}
