/*
 * Receives the keep-alive state as a flag plus an accompanying message.
 */
package com.syvivan.police.callback;

public interface KeepLiveListener {
	public void isKeepLive(boolean isKeeplive, String msg);
}
