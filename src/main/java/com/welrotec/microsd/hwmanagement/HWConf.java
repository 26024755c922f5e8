/*
 * Holds byte codes for secure element hardware, shared with the low-level SD configuration.
 */
package com.welrotec.microsd.hwmanagement;

import com.welrotec.hse.LowLevelSDConf;

/**
 * Constants common with HW SE
 *
 */
class HWConf extends LowLevelSDConf
{
   protected static final byte OLD_SE_NXP_MANU_VER = 0x03;
   protected static final byte OLD_SE_IFX_MANU_VER = 0x32;

   /**
    * These are the secure element model codes. The control register strategies compare them with
    * the byte from getSecureElementModel to pick a branch.
    */
   protected static final byte NXP_MPH130 = 0x00;
   protected static final byte NXP_MPH131 = 0x01;
   protected static final byte IFX_SLE77_M7794 = 0x02;
   protected static final byte NXP_MPH131_V2 = 0x03;

    protected static final byte ANTENNA_A1 = 0x00;
    protected static final byte ANTENNA_A4 = 0x03;

    protected static final byte ANTENNA_B1 = 0x04;
    protected static final byte ANTENNA_B7 = 0x10;
    protected static final byte ANTENNA_B24 = 0x1B;

}
