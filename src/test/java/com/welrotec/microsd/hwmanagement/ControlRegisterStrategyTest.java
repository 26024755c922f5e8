/*
 * Checks the control register values that the two firmware strategies give for action codes 1 to 5
 * on each of the four secure element models. The tables differ only in action 3 (ACL on): the old
 * strategy gives 0x08 only for NXP_MPH131_V2, and the 1.10 strategy gives 0x00 only for
 * IFX_SLE77_M7794.
 */
package com.welrotec.microsd.hwmanagement;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ControlRegisterStrategyTest {

	private static final byte[] MODELS = { HWConf.NXP_MPH130, HWConf.NXP_MPH131, HWConf.IFX_SLE77_M7794,
			HWConf.NXP_MPH131_V2 };

	/** Expected value per action (connect, disconnect, ACL on, ACL off, unknown) and model. */
	private static void assertTable(IFirmwareVersionsManagement strategy, int[][] expected) {
		// The row index plus one is the action code passed to getCtrRegValue, so row 0 is code 1
		// (connect) and row 4 is code 5, which gives 0x00 for every model.
		for (int action = 0; action < expected.length; action++) {
			for (int model = 0; model < MODELS.length; model++) {
				assertEquals("action " + (action + 1) + " model " + MODELS[model], (byte) expected[action][model],
						strategy.getCtrRegValue((byte) (action + 1), MODELS[model]));
			}
		}
	}

	@Test
	public void controlRegisterValuePerActionAndModel() {
		assertTable(new HyperstoneVOld(), new int[][] { { 0x01, 0x01, 0x01, 0x01 }, { 0x18, 0x18, 0x18, 0x18 },
				{ 0x00, 0x00, 0x00, 0x08 }, { 0x08, 0x08, 0x08, 0x00 }, { 0x00, 0x00, 0x00, 0x00 } });
		assertTable(new HyerStonneV1_10AndHigher(), new int[][] { { 0x01, 0x01, 0x01, 0x01 },
				{ 0x18, 0x18, 0x18, 0x18 }, { 0x08, 0x08, 0x00, 0x08 }, { 0x08, 0x08, 0x08, 0x00 },
				{ 0x00, 0x00, 0x00, 0x00 } });
	}
}
