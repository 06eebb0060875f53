package com.syvivan.police.callback;

/**
 * Alarm guide callback for the tag of Constant.EPC, with the same values as DataGatherListener.
 */
public interface InspectionAlarmGuideListener {
    /**
     * @param type         标签类型
     * @param tagID        标签编号
     * @param RSSI         信号强度
     * @param tagPower     电池电量
     * @param moduleNumber
     */
    public void getInspectionAlarmGuideListener(final String type, final String tagID, final int RSSI, final int tagPower, final int moduleNumber);
}
