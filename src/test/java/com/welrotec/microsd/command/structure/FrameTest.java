/*
 * Checks the 512-byte command frame: a WriteCommand frame parsed back by ReadCommand, the checksum
 * rule of GenericCommand.computeCRC, and the lengths ReadCommand refuses.
 */
package com.welrotec.microsd.command.structure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.welrotec.hse.ReadCmdWrongFormatException;
import java.util.Arrays;
import org.junit.Test;

public class FrameTest {

	@Test
	public void writeCommandFrameReadsBackThroughReadCommand() throws Exception {
		byte[] payload = new byte[300];
		for (int i = 0; i < payload.length; i++) {
			payload[i] = (byte) (i * 7);
		}
		byte[] frame = new WriteCommand((byte) 0x32, payload).getCommandByteArray();

		assertEquals(512, frame.length);
		// The payload length 300 is 0x012C, stored big-endian in bytes 14 and 15.
		assertEquals(0x01, frame[14]);
		assertEquals(0x2C, frame[15]);
		int sum = 0;
		// The checksum covers the 16 header bytes plus the payload and is taken modulo 65535. It
		// is stored high byte first in the last two bytes, 510 and 511.
		for (int i = 0; i < 16 + payload.length; i++) {
			sum += frame[i] & 0xFF;
		}
		sum %= 65535;
		assertEquals(sum >> 8, frame[510] & 0xFF);
		assertEquals(sum & 0xFF, frame[511] & 0xFF);

		ReadCommand read = new ReadCommand(frame);
		assertEquals(300, read.getLen());
		assertEquals((byte) 0x32, read.getCommandID());
		assertArrayEquals(payload, read.getData());
	}

	@Test
	public void checksumIsTheByteSumModulo65535HighByteFirst() {
		byte[] bytes = new byte[257];
		bytes[0] = (byte) 0xFF;
		bytes[1] = 1;
		// 0xFF + 1 = 256, which gives {0x01, 0x00}.
		assertArrayEquals(new byte[] { 0x01, 0x00 }, GenericCommand.computeCRC(bytes, 0, 2));
		Arrays.fill(bytes, (byte) 0xFF);
		// 257 × 255 = 65535, which is 0 modulo 65535, so the result is {0x00, 0x00}.
		assertArrayEquals(new byte[] { 0x00, 0x00 }, GenericCommand.computeCRC(bytes, 0, 257));
	}

	@Test
	public void readCommandRefusesNoFrameAFrameNot512BytesLongOrDeclaringOver494Bytes() throws Exception {
		byte[] frame = new byte[512];
		// 0x01EE = 494 is accepted, which is 512 minus the 16 header and 2 checksum bytes. 0x01EF
		// = 495 is refused, as are a 511-byte array and null.
		frame[14] = 0x01;
		frame[15] = (byte) 0xEE;
		assertEquals(494, new ReadCommand(frame).getLen());
		frame[15] = (byte) 0xEF;
		for (byte[] refused : new byte[][] { frame, new byte[511], null }) {
			try {
				new ReadCommand(refused);
				throw new AssertionError("a frame of " + (refused == null ? "no" : refused.length) + " bytes accepted");
			} catch (ReadCmdWrongFormatException expected) {
			}
		}
	}
}
