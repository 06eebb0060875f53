/*
 * Same flag-and-message keep-alive callback as KeepLiveListener, kept as a separate interface.
 */
package com.syvivan.police.callback;

public interface KeepLiveforDCFListener {
	public void isKeepLive(boolean isKeeplive, String msg);

}
