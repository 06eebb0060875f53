/*
 * Single callback reporting whether Bluetooth is enabled after an attempt to turn it on.
 */
package com.syvivan.police.callback;

public interface BluetoothListener {
	/**
	 * 打开蓝牙后的状态
	 * 
	 * @param isEnabled
	 */
	public void isEnabled(boolean isEnabled);
}
