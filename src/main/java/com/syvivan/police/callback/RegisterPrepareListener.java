package com.syvivan.police.callback;

/**
 * Signals registration preparation for the given command byte.
 */
public interface RegisterPrepareListener {
	public void registerPrepare(byte cmd);
}
