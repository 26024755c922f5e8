package com.welrotec.microsd.command.structure;

import com.welrotec.osmosis.hexparse.IntegerTool;
import com.welrotec.osmosis.hexparse.StringTool;

/**
 * 
 * Classe de la representation de la commande
 * Les trames sont composees de 512 octets.
 * 
 * Description des trames echangees entre l'application
 * et le lecteur. Les messages echanges sont separes
 * en 3 parties :
 * 	- 1. Header
 * 	- 2. La requete
 * 	- 3. Le CRC
 * 
 * L'application envoie un ordre au lecteur, puis attend une reponse.
 * 
 * Le header est compose des informations suivantes :
 * 		Taille fixe de 16 octets
 * 		+8	octets	nombre aleatoire
 * 		+1	octet	sMode				
 * 		+1	octet 	wid: Destination ID
 * 		+1	octet	Source ID/deviceID
 * 		+1	octet	ID de la commande
 * 		+2	octet	Erreur (reponse) / cache et rfu (commande)
 * 		+2 	octets	Payload Size
 * 
 * Les donnees sont composees des 494 octets suivants.
 * 
 * Le CRC est un nombre sur 2 octets.
 * Il correspond a la somme des octets du header et des donnees, modulo 65535.
 * 
 *
 */
public class GenericCommand {

	/**
	 * Le timeout par defaut
	 */
	public static final int 	DEFAULT_TIMEOUT = 1000;

	/**
	 * Tableau d'octets contenant la commande entiere
	 */
	protected byte				command[];

	/**
	 * Nombre aleatoire
	 */
	protected byte				rng[] = new byte[8];

	/**
	 * sMode
	 */
	protected byte 				sMode;

	/**
	 * Destination ID
	 */
	protected byte				wId;

	/**
	 * Source ID
	 */
	protected byte				rId;

	/**
	 * Identifiant de la commande
	 */
	protected byte				commandID;

	/**
	 * Taille de la zone des donnees
	 */
	protected int 				len;
	
	/**
	 * CRC de la trame
	 */
	protected byte[]			crc = new byte[2];

	/**
	 * Donnees de la commande
	 */
	protected	byte			commandData[];

	/**
	 * Calcul du CRC de la trame
	 * @param array trame
	 * @param offset offset
	 * @param length longueur
	 * @return CRC
	 */
	public static byte[] computeCRC(byte[] array, int offset, int length) {

		int crc_value=0;
		int i;
		byte[] crc;

		// Returns null for a negative offset, an empty range, or a range running past the array.
		if (offset < 0 || length <= 0 || offset + length > array.length)
			return null;

		for (i = offset; i < offset + length ; i++) {
			// Masking with 0xff adds each byte as 0..255 rather than as its signed value.
			crc_value += array[i] & 0xff;
		}
		// The sum is reduced modulo 65535, not 65536, so a sum of exactly 65535 becomes 0. At most
		// 510 bytes of 255 are summed, so the result always fits in four hex digits.
		crc_value = crc_value % 65535;
		// The value becomes four zero-padded hex digits, then two bytes, high byte first. For
		// example, a sum of 256 gives "0100", which becomes {0x01, 0x00}.
		crc = StringTool.hexToByteArray(StringTool.leftZeroPad(IntegerTool.toHex(crc_value), 4));
		return crc;
	}

}
