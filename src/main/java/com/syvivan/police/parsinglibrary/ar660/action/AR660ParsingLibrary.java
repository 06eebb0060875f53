/*
 * Joins an AR660 device to the shared BaseParingLibrary machinery. The constructor installs the
 * AR660 HTTP, phone-request and MCU-request helpers and creates the working folders on storage.
 * startRead then wires a ReadingThread to an AR660ReadingParase so that incoming frames are
 * parsed. send routes each outgoing command, chosen by its communication type, to an inherited
 * helper. The input and output streams are held by the base class and must both be set before
 * startRead, or reading never begins. The firmware methods add the AR660 upgrade folder and
 * version prefix before calling the base implementations.
 */
package com.syvivan.police.parsinglibrary.ar660.action;

import android.content.Context;
import android.util.Log;

import com.syvivan.police.SdcardOpera;
import com.syvivan.police.SendInformation;
import com.syvivan.police.SharedPreferencesUtil;
import com.syvivan.police.parsinglibrary.ar660.business.AR660HttpReqBusiness;
import com.syvivan.police.parsinglibrary.ar660.business.AR660MCURequest;
import com.syvivan.police.parsinglibrary.ar660.business.AR660PhoneRequest;
import com.syvivan.police.parsinglibrary.ar660.frame.AR660Frame;
import com.syvivan.police.parsinglibrary.base.action.BaseParingLibrary;
import com.syvivan.police.parsinglibrary.base.action.ReadingParser;
import com.syvivan.police.parsinglibrary.base.action.ReadingThread;
import com.syvivan.police.parsinglibrary.base.business.BaseIPhoneRequest;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.TaskTime;

import java.io.File;
import java.io.OutputStream;

/**
 * 设备初始化等操作，在手机与蓝牙mac地址取得链接后，AR_tools与该类交互，用于获取并解析设备返回的数据，在控制台下显示log
 */

public class AR660ParsingLibrary extends BaseParingLibrary {

    public AR660ParsingLibrary(Context _context,
                               CallBackListener _callBackListener) {
        super(_context, _callBackListener, AR660Frame.COMMUNICATIONTYPE_F7);
        // This runs after super() returns because the HTTP helper takes the shared-preferences
        // util and the Volley request that the base constructor provides.
        setHttpReqBusiness(new AR660HttpReqBusiness(_context, getSpUtil(), getVolleyRequest()));
        setPhoneRequest(new AR660PhoneRequest());
        setImcuRequest(new AR660MCURequest());
        Log.i("boot", "初始化前:outputStream：" + getmOutStream());

        // File.mkdir creates only the last level of a path, so the order of these checks matters
        // wherever one folder lies inside another. An existing folder is left untouched.
        File dir = new File(SdcardOpera.AR_PATH);
        if (!dir.exists()) {
            dir.mkdir();
        }

        dir = new File(SdcardOpera.AR660_PATH);
        if (!dir.exists()) {
            dir.mkdir();
        }

        dir = new File(SdcardOpera.AR_IMAGES);
        if (!dir.exists()) {
            dir.mkdir();
        }

        dir = new File(SdcardOpera.AR660_LOG_PATH);
        if (!dir.exists()) {
            dir.mkdir();
        }

        dir = new File(SdcardOpera.AR660_UPGRADE_PATH);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    @Override
    public void startRead() {

        // If either stream is missing, this returns without an error and sets no parser or thread,
        // so the connection has to be opened first.
        if (getmInStream() == null || getmOutStream() == null) {
            return;
        }

        // The parser gets the output stream so it can write replies directly. Its TaskTime wraps
        // the same HTTP helper and callback that send uses.
        ReadingParser _readingParser = new AR660ReadingParase(getmOutStream(), getCallBackListener(), getImcuRequest(), getPhoneRequest(), new TaskTime(getHttpReqBusiness(), getCallBackListener()));
        setReadingParser(_readingParser);
        setReadingThread(new ReadingThread(getmInStream(), _readingParser));
        getReadingThread().start();
    }

    @Override
    public void send(SendInformation sendInformation) {

        // The lock is the SendInformation object itself. Two threads passing the same instance are
        // serialized, while calls with different instances can run at the same time.
        synchronized (sendInformation) {
            // Unknown codes fall through to default and are dropped silently.
            switch (sendInformation.getCommunicationType()) {
                case AR660Frame.COMMUNICATIONTYPE_05:
                    setBlueToothName(getSpUtil(), getmOutStream(), getPhoneRequest());
                    break;
                case AR660Frame.COMMUNICATIONTYPE_07:
                    inspection(getSpUtil(), getmOutStream(), getPhoneRequest());
                    break;
                case AR660Frame.COMMUNICATIONTYPE_0C:
                    getInspectionList(sendInformation, getSpUtil());
                    break;
                case AR660Frame.COMMUNICATIONTYPE_A0:
                    barCodeReadCommand(getmOutStream(), getPhoneRequest());
                    break;
                case AR660Frame.COMMUNICATIONTYPE_D0:
                    blueToothDataPress(sendInformation, getmOutStream(), getPhoneRequest());
                    break;
                case AR660Frame.COMMUNICATIONTYPE_F0:
                    enterBoot(getmOutStream(), getCallBackListener(), getPhoneRequest());
                    break;
                case AR660Frame.COMMUNICATIONTYPE_F5:
                    mMCUUpdate(sendInformation, getmOutStream(), getCallBackListener(), getPhoneRequest());//升级MCU
                    break;
                case AR660Frame.COMMUNICATIONTYPE_F7:
                    mMCUDown(getmOutStream(), getCallBackListener(), getPhoneRequest());
                    break;
                case AR660Frame.COMMUNICATIONTYPE_Login:
                    //登录portal
                    userLogin(sendInformation, getCallBackListener(), getHttpReqBusiness());
                    break;
                case AR660Frame.COMMUNICATIONTYPE_getControlInfoList:
                    //请求获取布控列表
                    Log.i("boot", "==========>请求获取布控列表:");
                    getControlInfoList(getHttpReqBusiness(), getCallBackListener());
                    break;
                case AR660Frame.COMMUNICATIONTYPE_queryDetailByEPC:
                    //请求布控信息
                    getFlagInfo(sendInformation, getCallBackListener(), getHttpReqBusiness());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getInspectionList(SendInformation _sendInformation, SharedPreferencesUtil _spUtil) {

        // Each list is copied straight from the request, so a null clears any list stored earlier.
        if (_sendInformation.getLocalInspectionListInfo() != null) {
            Constant.localInspectionListInfo = _sendInformation.getLocalInspectionListInfo();
        } else {
            Constant.localInspectionListInfo = null;
        }

        // Only the remote list is written under objectRemoteInspection, so code that synchronizes
        // on that object sees the remote list either fully replaced or unchanged.
        synchronized (Constant.objectRemoteInspection) {
            if (_sendInformation.getRemoteInspectionListInfo() != null) {
                Constant.remoteInspectionListInfo = _sendInformation.getRemoteInspectionListInfo();
            } else {
                Constant.remoteInspectionListInfo = null;
            }
        }
        // Each new inspection list resets the stored IsAlarm preference to false.
        _spUtil.applyValue(new SharedPreferencesUtil.Record(
                SharedPreferencesUtil.Key.IsAlarm.name(), false));
    }

    protected void mMCUDown(OutputStream _mOutStream,
                            CallBackListener _callBackListener,
                            BaseIPhoneRequest phone_Req_Device) {

        // Supplies the base download routine with the AR660 upgrade folder and a version prefix
        // made of Constant.AR660UPDATE plus a hyphen.
        String url = SdcardOpera.AR660_UPGRADE_PATH;
        String version = Constant.AR660UPDATE + "-";
        super.mMCUDown(_mOutStream, _callBackListener, phone_Req_Device, url, version);
    }

    protected void mMCUUpdate(SendInformation _sendInformation,
                              OutputStream _mOutStream,
                              CallBackListener _callBackListener,
                              BaseIPhoneRequest phone_Req_Device) {

        // Uses the same folder and prefix as mMCUDown, so download and update work on the same
        // files.
        String url = SdcardOpera.AR660_UPGRADE_PATH;
        String version = Constant.AR660UPDATE + "-";
        super.mMCUUpdate(_sendInformation, _mOutStream, _callBackListener, phone_Req_Device, url, version);
    }
}
