/*
 * Abstract alarm guide listener that stores the tag EPC it was built with, fixed after
 * construction.
 */
package com.syvivan.police.callback;

public abstract class BaseInspectionAlarmGuideListener implements
        InspectionAlarmGuideListener {
    public final String EPC;

    protected BaseInspectionAlarmGuideListener(final String EPC) {
        this.EPC = EPC;
    }
}
