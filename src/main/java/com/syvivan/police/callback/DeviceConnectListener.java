/*
 * Single callback reporting whether a device connection attempt succeeded.
 */
package com.syvivan.police.callback;

public interface DeviceConnectListener {

	/**
	 * 设备连接结果
	 * 
	 * @param isSuccess
	 */
	public void connectResult(boolean isSuccess);

}
