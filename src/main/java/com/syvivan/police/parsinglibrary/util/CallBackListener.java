/*
 * Keeps one slot per callback type so that parsing and timer code can find the listener registered
 * for each kind of reply or event. Every slot starts null and is filled or replaced by its setter.
 * Getters return whatever is stored, including null, so callers such as TaskTime test for null
 * before calling. Registering the inspection alarm guide listener through
 * setInspectionAlarmGuideListener also copies its EPC into the static Constant.EPC, which is
 * shared by the whole process rather than held per instance.
 */
package com.syvivan.police.parsinglibrary.util;

import com.syvivan.police.callback.BaseInspectionAlarmGuideListener;
import com.syvivan.police.callback.BluetoothNameListener;
import com.syvivan.police.callback.BootRegisterListener;
import com.syvivan.police.callback.BootRegisterforUpdatingListener;
import com.syvivan.police.callback.DataGatherListener;
import com.syvivan.police.callback.DeviceInformationListener;
import com.syvivan.police.callback.FirmwareDownListener;
import com.syvivan.police.callback.FirmwareUpdateListener;
import com.syvivan.police.callback.GetControlInfoListListener;
import com.syvivan.police.callback.InspectionListener;
import com.syvivan.police.callback.KeepLiveListener;
import com.syvivan.police.callback.KeepLiveforDCFListener;
import com.syvivan.police.callback.LoginListener;
import com.syvivan.police.callback.LoginforMainListerner;
import com.syvivan.police.callback.QueryDetailListener;
import com.syvivan.police.callback.RegisterListener;
import com.syvivan.police.callback.RegisterforDCFListener;
import com.syvivan.police.callback.SetFeatureLibraryListener;
import com.syvivan.police.callback.SetResultListener;
import com.syvivan.police.callback.TestListener;
import com.syvivan.police.callback.ToastListener;

/**
 * There is no explicit constructor, so each slot stays null until its setter runs. TaskTime keeps
 * a reference to an instance and reads the keep-alive and control-list slots from its timer
 * thread.
 */
public class CallBackListener {
    /**
     * Each field holds at most one listener; calling a setter again replaces the previous one
     * rather than adding a second.
     */
    private DeviceInformationListener deviceInformationListener;
    private DataGatherListener dataGatherListener;
    private InspectionListener inspectionListener;
    private BaseInspectionAlarmGuideListener baseInspectionAlarmGuideListener;
    private ToastListener toastListener;
    private RegisterListener registerListener;
    /**
     * The two keep-alive slots are both notified by TaskTime, each only if non-null, once the
     * heartbeat counter passes 60.
     */
    private KeepLiveListener keepLiveListener;
    private KeepLiveforDCFListener keepLiveforDCFListener;
    private FirmwareUpdateListener firmwareUpdateListener;
    private RegisterforDCFListener registerforDCFListener;
    private BluetoothNameListener bluetoothNameListener;
    private SetResultListener setResultListener;
    private BootRegisterListener bootRegisterListener;
    private BootRegisterforUpdatingListener bootRegisterforUpdatingListener;
    private LoginListener loginListener;
    private LoginforMainListerner loginforMainListerner;
    /**
     * TaskTime hands this listener to the control-list HTTP request on each poll without a null
     * check, so the request receives null if the slot was never set.
     */
    private GetControlInfoListListener getControlInfoListListener;
    private QueryDetailListener queryDetailListener;
    private FirmwareDownListener firmwareDownListener;
    private TestListener testListener;
    //注册特征库回调
    private SetFeatureLibraryListener setFeatureLibraryListener;

    /**
     * Writes the same field as setInspectionAlarmGuideListener but leaves Constant.EPC unchanged,
     * so readers of Constant.EPC keep whatever value was last copied there.
     */
    public void setBaseInspectionAlarmGuideListener(BaseInspectionAlarmGuideListener baseInspectionAlarmGuideListener) {
        this.baseInspectionAlarmGuideListener = baseInspectionAlarmGuideListener;
    }

    /**
     * The feature-library getter and setter behave like the others: a plain read and write of one
     * slot with no side effects.
     */
    public SetFeatureLibraryListener getSetFeatureLibraryListener() {
        return setFeatureLibraryListener;
    }

    public void setSetFeatureLibraryListener(SetFeatureLibraryListener setFeatureLibraryListener) {
        this.setFeatureLibraryListener = setFeatureLibraryListener;
    }

    /**
     * Setters do no validation; null is accepted and simply empties the slot, which the getters
     * then report as null.
     */
    public void setDeviceInformationListener(DeviceInformationListener deviceInformationListener) {
        this.deviceInformationListener = deviceInformationListener;
    }

    public void setDataGatherListener(DataGatherListener dataGatherListener) {
        this.dataGatherListener = dataGatherListener;
    }

    public void setInspectionListener(InspectionListener inspectionListener) {
        this.inspectionListener = inspectionListener;
    }

    /**
     * Stores the listener and mirrors its EPC field into Constant.EPC, so code without this
     * instance can read the EPC. Because Constant.EPC is static, the most recent call on any
     * instance wins.
     */
    public void setInspectionAlarmGuideListener(BaseInspectionAlarmGuideListener baseInspectionAlarmGuideListener) {
        this.baseInspectionAlarmGuideListener = baseInspectionAlarmGuideListener;

        // A null listener resets Constant.EPC to the empty string instead of leaving the previous
        // listener's EPC behind.
        if(baseInspectionAlarmGuideListener != null){
            Constant.EPC = baseInspectionAlarmGuideListener.EPC;
        }else{
            Constant.EPC = "";
        }
    }

    public void setToastListener(ToastListener toastListener) {
        this.toastListener = toastListener;
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public void setKeepLiveListener(KeepLiveListener keepLiveListener) {
        this.keepLiveListener = keepLiveListener;
    }

    public void setKeepLiveforDCFListener(KeepLiveforDCFListener keepLiveforDCFListener) {
        this.keepLiveforDCFListener = keepLiveforDCFListener;
    }

    public void setFirmwareUpdateListener(FirmwareUpdateListener firmwareUpdateListener) {
        this.firmwareUpdateListener = firmwareUpdateListener;
    }

    public void setRegisterforDCFListener(RegisterforDCFListener registerforDCFListener) {
        this.registerforDCFListener = registerforDCFListener;
    }

    public void setBluetoothNameListener(BluetoothNameListener bluetoothNameListener) {
        this.bluetoothNameListener = bluetoothNameListener;
    }

    public void setSetResultListener(SetResultListener setResultListener) {
        this.setResultListener = setResultListener;
    }

    public void setBootRegisterListener(BootRegisterListener bootRegisterListener) {
        this.bootRegisterListener = bootRegisterListener;
    }

    public void setBootRegisterforUpdatingListener(BootRegisterforUpdatingListener bootRegisterforUpdatingListener) {
        this.bootRegisterforUpdatingListener = bootRegisterforUpdatingListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLoginforMainListerner(LoginforMainListerner loginforMainListerner) {
        this.loginforMainListerner = loginforMainListerner;
    }

    public void setGetControlInfoListListener(GetControlInfoListListener getControlInfoListListener) {
        this.getControlInfoListListener = getControlInfoListListener;
    }

    public void setQueryDetailListener(QueryDetailListener queryDetailListener) {
        this.queryDetailListener = queryDetailListener;
    }

    public void setFirmwareDownListener(FirmwareDownListener firmwareDownListener) {
        this.firmwareDownListener = firmwareDownListener;
    }

    public void setTestListener(TestListener testListener) {
        this.testListener = testListener;
    }


    /**
     * Getters return the stored reference directly, and null for any slot never set or set to
     * null, so every caller must check before invoking a callback.
     */
    public DeviceInformationListener getDeviceInformationListener() {
        return deviceInformationListener;
    }

    public DataGatherListener getDataGatherListener() {
        return dataGatherListener;
    }

    public InspectionListener getInspectionListener() {
        return inspectionListener;
    }

    public BaseInspectionAlarmGuideListener getBaseInspectionAlarmGuideListener() {
        return baseInspectionAlarmGuideListener;
    }

    public ToastListener getToastListener() {
        return toastListener;
    }

    public RegisterListener getRegisterListener() {
        return registerListener;
    }

    public KeepLiveListener getKeepLiveListener() {
        return keepLiveListener;
    }

    public KeepLiveforDCFListener getKeepLiveforDCFListener() {
        return keepLiveforDCFListener;
    }

    public FirmwareUpdateListener getFirmwareUpdateListener() {
        return firmwareUpdateListener;
    }

    public RegisterforDCFListener getRegisterforDCFListener() {
        return registerforDCFListener;
    }

    public BluetoothNameListener getBluetoothNameListener() {
        return bluetoothNameListener;
    }

    public SetResultListener getSetResultListener() {
        return setResultListener;
    }

    public BootRegisterListener getBootRegisterListener() {
        return bootRegisterListener;
    }

    public BootRegisterforUpdatingListener getBootRegisterforUpdatingListener() {
        return bootRegisterforUpdatingListener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public LoginforMainListerner getLoginforMainListerner() {
        return loginforMainListerner;
    }

    public GetControlInfoListListener getGetControlInfoListListener() {
        return getControlInfoListListener;
    }

    public QueryDetailListener getQueryDetailListener() {
        return queryDetailListener;
    }

    public FirmwareDownListener getFirmwareDownListener() {
        return firmwareDownListener;
    }

    public TestListener getTestListener() {
        return testListener;
    }
}
