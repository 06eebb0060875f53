/*
 * Callback set for the device protocol, one method per frame event. REQ methods usually take
 * decoded fields or the raw head bytes of a frame. REP methods usually take a single requird byte
 * plus an int such as uhfId or totalnum, or the raw head. The events cover registration and
 * keep-alive, in normal and boot form, lost heartbeats, data reports, the high and low tag library
 * halves, Bluetooth naming and stress tests, code loading, MCU update and alarm control.
 */
package com.syvivan.police.callback;

public interface ParsingListener {
	/**
	 * 注册信息上报
	 */
	public void onRegisterREQ(String ptc_name, String ptc_barCode,
			String ptc_type, int mcu_version, int cpu_version, int keepLiveTime);

	public void onRegisterREP(byte[] head);

	/**
	 * 心跳上报
	 */
	public void onKeepAliveREQ(int vprtid, int heartbeat);

	public void onKeepAliveREP(byte[] head);

	/**
	 * 离线上报
	 */
	public void onLostHeartbeat(String uhfName);

	/**
	 * 稽查上报
	 * 
	 * @param uhfName
	 * @param msgContent
	 */
	public void onDataReportREQ(String uhfName, String msgContent,
			int eventType, int tagStatus, int chn, int count);

	/**
	 * 标签数据请求
	 */
	public void onLibraryHighIssueREQ(byte[] head);

	/**
	 * The high half reply carries a total count where most other replies carry uhfId.
	 */
	public void onLibraryHighIssueREP(byte requird, int totalnum);

	/**
	 * 标签数据上报
	 */
	public void onLibraryLowIssueREQ(byte[] head);

	public void onLibraryLowIssueREP(byte requird, int uhfId);

	/** 蓝牙名称设置 **/
	public void onSetBluetoothNameREQ(byte[] head);

	public void onSetBluetoothNameREP(byte requird, int uhfId);

	/**
	 * 设置设备信息请求
	 */
	public void onEnableInventoryREQ(byte[] head);

	public void onEnableInventoryREP(byte requird, int uhfId);

	/**
	 * 蓝牙测试开始
	 * 
	 * @param head
	 */
	public void onBluetoothStressingBegin(byte[] head);

	/**
	 * Stress-test progress and end both report only a running count.
	 */
	public void onBluetoothStressingReport(int count);

	public void onBluetoothStressingEnd(int count);

	/**
	 * 无码标签辅助读取请求
	 * 
	 * @param head
	 */
	public void onFixtureCodeLoadREQ(byte[] head);

	public void onFixtureCodeLoadREP(String nonlabel, int uhfId);

	public void onMCUUpdateBeginREQ(byte[] head);

	public void onMCUUpdateBeginREP(byte requird, int uhfId);

	public void onMCUDataIssueREQ(byte[] head);

	public void onMCUDataIssueREP(byte requird, int uhfId);

	/**
	 * The boot registration and keep-alive requests report only a count, while their replies pass
	 * the raw head bytes.
	 */
	public void onBootRegisterREQ(int count);

	public void onBootRegisterREP(byte[] head);

	public void onBootKeepAliveREP(byte[] head);

	public void onBootKeepAliveREQ(int count);

	public void onEnterBoot(byte[] head);

	public void onMCUDataEndREQ(byte[] head);

	public void onMCUDataEndREP(byte requird, int uhfId);

	public void onAlarmControlREQ(byte[] head);

	public void onAlarmControlREP(byte requird, int uhfId);
}
