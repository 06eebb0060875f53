/*
 * Plain value holder: each private field has one getter and one setter that read or replace it,
 * with no checks, conversion or other logic. Number fields start at 0 and object fields at null
 * until set.
 */
package com.syvivan.police;

public class SendInformation {
    //通信类型
    private int mCommunicationType;
    //蓝牙名称
    private String mBluetoothName;
    //工作域
    private int mChannel;
    private int mPE4302;
    //9331版本
    private String mMCUVersion;
    //新9331版本
    private String mNew9331Version;
    //新MCU版本
    private String mNewMCUVersion;
    //密码
    private String mPassword;
    //账号
    private String mAccount;
    //EPC（16进制）
    private String mEPC;
    //控制返回值
    private int mControlresponse;
    //压测次数
    private int mDataPressuretestNumber;
    //报警状态
    private int mAlarmState;
    //本地巡检信息
    private InspectionListInfo mLocalInspectionListInfo;
    //远程巡检列表
    private InspectionListInfo mRemoteInspectionListInfo;

    /**
     * The type is kept as a plain int, so any value a caller sets is stored with no check against
     * the command bytes used elsewhere.
     */
    public int getCommunicationType() {
        return mCommunicationType;
    }

    public void setCommunicationType(int mCommunicationType) {
        this.mCommunicationType = mCommunicationType;
    }

    /**
     * Names, versions, account, password and EPC are stored as given, and a null is accepted and
     * returned as null.
     */
    public String getBluetoothName() {
        return mBluetoothName;
    }

    public void setBluetoothName(String mBluetoothName) {
        this.mBluetoothName = mBluetoothName;
    }

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    public int getPE4302() {
        return mPE4302;
    }

    public void setPE4302(int mPE4302) {
        this.mPE4302 = mPE4302;
    }

    public String getMCUVersion() {
        return mMCUVersion;
    }

    public void setMCUVersion(String mMCUVersion) {
        this.mMCUVersion = mMCUVersion;
    }

    public String getNew9331Version() {
        return mNew9331Version;
    }

    public void setNew9331Version(String mNew9331Version) {
        this.mNew9331Version = mNew9331Version;
    }

    public String getNewMCUVersion() {
        return mNewMCUVersion;
    }

    public void setNewMCUVersion(String mNewMCUVersion) {
        this.mNewMCUVersion = mNewMCUVersion;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String mAccount) {
        this.mAccount = mAccount;
    }

    public String getEPC() {
        return mEPC;
    }

    public void setEPC(String mEPC) {
        this.mEPC = mEPC;
    }

    public int getControlresponse() {
        return mControlresponse;
    }

    public void setControlresponse(int mControlresponse) {
        this.mControlresponse = mControlresponse;
    }

    public int getDataPressuretestNumber() {
        return mDataPressuretestNumber;
    }

    public void setDataPressuretestNumber(int mDataPressuretestNumber) {
        this.mDataPressuretestNumber = mDataPressuretestNumber;
    }

    public int getAlarmState() {
        return mAlarmState;
    }

    public void setAlarmState(int mAlarmState) {
        this.mAlarmState = mAlarmState;
    }

    /**
     * Returns the stored InspectionListInfo object itself, so changes a caller makes to it show in
     * every holder of the same reference.
     */
    public InspectionListInfo getLocalInspectionListInfo() {
        return mLocalInspectionListInfo;
    }

    /**
     * Keeps the reference passed in rather than a copy; the remote list setter below does the
     * same.
     */
    public void setLocalInspectionListInfo(InspectionListInfo mLocalInspectionListInfo) {
        this.mLocalInspectionListInfo = mLocalInspectionListInfo;
    }

    public InspectionListInfo getRemoteInspectionListInfo() {
        return mRemoteInspectionListInfo;
    }

    public void setRemoteInspectionListInfo(InspectionListInfo mRemoteInspectionListInfo) {
        this.mRemoteInspectionListInfo = mRemoteInspectionListInfo;
    }
}
