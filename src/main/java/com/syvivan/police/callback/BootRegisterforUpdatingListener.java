package com.syvivan.police.callback;

/**
 * BOOT state registration callback used during a firmware update; same signature as
 * BootRegisterListener.
 */
public interface BootRegisterforUpdatingListener {
	/**
	 * 在BOOT状态注册的回调
	 * 
	 * @param count
	 *            注册次数
	 * @param isSuccess
	 *            注册是否成功
	 * @param msg
	 *            消息
	 */
	public void registerMessage(int count, boolean isSuccess, String msg);
}
