package com.syvivan.police.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Receives a Bluetooth device found or dropped, whether it is bonded, and the broadcast's action.
 */
public interface BTDeviceListener {
	public void btdevice(BluetoothDevice device, boolean isBonded,
			String action);
}
