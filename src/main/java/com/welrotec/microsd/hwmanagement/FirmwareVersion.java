/*
 * Parses the card's firmware version response into fixed-offset fields and a numeric revision,
 * which HardwareManager compares with 1.10 to choose a control register strategy. Only a response
 * of exactly 22 bytes is split. Any other length leaves zero-filled arrays, zero single bytes and
 * a revision of -1, so that card is handled as pre-1.10 firmware.
 */
package com.welrotec.microsd.hwmanagement;

import com.welrotec.osmosis.hexparse.ByteTool;

/**
 * Firmware version response, parsed when it is 22 bytes long.
 */
public class FirmwareVersion
{
   private byte[] _versionDate = null;           //bytes 0-5 : 6 bytes : Application version date in BCD format - YYMMDD
   private byte[] _controllerRevisionID = null;  //bytes 6-7 : 2 bytes : Application version revision number
   private byte[] _type = null;                  //bytes 8-11 : 4 bytes
   private float _revisionId = -1;                     //bytes 12-15 : 4 bytes
   private byte[] _versionMore = null;           //bytes 16-19 : 4 bytes
   private byte _controllerSubRevisionID = 0;    //bytes 20 : 1 bytes
   private byte _controllerRevisionIDEnd = 0;    //bytes 21 : 1 bytes
   /**
    * Keeps the raw response exactly as passed in; only toString reads it.
    */
   private byte[] _dataVersion = null;

   public FirmwareVersion(final byte[] version)
   {
      this._dataVersion = version;
      this._versionDate = new byte[6];
      this._controllerRevisionID = new byte[2];
      this._type = new byte[4];
      this._revisionId = -1;
      this._versionMore = new byte[4];
      this._controllerSubRevisionID = 0;
      this._controllerRevisionIDEnd = 0;
      // Only an exact 22-byte response is split, so shorter or longer input is never copied from.
      if (version.length == 22)
      {
         System.arraycopy(version,0,_versionDate,0,6);
         System.arraycopy(version,6,_controllerRevisionID,0,2);
         System.arraycopy(version,8,_type,0,4);
         // Builds the revision from ASCII digits at bytes 12, 14 and 15, and byte 13 is not read.
         // For example, '1', '1', '0' gives 1 + 1/10 + 0/100 = 1.1.
         this._revisionId = (float)(version[12] - '0') + (((float)(version[14] - '0'))/10F) + (((float)(version[15] - '0'))/100F );
         System.arraycopy(version,16,_versionMore,0,4);
         _controllerSubRevisionID = version[20];
         _controllerRevisionIDEnd = version[21];
      }

   }

   public byte[] getVersionDate()
   {
      return _versionDate;
   }

   public byte[] getControllerRevisionID()
   {
      return _controllerRevisionID;
   }

   public byte[] getType()
   {
      return _type;
   }

   public float getRevisionId()
   {
      return _revisionId;
   }

   public byte[] getVersionMore()
   {
      return _versionMore;
   }

   public byte getControllerSubRevisionID()
   {
      return _controllerSubRevisionID;
   }

   public byte getControllerRevisionIDEnd()
   {
      return _controllerRevisionIDEnd;
   }

   public String toString()
   {
      return ByteTool.arrayToHexString(_dataVersion);
   }

}
