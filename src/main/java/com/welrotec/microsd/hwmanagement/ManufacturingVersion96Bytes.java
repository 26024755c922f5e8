package com.welrotec.microsd.hwmanagement;

/**
 * Manufacturing version of 96 bytes
 */
public class ManufacturingVersion96Bytes implements IManufacturingVersion
{
   private byte[] _data = null;
   private static final byte SECURE_ELEMENT_MODEL_OFFSET = 9;
   public ManufacturingVersion96Bytes(final byte[] data)
   {
       this._data = data;
   }

   /**
    * Getting data from HW related with the secure element installed on the system
    * @return type of secure Element
    */
   @Override
   public byte  getSecureElementModel()
   {
      // The model is at byte 9. Length is not checked here: HardwareManager only builds this class
      // for 96 byte responses, and data shorter than 10 bytes throws
      // ArrayIndexOutOfBoundsException.
      return this._data[SECURE_ELEMENT_MODEL_OFFSET];
   }

   public byte[] getManufacturingVersion()
   {
      return this._data;
   }

}
