package com.syvivan.police.callback;

/**
 * Reports the end of a firmware download for a command.
 */
public interface FirmwareDownListener {

	/**
	 * 通知
	 * 
	 * @param cmd
	 * @param isdown
	 * @param msg
	 */
	public void isDownend(int cmd, boolean isdown, String msg);
}
