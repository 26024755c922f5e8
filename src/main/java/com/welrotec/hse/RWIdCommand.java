package com.welrotec.hse;

public class RWIdCommand {

	/** The singleton */
	private static volatile RWIdCommand _instance = null;
	/** The current Identifier */
	private static int currentId = -1;

	private RWIdCommand() {
	}

	/**
	 * Get the current Identifier
	 * 
	 * @return the current identifier
	 */
	public int getCurrentId() {
		return currentId;
	}

	/**
	 * Get the next Identifier and increment RWID counter
	 * 
	 * @return the next identifier
	 */
	public int getNextId() {
		// Cycles through 0 to 254, so 254 is followed by 0. Starting from -1, the first call
		// returns 0.
		currentId = (currentId + 1) % 255;
		return currentId;
	}

	/**
	 * Gets the singleton
	 * 
	 * @return the singleton
	 */
	public static RWIdCommand getInstance() {
		if (_instance == null)
			_instance = new RWIdCommand();
		return _instance;
	}

}
