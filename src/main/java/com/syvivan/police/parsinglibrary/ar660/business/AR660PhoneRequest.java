/*
 * Builds the requests the phone app starts toward the AR660 MCU, covering boot entry, channel
 * control, Bluetooth naming, firmware upgrade and test commands, and handles the MCU's reply to
 * the end of a firmware download. Each send method chooses a type byte from AR660Frame, adds a
 * body when the command needs one, serializes the frame with getData8Check and writes it to the
 * stream in one call. Most requests use Utils.getDefaultSeq, while firmware data frames take their
 * sequence from the shared Constant.Seq. The download-end reply is reported to a listener and to
 * Constant.downEndQueue.
 */
package com.syvivan.police.parsinglibrary.ar660.business;

import android.util.Log;

import com.syvivan.police.LogUtil;
import com.syvivan.police.SdcardOpera;
import com.syvivan.police.parsinglibrary.ar660.frame.AR660Frame;
import com.syvivan.police.parsinglibrary.base.business.BaseIPhoneRequest;
import com.syvivan.police.parsinglibrary.base.frame.BaseFrame;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.File;
import java.io.OutputStream;

public class AR660PhoneRequest extends BaseIPhoneRequest {
    // 进入boot
    @Override
    public void EnterBoot_REQ(OutputStream outputStream) {
        Log.i("boot_", "MCU进入Boot指令" + " 数据流向：手机APP->MCU");
        byte[] Seq = Utils.getDefaultSeq();
        BaseFrame baseFrame = new AR660Frame(Seq, AR660Frame.COMMUNICATIONTYPE_F0);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, outputStream);
    }
    //控制布控
    @Override
    public void ControlResponse_REQ(int channel, int PE4302, OutputStream outputStream) {
        LogUtil.d("test zk", "开始布控");
        byte[] Seq = Utils.getDefaultSeq();
        // Each int is turned into hex and padded to two digits, e.g. channel 5 becomes "05" and
        // then the byte 0x05, and PE4302 20 becomes "14" and then 0x14; values above 255 give
        // longer hex strings and only the first converted byte is kept.
        String channelS = Integer.toHexString(channel);
        while (channelS.length() < 2)
            channelS = "0" + channelS;

        // The body is three bytes in fixed order: a zero, the channel byte, then the PE4302 byte.
        byte[] BODY = new byte[3];
        BODY[0] = 0;
        BODY[1] = Utils.hexStr2Bytes(channelS)[0];
        String PE4302S = Integer.toHexString(PE4302);
        while (PE4302S.length() < 2)
            PE4302S = "0" + PE4302S;

        byte[] PE4302B = Utils.hexStr2Bytes(PE4302S);
        BODY[2] = PE4302B[0];

        BaseFrame baseFrame = new AR660Frame(Seq, AR660Frame.COMMUNICATIONTYPE_07, BODY);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, outputStream);
    }

    @Override
    public void SetBluetoothName_REQ(String bluetoothNameS, OutputStream outputStream) {

        // The name bytes use the platform default charset and form the whole body, so the body
        // length follows the name's encoded length.
        byte[] bluetoothNameB = bluetoothNameS.getBytes();
        byte[] Seq = Utils.getDefaultSeq();
        BaseFrame baseFrame = new AR660Frame(Seq, AR660Frame.COMMUNICATIONTYPE_05, bluetoothNameB);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, outputStream);
    }

      @Override
     public void MCUUpdate_REQ(byte[] firmwareLength, String MCUVersion, OutputStream outputStream) {
         // firmwareLength must hold at least 4 bytes and the version at least 13 encoded bytes, or
         // the copy throws ArrayIndexOutOfBoundsException; bytes beyond these are dropped, so a
         // 15-character ASCII version keeps only its first 13 characters.
         byte[] MCUVersionB = MCUVersion.getBytes();
         byte[] Seq = Utils.getDefaultSeq();
         // 前4字节为固件长度，其后13字节为版本号
         byte[] BODY = new byte[17];
         for (int i = 0; i < 17; i++) {
             if (i < 4) {
                 BODY[i] = firmwareLength[i];
             } else {
                 BODY[i] = MCUVersionB[i - 4];
             }
         }
         BaseFrame baseFrame = new AR660Frame(Seq, AR660Frame.COMMUNICATIONTYPE_F5, BODY);
         byte[] data8Check = baseFrame.getData8Check();
         Utils.writeComplete(data8Check, outputStream);
     }

    @Override
    public void MCUDown_REQ(byte[] MCUData, OutputStream outputStream) {
        // Unlike the other requests, the sequence derives from Constant.Seq, so each data frame
        // carries the number held there at send time; this method reads that value but does not
        // change it.
        byte[] Seq = Utils.getSeq(Constant.Seq);
        // MCUData is used as the body unchanged, and each call sends exactly one frame.
        BaseFrame baseFrame = new AR660Frame(Seq, AR660Frame.COMMUNICATIONTYPE_F7, MCUData);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, outputStream);
    }

    @Override
    public void MCUDownEnd_REQ(byte[] MCUCrc16, OutputStream outputStream) {
        Log.i("boot_", "MCU固件数据下发结束指令 " + " 数据流向：手机APP->MCU");
        byte[] Seq = Utils.getDefaultSeq();
        // The CRC16 bytes form the body as given.
        BaseFrame baseFrame = new AR660Frame(Seq, AR660Frame.COMMUNICATIONTYPE_F9, MCUCrc16);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, outputStream);
    }

    @Override
    public void MCUDownEnd_REP(byte[] buffer, CallBackListener callBackListener) {
        Log.i("boot_", "MCU固件数据下发结束回复指令 " + " 数据流向：MCU->手机APP");
        // buffer must be at least 9 bytes long; its byte at index 8, read unsigned, is a status
        // where zero means success and any other value means failure. On failure the listener is
        // not called and the firmware file stays; only Failed goes to the queue.
        if ((buffer[8] & 255) == 0) {
            if (callBackListener.getFirmwareDownListener() != null) {
                callBackListener.getFirmwareDownListener().isDownend(0, true, "");
            }
            // The cached firmware file is named Constant.AR660UPDATE, a dash and
            // Constant.MCUVersionSend, inside SdcardOpera.AR660_UPGRADE_PATH, and is removed only
            // after a success status.
            File file = new File(SdcardOpera.AR660_UPGRADE_PATH, Constant.AR660UPDATE + "-" + Constant.MCUVersionSend);
            if (file.exists()) file.delete();
            try {
                // Any thread waiting on downEndQueue is released with either NoException or
                // Failed. put can block if the queue is bounded and full.
                Constant.downEndQueue.put(Constant.NoException);
            } catch (InterruptedException e) {
                // If interrupted while putting, the stack trace is printed and no value is queued
                // for this reply.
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
    public void BluetoothDataPressuretest_REQ(int number, OutputStream outputStream) {
        byte[] Seq = Utils.getDefaultSeq();
        // The count goes through the same getSeq conversion used for sequence numbers and becomes
        // the whole body.
        byte[] Numbers = Utils.getSeq(number);
        BaseFrame baseFrame = new AR660Frame(Seq, AR660Frame.COMMUNICATIONTYPE_D0, Numbers);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, outputStream);
    }

    @Override
    public void BarCodetest_REQ(OutputStream outputStream) {
        // Sent with no body, like the boot entry request.
        byte[] Seq = Utils.getDefaultSeq();
        BaseFrame baseFrame = new AR660Frame(Seq, AR660Frame.COMMUNICATIONTYPE_A0);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, outputStream);
    }
}
