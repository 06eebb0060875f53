package com.syvivan.police.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Receives a Bluetooth device to dock with, whether it is a HID device, and the PIN to pair with.
 */
public interface BTDeviceListener {
	public void btdevice(BluetoothDevice devicefordock, boolean ishid,
			String pin);
}
