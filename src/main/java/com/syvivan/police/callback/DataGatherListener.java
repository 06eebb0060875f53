package com.syvivan.police.callback;

/**
 * Reports gathered data for one UHF device.
 */
public interface DataGatherListener {
	/**
	 * 
	 * @param type
	 *            标签类型名称
	 * @param tagID
	 *            标签编号
	 * @param RSSI
	 *            信号强度
	 * @param tagPower
	 *            电池电量
	 * @param moduleNumber
	 */
	void getDataGather(String type, String tagID, int RSSI, int tagPower,
			int moduleNumber);
}
