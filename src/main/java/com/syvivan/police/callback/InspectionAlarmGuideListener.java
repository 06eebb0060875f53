package com.syvivan.police.callback;

/**
 * Inspection alarm callback with the same parameters as InspectionListener.
 */
public interface InspectionAlarmGuideListener {
    /**
     * @param epc       EPC
     * @param timeStr   检测的时间
     * @param eventType 检测的类型 移动：0x01 静止：0x00
     * @param readerChn 天线号:1-8,0xff表示手持
     * @param tagStatus 标签状态判断结果 一致：0x01 疑似：0x10 不同：0x11 不存在：0x00
     */
    public void getInspectionAlarmGuideListener(final String epc, final String timeStr, final int eventType, final int readerChn, final int tagStatus);
}
