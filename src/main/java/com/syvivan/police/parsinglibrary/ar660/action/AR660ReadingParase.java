/*
 * Handles each frame that a ReadingThread reads from the AR660 device. It first refreshes the
 * keep-alive time, then picks a handler by the command byte at index 7. Each frame goes to either
 * the device-request helper or the phone-response helper held by ReadingParser. Registration
 * frames (01 and F1) also restart the TaskTime timer and set the register flag. Boot frames F1 and
 * F3 are answered by feeding the sequence returned from the request handler into the matching
 * reply. Codes not listed are ignored.
 */
package com.syvivan.police.parsinglibrary.ar660.action;

import android.util.Log;

import com.syvivan.police.SharedPreferencesUtil;
import com.syvivan.police.parsinglibrary.ar660.frame.AR660Frame;
import com.syvivan.police.parsinglibrary.base.action.ReadingParser;
import com.syvivan.police.parsinglibrary.base.business.BaseIMCURequest;
import com.syvivan.police.parsinglibrary.base.business.BaseIPhoneRequest;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.TaskTime;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.OutputStream;

/**
 * 解析设备返回的数据，在控制台下显示log
 */

public class AR660ReadingParase extends ReadingParser {

    public AR660ReadingParase(OutputStream outputStream
            , CallBackListener callBackListener
            , BaseIMCURequest deviceReq
            , BaseIPhoneRequest senderResp
            , TaskTime taskTime) {

        super(outputStream, callBackListener, deviceReq, senderResp, taskTime);
        Log.i("boot", "初始化后:outputStream：" + outputStream);
    }

    @Override
    public void Parser(byte[] buffer, int size) {

        // Runs for every frame, including ones with unknown codes, so any traffic from the device
        // counts as activity.
        Utils.resetKeepTime();

        // The buffer must hold at least eight bytes, or this index throws. The cases compare
        // signed bytes, so for example 0xF1 matches the value -15.
        switch (buffer[7]) {
            case AR660Frame.COMMUNICATIONTYPE_01:
                getDeviceReq().Register_REQ(buffer, size, getSenderResp(), getmOutStream(), getCallBackListener());//告知手机，设备状态
                // The registration reply is sent first, then the firmware-updating flag is
                // cleared, then the timer restarts, and only then is the register flag set.
                Utils.setFirmWareUpdatingEnd();
                getTaskTime().keepTime();
                Utils.setRegisterFlagStart();
                break;

            case AR660Frame.COMMUNICATIONTYPE_03: //保活
                getDeviceReq().KeepAlive_REQ(buffer, size, getmOutStream(), getCallBackListener());
                break;
            case AR660Frame.COMMUNICATIONTYPE_09://4.4定时上报
                getDeviceReq().DataReport_REQ(buffer, size, getCallBackListener());
                break;
            case AR660Frame.COMMUNICATIONTYPE_06: //设置蓝牙名称返回 F0-06设置蓝牙名称
                getSenderResp().SetBluetoothName_REP(buffer, size, getCallBackListener());
                break;
            case AR660Frame.COMMUNICATIONTYPE_08:
                getSenderResp().ControlResponse_REP(buffer, size, getCallBackListener());
                break;
            case AR660Frame.COMMUNICATIONTYPE_A1:
                getSenderResp().BarCodetest_REP(buffer, size, getCallBackListener());
                break;
            case AR660Frame.COMMUNICATIONTYPE_D1:
                getDeviceReq().BluetoothDataPressuretest_REP(buffer, size, getCallBackListener());
                break;
            case AR660Frame.COMMUNICATIONTYPE_D2:
                getSenderResp().BluetoothDataPressuretestEnd_REQ(buffer, size, getCallBackListener());
                break;
            case AR660Frame.COMMUNICATIONTYPE_F1://进入Boot
                // The version is only recorded while Constant.isRigistered is false, so a boot
                // frame that arrives after registration leaves the stored MCUVersion unchanged.
                if (!Constant.isRigistered) {
                    // 从报文中读取MCU版本号
                    String _MCUVersionAccept =  "";
                    // Reads bytes 8 through 20, which is 13 characters, each mapped to a char from
                    // 0 to 255 through & 0xff. The buffer therefore needs at least 21 bytes, and
                    // size is not consulted here.
                    for (int i = 8; i < 21; i++) {
                        _MCUVersionAccept +=  (char) (buffer[i] & 0xff);
                    }
                    SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
                    spUtil.applyValue(new SharedPreferencesUtil.Record(
                            SharedPreferencesUtil.Key.MCUVersion.name(), _MCUVersionAccept));
                }

                // BootRegister_REQ returns the sequence bytes that the reply on the next line must
                // echo, so the two calls have to stay in this order.
                byte[] Seq = getDeviceReq().BootRegister_REQ(buffer, size, getmOutStream(), getCallBackListener());//设备端进入BOOT，需要进行注册
                getDeviceReq().BootRegister_REP(Seq, getmOutStream(), getCallBackListener());//应答设备注册
                Utils.setRegisterFlagStart();
                getTaskTime().keepTime();
                break;
            case AR660Frame.COMMUNICATIONTYPE_F6://升级MCU返回
                getSenderResp().MCUUpdate_REP(buffer, size, getCallBackListener());
                break;
            case AR660Frame.COMMUNICATIONTYPE_FA://退出MCU返回
                // Unlike the other handlers, MCUDownEnd_REP receives no size and works from the
                // buffer alone.
                getSenderResp().MCUDownEnd_REP(buffer, getCallBackListener());
                break;
            case AR660Frame.COMMUNICATIONTYPE_F8://在线升级MCU返回
                getSenderResp().MCUDown_REP(buffer, size);
                break;
            case AR660Frame.COMMUNICATIONTYPE_F3://Boot保活
                // Follows the same request-then-reply pattern as F1, but it neither restarts the
                // timer nor touches the register flag.
                byte[] _Seq = getDeviceReq().InBootKeepLive_REQ(buffer, size, getmOutStream());
                getDeviceReq().InBootKeepLive_REP(_Seq, getmOutStream());//应答Boot保活
                break;
            default:
                break;
        }
    }
}
