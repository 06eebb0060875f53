/*
 * Drives the AR2407 device over a pair of streams. The constructor wires in the HTTP,
 * phone-request and MCU-request helpers and creates the SD-card folders. startRead starts a
 * reading thread that feeds incoming frames to AR2407ReadingParase, and send routes each outgoing
 * SendInformation by its communication type to a frame write, an HTTP call or a firmware step.
 * Sending the inspection library runs on its own thread: it publishes the EPC lists through shared
 * Constant fields, then blocks on Constant queues until each half of the library is acknowledged.
 */
package com.syvivan.police.parsinglibrary.ar2407.action;

import android.content.Context;

import com.syvivan.police.InspectionListInfo;
import com.syvivan.police.LogUtil;
import com.syvivan.police.SdcardOpera;
import com.syvivan.police.SendInformation;
import com.syvivan.police.SharedPreferencesUtil;
import com.syvivan.police.parsinglibrary.ar2407.business.AR2407HttpReqBusiness;
import com.syvivan.police.parsinglibrary.ar2407.business.AR2407MCURequest;
import com.syvivan.police.parsinglibrary.ar2407.business.AR2407PhoneRequest;
import com.syvivan.police.parsinglibrary.ar2407.frame.AR2407Frame;
import com.syvivan.police.parsinglibrary.base.action.BaseParingLibrary;
import com.syvivan.police.parsinglibrary.base.action.ReadingParser;
import com.syvivan.police.parsinglibrary.base.action.ReadingThread;
import com.syvivan.police.parsinglibrary.base.business.BaseIPhoneRequest;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.TaskTime;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AR2407ParsingLibrary extends BaseParingLibrary {

    public AR2407ParsingLibrary(Context context, CallBackListener callBackListener) {
        // 0xF7 is the send code that mMCUUpdate uses once the device accepts the firmware length.
        super(context, callBackListener, AR2407Frame.COMMUNICATIONTYPE_F7);
        setHttpReqBusiness(new AR2407HttpReqBusiness(context, getSpUtil(), getVolleyRequest()));
        setPhoneRequest(new AR2407PhoneRequest());
        setImcuRequest(new AR2407MCURequest());
        // mkdir creates only the last level of a path and its result is not checked, so a folder
        // whose parent does not exist stays missing with no error raised.
        File arPath = new File(SdcardOpera.AR_PATH);
        if (!arPath.exists()) {
            arPath.mkdir();
        }
        File ar2407Path = new File(SdcardOpera.AR2407_PATH);
        if (!ar2407Path.exists()) {
            ar2407Path.mkdir();
        }

        File images = new File(SdcardOpera.AR_IMAGES);
        if (!images.exists()) {
            images.mkdir();
        }

        File log = new File(SdcardOpera.AR2407_LOG_PATH);
        if (!log.exists()) {
            log.mkdir();
        }

        File upgrade = new File(SdcardOpera.AR2407_UPGRADE_PATH);
        if (!upgrade.exists()) {
            upgrade.mkdir();
        }
    }

    @Override
    public void startRead() {
        // Without both streams nothing is started and no parser is set, so this must follow a
        // connection that provides them; each call creates and starts a new parser and thread.
        if ((getmInStream() != null) && (getmOutStream() != null)) {
            // The parser shares this library's output stream, request helpers and listener, plus a
            // fresh TaskTime built on the HTTP helper.
            ReadingParser readingParser = new AR2407ReadingParase(getmOutStream(),
                    getCallBackListener(), getImcuRequest(), getPhoneRequest(), new TaskTime(getHttpReqBusiness(), getCallBackListener()));
            setReadingParser(readingParser);
            setReadingThread(new ReadingThread(getmInStream(), readingParser));
            getReadingThread().start();
        }
    }

    @Override
    public void send(SendInformation sendInformation) {
        // A type with no matching case falls to the default branch and is dropped without any
        // error.
        switch (sendInformation.getCommunicationType()) {
            case AR2407Frame.COMMUNICATIONTYPE_A0:
                barCodeReadCommand(getmOutStream(), getPhoneRequest());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_05:
                setBlueToothName(getSpUtil(), getmOutStream(), getPhoneRequest());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_Login:
                userLogin(sendInformation, getCallBackListener(), getHttpReqBusiness());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_D0:
                blueToothDataPress(sendInformation, getmOutStream(), getPhoneRequest());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_07:
                inspection(getSpUtil(), getmOutStream(), getPhoneRequest());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_0C:
                getInspectionList(sendInformation, getSpUtil());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_getControlInfoList:
                getControlInfoList(getHttpReqBusiness(), getCallBackListener());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_0A:
                // The alarm ring preference goes out as 1 when true and as 0 when false or never
                // set.
                int tag = getSpUtil().getBoolean(SharedPreferencesUtil.Key.DeviceAlarmRingTag.name(), false) ? 1 : 0;
                getPhoneRequest().SetAlarmControl_REQ(tag, getmOutStream());
                break;

            case AR2407Frame.COMMUNICATIONTYPE_queryDetailByEPC:
                getFlagInfo(sendInformation, getCallBackListener(), getHttpReqBusiness());
                break;

            case AR2407Frame.COMMUNICATIONTYPE_F7:
                mMCUDown(getmOutStream(), getCallBackListener(), getPhoneRequest());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_F0:
                enterBoot(getmOutStream(), getCallBackListener(), getPhoneRequest());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_F5:
                mMCUUpdate(sendInformation, getmOutStream(), getCallBackListener(), getPhoneRequest());
                break;
            default:
                break;
        }
    }

    /**
     * Supplies the AR2407 upgrade folder and the prefix Constant.AR2407UPDATE followed by a dash
     * to the shared download routine in the base class.
     */
    protected void mMCUDown(OutputStream _mOutStream, CallBackListener _callBackListener, BaseIPhoneRequest phone_Req_Device) {
        String url = SdcardOpera.AR2407_UPGRADE_PATH;
        String version = Constant.AR2407UPDATE + "-";
        super.mMCUDown(_mOutStream, _callBackListener, phone_Req_Device, url, version);
    }

    /**
     * Same folder and dash-suffixed prefix as mMCUDown, passed together with the SendInformation
     * to the base update routine.
     */
    protected void mMCUUpdate(SendInformation _sendInformation, OutputStream _mOutStream, CallBackListener _callBackListener, BaseIPhoneRequest phone_Req_Device) {
        String url = SdcardOpera.AR2407_UPGRADE_PATH;
        String version = Constant.AR2407UPDATE + "-";
        super.mMCUUpdate(_sendInformation, _mOutStream, _callBackListener, phone_Req_Device, url, version);
    }

    @Override
    public void getInspectionList(SendInformation _sendInformation, final SharedPreferencesUtil _spUtil) {
        // A null local list clears the previous one, so EPCs from an earlier call are not sent
        // again.
        if (_sendInformation.getLocalInspectionListInfo() == null) {
            Constant.localInspectionListInfo = null;
        } else {
            Constant.localInspectionListInfo = _sendInformation.getLocalInspectionListInfo();
        }
        // The remote list is replaced under Constant.objectRemoteInspection, the same lock
        // inspectionListInfo takes to read it; the local list is set without a lock.
        synchronized (Constant.objectRemoteInspection) {
            if (_sendInformation.getRemoteInspectionListInfo() == null) {
                Constant.remoteInspectionListInfo = null;
            } else {
                Constant.remoteInspectionListInfo = _sendInformation.getRemoteInspectionListInfo();
            }
        }
        // The transfer blocks on queue polls, so it runs off the caller's thread; each call starts
        // its own thread, and two calls can run at once.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                inspectionListInfo(_spUtil);
            }
        });
        thread.start();
    }

    /**
     * Builds one EPC array with remote entries first and local entries after them, turns it into H
     * and L feature halves, and sends H before L.
     */
    public void inspectionListInfo(SharedPreferencesUtil spUtil) {
        int remoteSize = 0;
        int localSize = 0;
        // Both lists are read once, so a later call that replaces them can't change them mid-loop.
        InspectionListInfo remoteInspectionListInfo;
        synchronized (Constant.objectRemoteInspection) {
            remoteInspectionListInfo = Constant.remoteInspectionListInfo;
        }
        InspectionListInfo localInspectionListInfo = Constant.localInspectionListInfo;
        if (remoteInspectionListInfo != null) {
            remoteSize = remoteInspectionListInfo.getInspectionInfoListSize();
        }
        if (localInspectionListInfo != null) {
            localSize = localInspectionListInfo.getInspectionInfoListSize();
        }
        // Example: 3 remote and 2 local EPCs give an array of 5, with remote EPCs at 0..2 and
        // local EPCs at 3..4; two null lists give an empty array.
        int featureLibrarySize = remoteSize + localSize;
        String[] featureLibrary = new String[featureLibrarySize];
        for (int i = 0; i < remoteSize; i++) {
            featureLibrary[i] = remoteInspectionListInfo.getInspectionInfoList().get(i).getEpc();
            LogUtil.d("TEST", featureLibrary[i]);
        }
        for (int i = 0; i < localSize; i++) {
            featureLibrary[remoteSize + i] = localInspectionListInfo.getInspectionInfoList().get(i).getEpc();
            LogUtil.d("TEST", featureLibrary[remoteSize + i]);
        }

        // Utils.getFeature turns the EPC array into two byte arrays, read back under the keys H
        // and L, and each is passed to its own request.
        HashMap<String, byte[]> featureLibraryData = Utils.getFeature(featureLibrary);

        byte[] featureLibraryH = featureLibraryData.get("H");
        byte[] featureLibraryL = featureLibraryData.get("L");

        // Resend each half until the device acknowledges it; an interrupt aborts the whole transfer
        try {
            // Each poll waits Constant.TIMEOUT seconds; a null from a timeout and any value other
            // than Constant.NoException both count as no acknowledgement, and the number of
            // retries has no limit.
            while (true) {
                getPhoneRequest().SetFeatureLibraryH_REQ(featureLibraryH, getmOutStream());
                String featureLibraryHinQueue = Constant.featureLibraryHingQueue.poll(Constant.TIMEOUT,
                        TimeUnit.SECONDS);
                if (featureLibraryHinQueue != null && featureLibraryHinQueue.equals(Constant.NoException)) {
                    break;
                }
            }
            // The L half is only sent after the H half has been acknowledged.
            while (true) {
                getPhoneRequest().SetFeatureLibraryL_REQ(featureLibraryL, getmOutStream());
                String featureLibraryLinQueue = Constant.featureLibraryLingQueue.poll(Constant.TIMEOUT,
                        TimeUnit.SECONDS);
                if (featureLibraryLinQueue != null && featureLibraryLinQueue.equals(Constant.NoException)) {
                    break;
                }
            }
            // IsAlarm is set to false only after both halves are acknowledged; an interrupt skips
            // this step.
            spUtil.applyValue(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.IsAlarm.name(), false));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
