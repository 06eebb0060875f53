/*
 * Result of a setting command: the command code, a success flag and a message.
 */
package com.syvivan.police.callback;

public interface SetResultListener {
	public void setResult(int cmd, boolean isresult, String msg);

}
