package com.welrotec.microsd.hwmanagement;

/**
 * Management fo different ways of control depending on the firmware versioning of the Secure HW.
 */
public interface IFirmwareVersionsManagement
{

    /**
     * Returns the control register byte for a STATUS_REG_* action and a secure element model code.
     */
    byte getCtrRegValue(byte actionID, byte secureElementModel) ;
}
