/*
 * Builds and sends the phone's replies to messages the AR660 MCU sends, both in normal operation
 * and in boot mode. Each method wraps the sequence bytes it is given in an AR660Frame with no body
 * and a fixed type byte, then asks the frame for its serialized bytes and writes them to the
 * supplied stream in one call. The sequence is passed in by the caller, not generated here, unlike
 * most phone-initiated requests, which take a default sequence.
 */
package com.syvivan.police.parsinglibrary.ar660.business;

import android.util.Log;

import com.syvivan.police.parsinglibrary.ar660.frame.AR660Frame;
import com.syvivan.police.parsinglibrary.base.business.BaseIMCURequest;
import com.syvivan.police.parsinglibrary.base.frame.BaseFrame;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.OutputStream;

public class AR660MCURequest extends BaseIMCURequest {
    public AR660MCURequest() {
    }

    /**
     * MCU主控设备注册应答指令
     *
     * @param Seq
     * @param outputStream
     */
    @Override
    public void Register_REP(byte[] Seq, OutputStream outputStream) {
        // The log line appends the stream object's toString, not any data written to it.
        Log.i("MCURequest boot_", "MCU注册应答指令" + " 数据流向：手机APP->MCU:" + outputStream);
        // Seq must hold at least two bytes; only the first two are placed in the frame, and
        // anything after them is ignored.
        BaseFrame baseFrame = new AR660Frame(Seq, AR660Frame.COMMUNICATIONTYPE_02);
        // The serialized bytes come entirely from BaseFrame; this class only chooses the type byte
        // and the sequence.
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, outputStream);

    }

    /**
     * 保活应答发送指令
     *
     * @param Seq
     * @param outputStream
     */
    @Override
    public void KeepAlive_REP(byte[] Seq, OutputStream outputStream) {
        // Same pattern as the registration reply; only the type byte differs, so the MCU tells the
        // replies apart by that byte alone.
        BaseFrame baseFrame = new AR660Frame(Seq, AR660Frame.COMMUNICATIONTYPE_04);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, outputStream);
    }

    /**
     * boot注册信息回复
     *
     * @param Seq
     * @param outputStream
     */
    @Override
    public void BootRegister_REP(byte[] Seq, OutputStream outputStream, CallBackListener callBackListener) {
        Log.i("MCURequest boot_", "Boot注册回复指令" + " 数据流向：手机APP->MCU");
        // The boot-mode replies use the 0xF_ type range, while the normal-mode replies above use
        // the low range.
        BaseFrame baseFrame = new AR660Frame(Seq, AR660Frame.COMMUNICATIONTYPE_F2);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, outputStream);
    }

    /**
     * InBoot心跳应答
     *
     * @param Seq
     * @param outputStream
     */
    @Override
    public void InBootKeepLive_REP(byte[] Seq, OutputStream outputStream) {
        Log.i("MCURequest boot_", "  InBoot心跳回复指令" + " 数据流向：手机APP->MCU");
        // Built like the other replies, with no body; only the type byte differs.
        BaseFrame baseFrame = new AR660Frame(Seq, AR660Frame.COMMUNICATIONTYPE_F4);
        byte[] data8Check = baseFrame.getData8Check();
        Utils.writeComplete(data8Check, outputStream);
    }

}
