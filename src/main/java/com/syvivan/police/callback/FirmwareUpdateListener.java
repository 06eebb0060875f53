package com.syvivan.police.callback;

/**
 * Reports firmware update progress and result; rate is the progress value.
 */
public interface FirmwareUpdateListener {
	/**
	 * 是否升级完成
	 * 
	 * @param cmd
	 *            升级命令
	 * @param rate
	 *            升级进度
	 * @param isupdate
	 *            升级是否成功
	 * @param msg
	 *            升级返回的消息
	 */
	public void isUpdateResult(int cmd, int rate, boolean isupdate, String msg);
}
