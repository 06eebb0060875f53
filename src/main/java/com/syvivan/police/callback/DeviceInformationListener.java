package com.syvivan.police.callback;

/**
 * Device information callbacks; the three overloads differ only by parameters.
 */
public interface DeviceInformationListener {
	/**
	 * 获取设备的信息(UI使用)
	 * 
	 * @param name
	 * @param mac
	 * @param version
	 */
	public void getDeviceInformation(String name, String mac, String version);

	/**
	 * 获取设备信息
	 * 
	 * @param mcuVersion
	 * @param batteryPower
	 * @param productCode
	 * @param rfidVersion
	 */
	public void getDeviceInformation(String mcuVersion, int batteryPower, String productCode,
			String rfidVersion);

	/**
	 * Reports only a device type code.
	 */
	public void getDeviceInformation(int type);
}
