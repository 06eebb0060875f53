package com.syvivan.police.callback;

/**
 * Callback for one inspection alarm report.
 */
public interface InspectionListener {
	/**
	 * 
	 * @param epc
	 *            epc号
	 * @param timeStr
	 *            检测的时间（格式：yyyy-MM-dd HH:mm:ss）
	 * @param eventType
	 *            检测的类型 移动：0x01 静止：0x00
	 * @param readerChn
	 *            天线号:1-8,0xff表示手持
	 * @param tagStatus
	 *            标签状态判断结果 一致：0x01 疑似：0x10 不同：0x11 不存在：0x00
	 */
	public void getInspectionAlarm(String epc, String timeStr, int eventType,
			int readerChn, int tagStatus);
}
