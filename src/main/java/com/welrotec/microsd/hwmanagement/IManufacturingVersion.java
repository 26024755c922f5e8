package com.welrotec.microsd.hwmanagement;

/**
 * Generic interface to manipulate the differrent Manufacturing Version heritings between Hyperstone versions.
 */
public interface IManufacturingVersion
{
   public byte[] getManufacturingVersion();

   /**
    * Model code compared with the HWConf constants; its offset depends on the response layout.
    */
   public byte  getSecureElementModel();

}
