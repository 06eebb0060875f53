/*
 * Dispatches each received AR2407 frame by its type byte at index 7 to the MCU-request or
 * phone-request helper. Replies go through the shared output stream, and results go to the
 * callback listener. Every frame first resets the keep time through Utils. Both register frames,
 * the 01 frame and the boot F1 frame, also set the register flag and restart TaskTime's keep
 * timer, and the 01 frame additionally marks firmware updating as ended.
 */
package com.syvivan.police.parsinglibrary.ar2407.action;

import com.syvivan.police.SharedPreferencesUtil;
import com.syvivan.police.parsinglibrary.ar2407.frame.AR2407Frame;
import com.syvivan.police.parsinglibrary.base.action.ReadingParser;
import com.syvivan.police.parsinglibrary.base.business.BaseIMCURequest;
import com.syvivan.police.parsinglibrary.base.business.BaseIPhoneRequest;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.TaskTime;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.OutputStream;

public class AR2407ReadingParase extends ReadingParser {

    public AR2407ReadingParase(OutputStream outputStream, CallBackListener callBackListener, BaseIMCURequest deviceReq, BaseIPhoneRequest senderResp,
                               TaskTime taskTime) {
        super(outputStream, callBackListener, deviceReq, senderResp, taskTime);
    }

    @Override
    public void Parser(final byte[] byteReceive, final int byteReceiveLength) {
        // Any frame, even one of an unknown type, counts as activity for the keep time.
        Utils.resetKeepTime();
        switch (byteReceive[7]) {
            case AR2407Frame.COMMUNICATIONTYPE_01:
                // Register_REQ runs first, then updating is marked ended, the keep timer is
                // restarted and the register flag is set, in that order.
                getDeviceReq().Register_REQ(byteReceive, byteReceiveLength, getSenderResp(), getmOutStream(), getCallBackListener());
                Utils.setFirmWareUpdatingEnd();
                getTaskTime().keepTime();
                Utils.setRegisterFlagStart();
                break;
            case AR2407Frame.COMMUNICATIONTYPE_F3:
                // The request step returns sequence bytes from the frame, and those bytes are what
                // the reply step is given.
                byte[] _Seq = getDeviceReq().InBootKeepLive_REQ(byteReceive, byteReceiveLength, getmOutStream());
                getDeviceReq().InBootKeepLive_REP(_Seq, getmOutStream());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_08:
                getSenderResp().ControlResponse_REP(byteReceive, byteReceiveLength, getCallBackListener());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_F8:
                getSenderResp().MCUDown_REP(byteReceive, byteReceiveLength);
                break;
            case AR2407Frame.COMMUNICATIONTYPE_FA:
                getSenderResp().MCUDownEnd_REP(byteReceive, getCallBackListener());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_F6:
                getSenderResp().MCUUpdate_REP(byteReceive, byteReceiveLength, getCallBackListener());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_03:
                getDeviceReq().KeepAlive_REQ(byteReceive, byteReceiveLength, getmOutStream(), getCallBackListener());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_09:
                getDeviceReq().DataReport_REQ(byteReceive, byteReceiveLength, getCallBackListener());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_0D:
                getSenderResp().SetFeatureLibraryH_REP(byteReceive, byteReceiveLength);
                break;
            case AR2407Frame.COMMUNICATIONTYPE_0F:
                getSenderResp().SetFeatureLibraryL_REP(byteReceive, byteReceiveLength, getmOutStream());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_F1:
                // Before registration, bytes 8 to 20 (13 bytes) are each read as one unsigned char
                // and saved as MCUVersion; once Constant.isRigistered is true, the stored version
                // is left as it is.
                String MCUVersionAccept = "";
                if (!Constant.isRigistered) {
                    for (int i = 8; i < 21; i++) {
                        MCUVersionAccept += (char) (byteReceive[i] & 0xFF);
                    }
                    SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
                    spUtil.applyValue(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.MCUVersion.name(), MCUVersionAccept));
                }
                // As in the F3 case, the request step's sequence bytes feed the reply step, and
                // only then are the register flag and keep timer set.
                byte[] Seq = getDeviceReq().BootRegister_REQ(byteReceive, byteReceiveLength, getmOutStream(), getCallBackListener());
                getDeviceReq().BootRegister_REP(Seq, getmOutStream(), getCallBackListener());
                Utils.setRegisterFlagStart();
                getTaskTime().keepTime();
                break;
            case AR2407Frame.COMMUNICATIONTYPE_D1: // 开启蓝牙检测
                getDeviceReq().BluetoothDataPressuretest_REP(byteReceive, byteReceiveLength, getCallBackListener());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_D2:
                getSenderResp().BluetoothDataPressuretestEnd_REQ(byteReceive, byteReceiveLength, getCallBackListener());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_0B:
                getSenderResp().SetAlarmControl_REP(byteReceive, byteReceiveLength);
                break;
            case AR2407Frame.COMMUNICATIONTYPE_A1:
                getSenderResp().BarCodetest_REP(byteReceive, byteReceiveLength, getCallBackListener());
                break;
            case AR2407Frame.COMMUNICATIONTYPE_06:
                getSenderResp().SetBluetoothName_REP(byteReceive, byteReceiveLength, getCallBackListener());
                break;
            default:
                break;
        }
    }
}
