/*
 * Maps an action ID and a secure element model to the control register byte for firmware revision
 * 1.10 and higher.
 */
package com.welrotec.microsd.hwmanagement;

import com.welrotec.microsd.command.ControlRegister;

/**
 * Control register values for Hyperstone firmware revision 1.10 and higher.
 */
public class HyerStonneV1_10AndHigher implements IFirmwareVersionsManagement
{
    @Override
    public byte getCtrRegValue(byte actionID, byte secureElementModel)
    {
        switch (actionID)
        {
            case HardwareManager.STATUS_REG_CONNECT_ID:
                return ControlRegister.ISO_ACTIVATION_ON;

            case HardwareManager.STATUS_REG_DISCONNECT_ID:
                return (byte) (ControlRegister.ISO_PWR_STATE_ON | ControlRegister.CLK_STATE_ON);

            // On ACL activation, only the three NXP model codes get the clock bit. The IFX code or
            // any unknown model gets a cleared register.
            case HardwareManager.STATUS_REG_ACTIV_ACL_ID:
                // clock only for NXP secure elements
                if ((secureElementModel == HWConf.NXP_MPH130) ||
                    (secureElementModel == HWConf.NXP_MPH131) ||
                    (secureElementModel == HWConf.NXP_MPH131_V2)) return ControlRegister.CLK_STATE_ON;
                else
                    return ControlRegister.CTRL_REG_CLEAR;

            case HardwareManager.STATUS_REG_DEACTIV_ACL_ID:
                // On ACL deactivation, the register is cleared only for NXP_MPH131_V2, and every
                // other model keeps the clock on.
                if (secureElementModel == HWConf.NXP_MPH131_V2) return ControlRegister.CTRL_REG_CLEAR;
                else
                    return ControlRegister.CLK_STATE_ON;
            default:
                return ControlRegister.CTRL_REG_CLEAR;
        }
    }
}
