/*
 * Checks how LowLevelCommand.sendCommand walks the reply buffer. A scripted IFileAccess hands out
 * replies in order and records each offset read and each write. Every test asserts three things:
 * which offsets were read, how often the command was written, and that the very reply array
 * object, not a copy, is returned.
 */
package com.welrotec.hse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welrotec.hse.psi.FileAccessManager;
import com.welrotec.hse.psi.IFileAccess;
import com.welrotec.microsd.command.structure.WriteCommand;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class LowLevelCommandTest {

	/** Gives the scripted replies in order, then the last one again; records the offsets read. */
	private static class ScriptedFileAccess implements IFileAccess {
		private final byte[][] _replies;
		private int _reads = 0;
		final List<Integer> offsets = new ArrayList<Integer>();
		int writes = 0;

		ScriptedFileAccess(byte[]... replies) {
			_replies = replies;
		}

		public void writeBuffer(byte[] data) {
			writes++;
		}

		/**
		 * Offsets are recorded only while scripted replies remain. Repeats of the last reply, as
		 * when polling until the timeout, therefore do not grow the list.
		 */
		public byte[] readBuffer(int offset) {
			if (_reads < _replies.length) {
				offsets.add(offset);
			}
			return _replies[Math.min(_reads++, _replies.length - 1)];
		}

		public boolean exchangeFileExist() {
			return true;
		}

		public void createFile() {
		}

		public void createFilePath() {
		}

		public byte[] getCLFAntennaConf() {
			return null;
		}
	}

	/**
	 * This is an instance field, so JUnit's new instance per test gives each test a fresh frame;
	 * the change to byte 9 in one test does not leak into others.
	 */
	private final byte[] command = new WriteCommand((byte) 0x13, null).getCommandByteArray();

	/**
	 * The reply copies the command so that the header bytes up to 11 match. It then sets bytes 12
	 * and 13 to status 0 followed by the given code.
	 */
	private byte[] reply(int status) {
		byte[] reply = command.clone();
		reply[12] = 0;
		reply[13] = (byte) status;
		return reply;
	}

	private ScriptedFileAccess send(byte[] expected, byte[]... replies) throws Exception {
		ScriptedFileAccess access = new ScriptedFileAccess(replies);
		FileAccessManager.getInstance().setFileAccess(access);
		// assertSame requires sendCommand to return the very array that readBuffer gave, or null
		// when expected is null.
		assertSame(expected, new LowLevelCommand().sendCommand(command));
		return access;
	}

	@Test
	public void echoAndRepliesToAnotherCommandOrAnOlderWidMoveToTheNextIndex() throws Exception {
		// Byte 9 of the command is set to 5, so a reply carrying 4 there counts as an older WID.
		command[9] = 5;
		byte[] otherCommand = reply(LowLevelSDConf.RESPONSE_CMD_NO_ERROR);
		otherCommand[11] = 0x12;
		byte[] olderWid = reply(LowLevelSDConf.RESPONSE_CMD_NO_ERROR);
		olderWid[9] = 4;
		byte[] done = reply(LowLevelSDConf.RESPONSE_CMD_NO_ERROR);
		// The unchanged echo, the reply to command 0x12 and the older WID each move the read on by
		// one index, so the final reply is read at offset 3 after a single write.
		ScriptedFileAccess access = send(done, command.clone(), otherCommand, olderWid, done);
		assertEquals(Arrays.asList(0, 1, 2, 3), access.offsets);
		assertEquals(1, access.writes);
	}

	@Test
	public void dataPendingPollsTheSameIndexAndMultiBlockReadReadsTheNext() throws Exception {
		byte[] done = reply(LowLevelSDConf.RESPONSE_CMD_NO_ERROR);
		ScriptedFileAccess access = send(done, reply(LowLevelSDConf.RESPONSE_CMD_DATA_PENDING),
				reply(LowLevelSDConf.RESPONSE_CMD_MULTI_BLOCK_READ), done);
		// Data pending re-reads offset 0, while a multi-block read moves on to offset 1.
		assertEquals(Arrays.asList(0, 0, 1), access.offsets);
		assertEquals(1, access.writes);
	}

	@Test
	public void badCrcWritesTheCommandAgain() throws Exception {
		byte[] done = reply(LowLevelSDConf.RESPONSE_CMD_NO_ERROR);
		// A bad CRC reply makes the command be written a second time, and reading restarts at
		// offset 0.
		ScriptedFileAccess access = send(done, reply(LowLevelSDConf.RESPONSE_CMD_BAD_CRC), done);
		assertEquals(Arrays.asList(0, 0), access.offsets);
		assertEquals(2, access.writes);
	}

	@Test
	public void noFinalReplyWithin2000MsGivesNull() throws Exception {
		long start = System.currentTimeMillis();
		// Only the echo is ever given, so the test asserts a null result after at least 2000 ms.
		send(null, command.clone());
		assertTrue(System.currentTimeMillis() - start >= 2000);
	}
}
