package com.syvivan.police.callback;

/**
 * Callback for one inspection alarm report.
 */
public interface InspectionListener {
	/**
	 * 
	 * @param plate
	 *            车牌号
	 * @param tagID
	 *            标签编号
	 * @param RSSI
	 *            信号强度
	 * @param tagPower
	 *            电池电量
	 * @param moduleNumber
	 */
	public void getInspectionAlarm(String plate, String tagID, int RSSI,
			int tagPower, int moduleNumber);
}
