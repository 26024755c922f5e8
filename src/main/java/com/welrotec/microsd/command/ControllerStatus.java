/*
 * Defines no fields or methods; the class body is empty.
 */
package com.welrotec.microsd.command;

public class ControllerStatus {

}
