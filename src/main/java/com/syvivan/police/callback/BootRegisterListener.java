package com.syvivan.police.callback;

/**
 * Registration callback used while the device is in BOOT state.
 */
public interface BootRegisterListener {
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
