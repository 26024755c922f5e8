package com.welrotec.example;

import com.welrotec.hse.psi.FileAccessManager;
import com.welrotec.hse.psi.IFileAccess;
import com.welrotec.hse.psi.ILog;
import com.welrotec.hse.psi.UnknownFilePathException;
import com.welrotec.microsd.IMicroSDACLController;
import com.welrotec.microsd.SDCardManager;
import com.welrotec.microsd.hwmanagement.FirmwareVersion;
import com.welrotec.osmosis.hexparse.ByteTool;
import com.welrotec.osmosis.hexparse.StringTool;
import com.welrotec.stubs.StandInSecureSDCard;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Example caller: does the caller's part on the stand-in card (stubs/) and sends each APDU given
 * in hex on the command line.
 */
public class MicroSDExample {

	public static void main(String[] args) throws Exception {
		ILog logger = new ILog() {
			public void log(int logType, String tag, String logMsg) {
				System.out.println("[" + tag + "] " + logMsg);
			}
		};
		File exchangeFile = new File(Files.createTempDirectory("microsd").toFile(), "exchange");
		IFileAccess fileAccess = new StandInSecureSDCard(exchangeFile,
				"26121701HSSD1.10REL0\u0001\u0000".getBytes(StandardCharsets.US_ASCII),
				StringTool.hexToByteArray("0001000000000000"), StringTool.hexToByteArray("3B8080010101"),
				new byte[] { 0x10, 0x3F, 0x24 });

		IMicroSDACLController card = new SDCardManager();
		try {
			card.initLibrary(fileAccess, logger);
		} catch (UnknownFilePathException e) {
			System.out.println("No exchange file: creating " + exchangeFile);
			FileAccessManager.getInstance().createFile();
			card.initLibrary(fileAccess, logger);
		}
		card.connect();
		FirmwareVersion firmwareVersion = card.getFirmwareVersion();
		System.out.println("Firmware version: " + firmwareVersion + " (revision "
				+ firmwareVersion.getRevisionId() + ")");
		System.out.println("ATR: " + card.getATR());
		for (String apdu : args) {
			System.out.println("APDU " + apdu + ": " + card.apduTransmit(StringTool.hexToByteArray(apdu)));
		}
		System.out.println("SE state: " + ByteTool.toHex(card.getSECurrentState()));
		card.disconnect();
		System.out.println("Disconnected");
	}

}
