/*
 * Registration result carrying a command code, a success flag and a message.
 */
package com.syvivan.police.callback;

public interface RegisterforDCFListener {
	public void registerMessage(int cmd, boolean isRigister, String msg);
}
