/*
 * Builds and sends the phone's answers to messages the MCU starts: registration, keep-alive, boot
 * registration and the in-boot heartbeat. Each reply wraps the incoming sequence bytes in an
 * AR2407Frame tagged with its own communication type, takes the checksummed bytes from
 * getData8Check, and writes them to the given stream through Utils.writeComplete. No state is kept
 * between calls, so the replies need no particular order.
 */
package com.syvivan.police.parsinglibrary.ar2407.business;

import android.util.Log;

import com.syvivan.police.parsinglibrary.ar2407.frame.AR2407Frame;
import com.syvivan.police.parsinglibrary.base.business.BaseIMCURequest;
import com.syvivan.police.parsinglibrary.base.frame.BaseFrame;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.OutputStream;

/**
 * 设备请求手机数据
 */
public class AR2407MCURequest extends BaseIMCURequest {

    @Override
    public void Register_REP(byte[] Seq, OutputStream main_outputStream) {
        Log.i("MCURequest boot_", "MCU注册应答指令 数据流向：手机APP->MCU");
        // The reply carries the same Seq that arrived with the MCU's register message, not a
        // default one.
        BaseFrame baseFrame = new AR2407Frame(Seq, AR2407Frame.COMMUNICATIONTYPE_02);
        byte[] data8Check = baseFrame.getData8Check();
        // Only the registration reply is dumped to the log before it is written.
        Utils.printData("boot--回复注册信息:", data8Check);
        Utils.writeComplete(data8Check, main_outputStream);
    }

    @Override
    public void KeepAlive_REP(byte[] Seq, OutputStream main_outputStream) {
        BaseFrame baseFrame = new AR2407Frame(Seq, AR2407Frame.COMMUNICATIONTYPE_04);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, main_outputStream);
    }

    @Override
    public void BootRegister_REP(byte[] Seq, OutputStream main_outputStream, CallBackListener callBackListener) {

        Log.i("MCURequest boot_", "Boot注册回复指令 数据流向：手机APP->MCU");
        BaseFrame baseFrame = new AR2407Frame(Seq, AR2407Frame.COMMUNICATIONTYPE_F2);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, main_outputStream);
    }

    @Override
    public void InBootKeepLive_REP(byte[] Seq, OutputStream main_outputStream) {

        Log.i("MCURequest boot_", "  InBoot心跳回复指令 数据流向：手机APP->MCU");
        BaseFrame baseFrame = new AR2407Frame(Seq, AR2407Frame.COMMUNICATIONTYPE_F4);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, main_outputStream);
    }
}
