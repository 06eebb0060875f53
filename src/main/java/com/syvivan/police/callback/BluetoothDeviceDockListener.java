package com.syvivan.police.callback;

/**
 * Callbacks for the docking steps of a Bluetooth device: pairing, registration, connection and
 * disconnection.
 */
public interface BluetoothDeviceDockListener {
	/**
	 * 返回蓝牙配对消息
	 * 
	 * @param isPair
	 * @param deviceName
	 * @param deviceMac
	 */
	public void pairMessage(boolean isPair, String deviceName, String deviceMac);

	/**
	 * 返回注册消息
	 * 
	 * @param isSuccess
	 * @param count
	 * @param msg
	 */
	public void registerMessage(boolean isSuccess, int count, String msg);

	/**
	 * 返回蓝牙连接消息
	 * 
	 * @param isConnect
	 */
	public void connectMessage(boolean isConnect);

	/**
	 * 返回蓝牙断开连接消息
	 */
	public void disconnectMessage();
}
