/*
 * Reads the card's firmware and manufacturing versions through SecureSD at construction and keeps
 * a control register strategy chosen from the firmware revision. Callers then ask getCtrRegValue
 * for the register byte of a connect, disconnect or ACL action. The strategy maps that action
 * using the secure element model from the manufacturing data. Construction throws
 * MicroSDCardNotSupportedException unless both reads return an object, so a constructed manager
 * always has a strategy.
 */
package com.welrotec.microsd.hwmanagement;

import com.welrotec.hse.ReadCmdWrongFormatException;
import com.welrotec.hse.SecureSD;
import com.welrotec.hse.psi.FileAccessManager;
import com.welrotec.hse.psi.UnknownFilePathException;
import com.welrotec.microsd.MicroSDCardNotSupportedException;
import com.welrotec.microsd.command.structure.ReadCommand;
import com.welrotec.microsd.command.structure.WriteCommand;

import java.io.IOException;

/**
 * HW Manager: selects the control register strategy from the firmware revision.
 */
public class HardwareManager
{
   private IManufacturingVersion _manufacturingVersion = null;
   private FirmwareVersion _firmwareVersion = null;
   private SecureSD _secureSD = null;
   private IFirmwareVersionsManagement _firmwareVM = null;
   /**
    * These are the action IDs passed to getCtrRegValue. Any other value falls to the default case
    * of both strategies and yields CTRL_REG_CLEAR.
    */
   public static final byte STATUS_REG_CONNECT_ID = 0x01;
   public static final byte STATUS_REG_DISCONNECT_ID = 0x02;
   public static final byte STATUS_REG_ACTIV_ACL_ID = 0x03;
   public static final byte STATUS_REG_DEACTIV_ACL_ID = 0x04;

   private static final float MILE_STONE_VERSION_1_10 = 1.1f;

   public HardwareManager(final SecureSD secureSD) throws MicroSDCardNotSupportedException, UnknownFilePathException
   {
      // This must be set before the two reads, because both send their commands through it.
      this._secureSD = secureSD;
      _firmwareVersion = firmwareVersionRead();
      _manufacturingVersion = manufacturingVersionRead();
      // A null here means a response failed to parse, or that the manufacturing response length
      // was neither 8 nor 96.
      if ((_firmwareVersion != null) && (_manufacturingVersion != null))
      {
         // A revision of 1.09, or the -1 left by a firmware response that is not 22 bytes, takes
         // the old strategy. A revision of 1.10 or above takes the newer one.
         if (_firmwareVersion.getRevisionId() < MILE_STONE_VERSION_1_10)
         {
            _firmwareVM = new HyperstoneVOld();
         }
         else
         {
            _firmwareVM = new HyerStonneV1_10AndHigher();
         }
      }
      else
      {
         throw new MicroSDCardNotSupportedException();
      }
   }

   public byte getCtrRegValue(final byte actionID)
   {
      // Delegates to the strategy chosen in the constructor, passing the model byte from the
      // manufacturing data.
      return _firmwareVM.getCtrRegValue(actionID,_manufacturingVersion.getSecureElementModel());

   }

   /**
    * read Hyperstone firmware versions
    *
    * @return Software Configuration
    * @throws UnknownFilePathException
    */
   public FirmwareVersion firmwareVersionRead() throws UnknownFilePathException
   {
      final byte firmwareVersionCommandID = 0x01;
      final byte[] firmwareVersionCommandArray = new WriteCommand(firmwareVersionCommandID,null).getCommandByteArray();

      ReadCommand readCommand = null;
      try
      {
         // If ReadCommand rejects the response with ReadCmdWrongFormatException, the exception is
         // printed and readCommand stays null, so the method returns null instead of throwing.
         readCommand = new ReadCommand(_secureSD.sendCommand(firmwareVersionCommandArray));
      }
      catch (ReadCmdWrongFormatException e)
      {
         e.printStackTrace();
      }
      if (readCommand == null)
      {
         return null;
      }

      final byte[] responseData = readCommand.getData();
      final FirmwareVersion firmwareVersion = new FirmwareVersion(responseData);
      return firmwareVersion;
   }

   /**
    * read manufacturing version
    *
    * @return manufacturing version, or null if its length is not supported
    * @throws UnknownFilePathException
    */
   public IManufacturingVersion manufacturingVersionRead() throws UnknownFilePathException
   {
      final byte manufVersionCommandID = 0x03;
      final byte[] manufVersionCommandArray = new WriteCommand(manufVersionCommandID,null).getCommandByteArray();

      ReadCommand readCommand = null;
      try
      {
         readCommand = new ReadCommand(_secureSD.sendCommand(manufVersionCommandArray));
      }
      catch (ReadCmdWrongFormatException e)
      {
         e.printStackTrace();
      }
      if (readCommand == null)
      {
         return null;
      }

      IManufacturingVersion manufacturingVersion = null;
      // Chooses the parser by reported length, because the model byte is at offset 1 in the 8-byte
      // form and at offset 9 in the 96-byte form. Any other length returns null.
      if (readCommand.getLen() == 8)
      {
         manufacturingVersion = new ManufacturingVersion8Bytes(readCommand.getData());
      }
      else if (readCommand.getLen() == 96)
      {
         manufacturingVersion = new ManufacturingVersion96Bytes(readCommand.getData());
      }

      return manufacturingVersion;
   }

   /**
    * read CLF antenna configuration file
    *
    * @return CLF antenna configuration in a byte buffer
    * @throws IOException
    */
   public byte[] getCLFAntennaConf() throws IOException
   {
      return FileAccessManager.getInstance().getCLFAntennaConf();
   }

   /**
    * Recovery of the micro SD is not supported.
    * @return always false
    */
   public boolean resurrectMicroSD()
   {
      return false;
   }
}
