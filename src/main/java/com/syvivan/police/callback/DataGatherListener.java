package com.syvivan.police.callback;

/**
 * Reports gathered data for one UHF device.
 */
public interface DataGatherListener {
	/**
	 * 
	 * @param uhf
	 *            超高频名称
	 * @param timeString
	 *            更新时间
	 * @param isInLib
	 * @param reader
	 * @param count
	 */
	void getDataGather(String uhf, String timeString, int isInLib, int reader,
			int count);
}
