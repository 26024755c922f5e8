package com.welrotec.microsd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrotec.hse.psi.ILog;
import com.welrotec.hse.psi.UnknownFilePathException;
import com.welrotec.microsd.hwmanagement.FirmwareVersion;
import com.welrotec.microsd.hwmanagement.IManufacturingVersion;
import com.welrotec.stubs.StandInSecureSDCard;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SDCardManagerTest {

	private static final byte NXP_MPH131 = 0x01;
	private static final byte[] ATR = { 0x3B, (byte) 0x80, (byte) 0x80, 0x01, 0x01 };
	private static final byte[] ANTENNA_CONF = { 0x10, 0x3F, 0x24 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final SDCardManager manager = new SDCardManager();

	private static byte[] firmware(String revision) {
		return ("26121701TYPE" + revision + "MORE\u0001\u0002").getBytes(StandardCharsets.US_ASCII);
	}

	private static byte[] manufacturing(int length, int modelOffset) {
		byte[] block = new byte[length];
		block[modelOffset] = NXP_MPH131;
		return block;
	}

	private StandInSecureSDCard card(File exchangeFile, String revision, byte[] manufacturing) {
		return new StandInSecureSDCard(exchangeFile, firmware(revision), manufacturing, ATR, ANTENNA_CONF);
	}

	private void init(String revision) throws Exception {
		manager.initLibrary(card(folder.newFile(), revision, manufacturing(8, 1)));
	}

	private byte spiRegister(int register) throws UnknownFilePathException {
		return manager.readSpiRegisters(register, 1)[4];
	}

	@Test
	public void initWritesTheAntennaConfigurationToTheSpiRegisters() throws Exception {
		init("1.10");
		assertEquals(0x3F, spiRegister(0x10));
		assertEquals(0x24, spiRegister(0x11));
	}

	@Test
	public void initWithoutTheCardFolderOrTheExchangeFileThrowsUnknownFilePath() throws Exception {
		File folderless = new File(new File(folder.getRoot(), "unmounted"), "exchange");
		File missing = new File(folder.getRoot(), "exchange");
		for (File exchangeFile : new File[] { folderless, missing }) {
			try {
				manager.initLibrary(card(exchangeFile, "1.10", manufacturing(8, 1)));
				throw new AssertionError("init passed without " + exchangeFile);
			} catch (UnknownFilePathException expected) {
			}
		}
	}

	@Test(expected = MicroSDCardNotSupportedException.class)
	public void initRefusesAManufacturingBlockOfAnotherLength() throws Exception {
		manager.initLibrary(card(folder.newFile(), "1.10", manufacturing(16, 1)));
	}

	@Test
	public void loggerGivenToInitReceivesConnect() throws Exception {
		final List<String> messages = new ArrayList<String>();
		manager.initLibrary(card(folder.newFile(), "1.10", manufacturing(8, 1)), new ILog() {
			public void log(int logType, String tag, String logMsg) {
				messages.add(logMsg);
			}
		});
		manager.connect();
		assertTrue(messages.contains("Connect"));
	}

	@Test
	public void connectAndDisconnectSetTheControlAndSpiModeRegisters() throws Exception {
		init("1.10");
		manager.connect();
		assertEquals(0x01, manager.controlRegisterRead());
		assertEquals(0x40, spiRegister(0x02));
		manager.disconnect();
		assertEquals(0x18, manager.controlRegisterRead());
		assertEquals(0x00, spiRegister(0x02));
	}

	@Test
	public void aclChipControlValuesFollowTheFirmwareRevision() throws Exception {
		init("1.05");
		manager.enableACLChip();
		assertEquals(0x00, manager.controlRegisterRead());
		assertEquals((byte) 0x80, spiRegister(0x02));
		manager.disableACLChip();
		assertEquals(0x08, manager.controlRegisterRead());
		assertEquals(0x00, spiRegister(0x02));

		init("1.10");
		manager.enableACLChip();
		assertEquals(0x08, manager.controlRegisterRead());
	}

	@Test
	public void fieldPresenceReadsRegister0x11() throws Exception {
		init("1.10");
		manager.writeSpiRegisters(new byte[] { 0x11, (byte) 0xA0 });
		assertTrue(manager.getFieldPresence());
		manager.writeSpiRegisters(new byte[] { 0x11, 0x20 });
		assertFalse(manager.getFieldPresence());
	}

	@Test
	public void versionsAreParsed() throws Exception {
		manager.initLibrary(card(folder.newFile(), "1.05", manufacturing(96, 9)));
		FirmwareVersion firmware = manager.getFirmwareVersion();
		assertArrayEquals("261217".getBytes(StandardCharsets.US_ASCII), firmware.getVersionDate());
		assertArrayEquals("01".getBytes(StandardCharsets.US_ASCII), firmware.getControllerRevisionID());
		assertArrayEquals("TYPE".getBytes(StandardCharsets.US_ASCII), firmware.getType());
		assertEquals(1.05f, firmware.getRevisionId(), 0.0001f);
		assertArrayEquals("MORE".getBytes(StandardCharsets.US_ASCII), firmware.getVersionMore());
		assertEquals(1, firmware.getControllerSubRevisionID());
		assertEquals(2, firmware.getControllerRevisionIDEnd());
		IManufacturingVersion manufacturing = manager.getManufacturingVersion();
		assertEquals(96, manufacturing.getManufacturingVersion().length);
		assertEquals(NXP_MPH131, manufacturing.getSecureElementModel());
	}

	@Test
	public void statusGivesTheStatusAndControlRegistersInHex() throws Exception {
		init("1.10");
		manager.controlRegisterSet((byte) 0x1D);
		assertEquals("FF1D", manager.getStatus());
	}

	@Test
	public void statusRegisterClearTakesBinaryDigitsAndReadGivesThem() throws Exception {
		init("1.10");
		manager.statusRegisterClear("101");
		assertEquals("11111010", manager.statusRegisterRead());
	}

	@Test
	public void controlRegisterReadsBackWhatIsSet() throws Exception {
		init("1.10");
		manager.controlRegisterSet((byte) 0x1D);
		assertEquals(0x1D, manager.controlRegisterRead());
	}

	@Test
	public void iccAnswersOnlyAfterReset() throws Exception {
		init("1.10");
		byte[] apdu = { 0x00, (byte) 0x84, 0x00, 0x00, 0x08 };
		assertEquals("", manager.getATR());
		assertEquals("", manager.apduTransmit(apdu));
		manager.iccReset((byte) 0x00);
		assertEquals("3B80800101", manager.getATR());
		assertEquals("00840000089000", manager.apduTransmit(apdu));
		manager.apduAbort();
		assertEquals("00840000089000", manager.apduTransmit(apdu));
	}

	@Test
	public void atrIsNullOnceTheExchangeFileIsGone() throws Exception {
		File exchangeFile = folder.newFile();
		manager.initLibrary(card(exchangeFile, "1.10", manufacturing(8, 1)));
		assertTrue(exchangeFile.delete());
		assertNull(manager.getATR());
	}

	@Test
	public void spiRegistersWriteFromAnAddressAndReadBack() throws Exception {
		init("1.10");
		manager.writeSpiRegisters(new byte[] { 0x02, 0x5A, 0x01 });
		assertEquals(0x5A, manager.getSECurrentState());
		assertArrayEquals(new byte[] { 0x00, 0x01, 0x00, 0x02, 0x5A, 0x01 }, manager.readSpiRegisters(0x02, 2));
	}

	@Test
	public void timerReadsBufferZeroEveryThreeSecondsUntilDisabled() throws Exception {
		final AtomicInteger reads = new AtomicInteger();
		manager.initLibrary(new StandInSecureSDCard(folder.newFile(), firmware("1.10"), manufacturing(8, 1), ATR,
				ANTENNA_CONF) {
			@Override
			public synchronized byte[] readBuffer(int offset) {
				if (offset == 0) {
					reads.incrementAndGet();
				}
				return super.readBuffer(offset);
			}
		});
		reads.set(0);
		manager.enableTimer(true);
		Thread.sleep(3400);
		assertEquals(1, reads.get());
		manager.enableTimer(false);
		Thread.sleep(3000);
		assertEquals(1, reads.get());
	}
}
