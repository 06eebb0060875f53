/*
 * Signals, with no arguments, that registration has begun.
 */
package com.syvivan.police.callback;

public interface RegisterBeginListener {
	public void registerBegin();
}
