package com.syvivan.police.callback;

/**
 * Reports whether the Bluetooth name change succeeded, with a message.
 */
public interface BluetoothNameListener {
	/**
	 * 蓝牙名修改后的状态
	 * 
	 * @param isChange
	 * @param msg
	 */
	public void isChange(boolean isChange, String msg);
}
