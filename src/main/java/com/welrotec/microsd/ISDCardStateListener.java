package com.welrotec.microsd;

/**
 * <b>SDCardStateListener</b> is an interface which declares most important
 * SDCard states.
 * 
 * @see SDCardManager
 * */
public interface ISDCardStateListener {

	/**
	 * Method launched when a SDCard is inserted.
	 * 
	 */
	public void cardInserted();

	/**
	 * Method launched when a SDCard is removed
	 * 
	 */
	public void cardRemoved();

}
