/*
 * Checked MicroSDException subtype that SDCardManager.initLibrary lists among the failures it may
 * throw.
 */
package com.welrotec.microsd;

public class MicroSDCardNotSupportedException extends MicroSDException {

    private static final long serialVersionUID = 7013397730067331798L;

}
