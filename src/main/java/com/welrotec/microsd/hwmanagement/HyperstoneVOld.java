/*
 * Maps an action ID and a secure element model to the control register byte for firmware revisions
 * below 1.10, including the -1 revision of an unparsed firmware response.
 */
package com.welrotec.microsd.hwmanagement;

import com.welrotec.microsd.command.ControlRegister;

/**
 * Control register values for firmware revisions below 1.10.
 */
public class HyperstoneVOld implements IFirmwareVersionsManagement
{
    @Override
    public byte getCtrRegValue(byte actionID, byte secureElementModel)
    {
        switch (actionID)
        {
            case HardwareManager.STATUS_REG_CONNECT_ID:
                return  ControlRegister.ISO_ACTIVATION_ON;

            case HardwareManager.STATUS_REG_DISCONNECT_ID:
                return  (byte)(ControlRegister.ISO_PWR_STATE_ON | ControlRegister.CLK_STATE_ON);

            case HardwareManager.STATUS_REG_ACTIV_ACL_ID:
                // Unlike the 1.10 strategy, only NXP_MPH131_V2 gets the clock on ACL activation.
                // NXP_MPH130 and NXP_MPH131 get a cleared register.
                if (secureElementModel == HWConf.NXP_MPH131_V2) return ControlRegister.CLK_STATE_ON;
                else
                    return ControlRegister.CTRL_REG_CLEAR;

            case HardwareManager.STATUS_REG_DEACTIV_ACL_ID:
                if (secureElementModel == HWConf.NXP_MPH131_V2) return ControlRegister.CTRL_REG_CLEAR;
                else
                    return ControlRegister.CLK_STATE_ON;

            default:
                return ControlRegister.CTRL_REG_CLEAR;
        }
    }
}
