package com.syvivan.police.callback;

/**
 * Signals registration preparation for the library type given by a register frame's port byte.
 */
public interface RegisterPrepareListener {
	public void registerPrepare(byte libraryType);
}
