/*
 * Builds the commands the phone starts toward the AR2407 MCU and handles the MCU's replies to some
 * of them. Each request wraps a payload in an AR2407Frame with a communication type and a
 * sequence, either Utils.getDefaultSeq or one derived from the shared counter Constant.Seq, then
 * writes the checksummed bytes from getData8Check to the stream. Reply handlers read the status
 * byte at offset 8 and put NoException or Failed on a shared queue for the thread waiting on that
 * step. The low feature-library reply then chains straight into ControlResponse_REQ, so channel
 * settings go out after that upload.
 */
package com.syvivan.police.parsinglibrary.ar2407.business;

import android.util.Log;

import com.syvivan.police.LogUtil;
import com.syvivan.police.SdcardOpera;
import com.syvivan.police.SharedPreferencesUtil;
import com.syvivan.police.parsinglibrary.ar2407.frame.AR2407Frame;
import com.syvivan.police.parsinglibrary.base.business.BaseIPhoneRequest;
import com.syvivan.police.parsinglibrary.base.frame.BaseFrame;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.File;
import java.io.OutputStream;

/**
 * 手机请求设备业务
 */
public class AR2407PhoneRequest extends BaseIPhoneRequest {

    @Override
    public void EnterBoot_REQ(OutputStream main_outputStream) {
        Log.i("boot_", "MCU进入Boot指令 数据流向：手机APP->MCU");
        byte[] defaultSeq = Utils.getDefaultSeq();
        BaseFrame baseFrame = new AR2407Frame(defaultSeq, AR2407Frame.COMMUNICATIONTYPE_F0);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, main_outputStream);
    }

    /**
     * 信道信息下发
     */
    @Override
    public void ControlResponse_REQ(int Channel, int PE4302, OutputStream main_outputStream) {

        LogUtil.d("test zk", "开始布控");

        // The body is three bytes: a fixed zero, then the channel, then the PE4302 value, one byte
        // each.
        byte[] defaultSeq  = Utils.getDefaultSeq();
        byte[] body = new byte[3];
        body[0] = 0;
        // Padding to two hex digits makes hexStr2Bytes yield one byte for values 0 to 15; e.g.
        // Channel 5 gives "5", padded to "05", giving 0x05, while 200 gives "c8" and 0xC8 with no
        // padding.
        String ChannelStr = Integer.toHexString(Channel);
        while(ChannelStr.length() < 2){
            ChannelStr = "0" + ChannelStr;
        }
        byte[] ChannelBuf = Utils.hexStr2Bytes(ChannelStr);
        body[1] = ChannelBuf[0];
        // Same two-digit conversion as the channel, e.g. PE4302 10 gives "a", then "0a", then
        // 0x0A.
        String PE4302Str = Integer.toHexString(PE4302);
        while(PE4302Str.length() < 2){
            PE4302Str = "0" + PE4302Str;
        }
        byte[] PE4302Buf = Utils.hexStr2Bytes(PE4302Str);
        body[2] = PE4302Buf[0];
        BaseFrame baseFrame = new AR2407Frame(defaultSeq, AR2407Frame.COMMUNICATIONTYPE_07,body);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check,main_outputStream);
    }
    @Override
    public void SetBluetoothName_REQ(String bluetoothName, OutputStream main_outputStream) {
        // The name bytes come from the platform default charset (UTF-8 on Android) and go into the
        // body as they are, with no length prefix or terminator added here.
        byte[] BluetoothName = bluetoothName.getBytes();
        byte[] defaultSeq = Utils.getDefaultSeq();
        BaseFrame baseFrame = new AR2407Frame(defaultSeq, AR2407Frame.COMMUNICATIONTYPE_05,BluetoothName);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check,main_outputStream);
    }




    /**
     * MCU升级：前4字节为固件信息，后13字节为版本号
     */
    @Override
    public void MCUUpdate_REQ(byte[] firmwareInfo, String firmwareVersion,
                              OutputStream main_outputStream) {

        byte[] BufferVersion = firmwareVersion.getBytes();
        byte[] defaultSeq = Utils.getDefaultSeq();
        // The body is fixed at 17 bytes: indexes 0 to 3 copy firmwareInfo[0..3] and 4 to 16 copy
        // version bytes 0 to 12 (e.g. i=4 takes BufferVersion[0]). firmwareInfo needs at least 4
        // bytes and the version at least 13, or the copy throws ArrayIndexOutOfBoundsException;
        // any extra bytes are ignored.
        byte[] body = new byte[17];
        for (int i = 0; i < 17; i++) {
            if (i < 4) {
                body[i] = firmwareInfo[i];
            } else {
                body[i] = BufferVersion[i - 4];
            }
        }
        BaseFrame baseFrame = new AR2407Frame(defaultSeq, AR2407Frame.COMMUNICATIONTYPE_F5, body);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, main_outputStream);
    }

    @Override
    public void MCUDown_REQ(byte[] data, OutputStream main_outputStream) {
        // This uses the current Constant.Seq but does not increment it, unlike the feature-library
        // requests below.
        byte[] Seq = Utils.getSeq(Constant.Seq);
        BaseFrame baseFrame = new AR2407Frame(Seq, AR2407Frame.COMMUNICATIONTYPE_F7, data);

        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, main_outputStream);
    }

    @Override
    public void MCUDownEnd_REP(byte[] buffer, CallBackListener callBackListener) {
        Log.i("boot_", "MCU固件数据下发结束回复指令  数据流向：MCU->手机APP");

        // Offset 8 of the incoming frame holds the status; zero is treated as success and anything
        // else as failure.
        byte result = buffer[8];

        if ((result & 0xff) == 0) {
            // The listener is optional; the queue below is signalled whether or not one is set.
            if (callBackListener.getFirmwareDownListener() != null) {
                callBackListener.getFirmwareDownListener().isDownend(0, true, "");
            }
            // 下发成功后删除已升级的固件文件
            File file = new File(SdcardOpera.AR2407_UPGRADE_PATH,
                    Constant.AR2407UPDATE + "-" + Constant.MCUVersionSend);
            if (file.exists()) {

                file.delete();
            }
            try {
                // The waiting thread takes NoException or Failed from downEndQueue; if the put is
                // interrupted, the stack trace is printed and no status is queued.
                Constant.downEndQueue.put(Constant.NoException);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Constant.downEndQueue.put(Constant.Failed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void MCUDownEnd_REQ(byte[] sendBuf, OutputStream outputStream) {
        Log.i("boot_", "MCU固件数据下发结束指令  数据流向：手机APP->MCU");
        byte[] Seq = Utils.getDefaultSeq();
        // sendBuf goes out as the body of the end-of-download frame under the default sequence.
        BaseFrame baseFrame = new AR2407Frame(Seq, AR2407Frame.COMMUNICATIONTYPE_F9, sendBuf);

        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, outputStream);

    }

    @Override
    public void BluetoothDataPressuretest_REQ(int number, OutputStream main_outputStream) {
        byte[] defaultSeq = Utils.getDefaultSeq();
        // The count is encoded with the same Utils.getSeq conversion used for sequence numbers and
        // sent as the whole body.
        byte[] Number = Utils.getSeq(number);
        BaseFrame baseFrame = new AR2407Frame(defaultSeq, AR2407Frame.COMMUNICATIONTYPE_D0,
                Number);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, main_outputStream);
    }

    /********************************************** 条形码测试指令 ******************************************/
    @Override
    public void BarCodetest_REQ(OutputStream main_outputStream) {
        byte[] defaultSeq = Utils.getDefaultSeq();
        BaseFrame baseFrame = new AR2407Frame(defaultSeq, AR2407Frame.COMMUNICATIONTYPE_A0);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, main_outputStream);
    }

    @Override
    public void SetAlarmControl_REQ(int isSetAlarm, OutputStream main_outputStream) {
        byte[] defaultSeq = Utils.getDefaultSeq();
        byte[] body = new byte[1];
        // Only 1 switches the alarm on; any other value, such as 2 or -1, sends 0.
        if (isSetAlarm == 1) {
            body[0] = 1;
        } else {
            body[0] = 0;
        }
        BaseFrame baseFrame = new AR2407Frame(defaultSeq, AR2407Frame.COMMUNICATIONTYPE_0A, body);

        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, main_outputStream);
    }

    /**
     * 告警控制回复 0x0A
     */
    @Override
    public void SetAlarmControl_REP(byte[] buffer, int len) {
        // A reply counts as link activity, so the keep-alive timer is reset.
        Utils.resetKeepTime();
    }

    /** 设置特征库下发 高特征库  */
    @Override
    public void SetFeatureLibraryH_REQ(byte[] featureLibraryData, OutputStream main_outputStream) {
        byte[] Seq = Utils.getSeq(Constant.Seq);
        BaseFrame baseFrame = new AR2407Frame(Seq, AR2407Frame.COMMUNICATIONTYPE_0C, featureLibraryData);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, main_outputStream);
        // The counter advances after each chunk is written, so successive chunks carry increasing
        // sequences.
        Constant.Seq++;
    }

    @Override
    public void SetFeatureLibraryH_REP(byte[] buffer, int len) {
        Utils.resetKeepTime();
        // The status layout matches the download-end reply: byte 8, zero for success, anything
        // else maps to Failed.
        byte result = buffer[8];
        String status = Constant.Failed;
        if ((result & 0xff) == 0) {
            status = Constant.NoException;
        }

        try {
            // A nonzero result byte queues Failed, so the sender sends this half again.
            Constant.featureLibraryHingQueue.put(status);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /** 设置特征库下发 低特征库  */
    @Override
    public void SetFeatureLibraryL_REQ(byte[] featureLibraryData, OutputStream main_outputStream) {
        byte[] Seq = Utils.getSeq(Constant.Seq);
        BaseFrame baseFrame = new AR2407Frame(Seq, AR2407Frame.COMMUNICATIONTYPE_0E, featureLibraryData);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, main_outputStream);
        Constant.Seq++;
    }


    @Override
    public void SetFeatureLibraryL_REP(byte[] buffer, int len, OutputStream main_outputStream) {
        Utils.resetKeepTime();
        byte result = buffer[8];
        String status = Constant.Failed;
        if ((result & 0xff) == 0) {
            status = Constant.NoException;
        }

        try {
            // As with the high library, a nonzero result code has the sender send it again.
            Constant.featureLibraryLingQueue.put(status);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // This runs after every low-library reply, success or failure, and sends the saved Channel
        // and PE4302 (0 when never stored) as the control command.
        LogUtil.d("test","开始布控");
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
        int Channel = spUtil.getInt(SharedPreferencesUtil.Key.Channel.name(), 0);
        int PE4302 = spUtil.getInt(SharedPreferencesUtil.Key.PE4302.name(), 0);
        ControlResponse_REQ(Channel,PE4302,main_outputStream);
    }


}
