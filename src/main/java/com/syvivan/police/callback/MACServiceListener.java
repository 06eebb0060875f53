/*
 * Hands an ARService instance to the listener together with a connection flag.
 */
package com.syvivan.police.callback;

import com.syvivan.police.ARService;

public interface MACServiceListener {
	public void macService(ARService ar, boolean isConnect);
}
