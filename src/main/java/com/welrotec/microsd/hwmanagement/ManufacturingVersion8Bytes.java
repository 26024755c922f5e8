package com.welrotec.microsd.hwmanagement;

/**
 * Manufacturing version of 8 bytes
 */
public class ManufacturingVersion8Bytes implements IManufacturingVersion
{
   private byte[] _data = null;
   private static final byte SECURE_ELEMENT_MODEL_OFFSET = 1;

   public ManufacturingVersion8Bytes(final byte[] data)
   {
       this._data = data;
   }

   /**
    * Getting data from HW related with the sercure element installed on the system
    * @return type of secure Element
    */
   @Override
   public byte  getSecureElementModel()
   {
      // The model is at byte 1. Length is not checked here: HardwareManager only builds this class
      // for 8 byte responses, and data shorter than 2 bytes throws ArrayIndexOutOfBoundsException.
      return this._data[SECURE_ELEMENT_MODEL_OFFSET];
   }

   public byte[] getManufacturingVersion()
   {
      return this._data;
   }

}
