/*
 * Handles the phone-initiated side of the protocol: subclasses encode and send the *_REQ commands,
 * and the *_REP methods parse the device's answers. Each parsed answer carries a status in byte 8,
 * where 0 means success. Results reach the app through optional CallBackListener listeners. During
 * firmware update, they arrive instead as tokens put on static queues in Constant. BaseIMCURequest
 * calls ControlResponse_REQ right after it handles a registration.
 */
package com.syvivan.police.parsinglibrary.base.business;

import android.util.Log;

import com.syvivan.police.LogUtil;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.OutputStream;

public abstract class BaseIPhoneRequest {

    //设置返回指令(APP->GE) ControlResponse_REQ
    public abstract void ControlResponse_REQ(int channel, int PE4302, OutputStream out);

    //设置返回指令(GE->APP)ControlResponseRes
    public void ControlResponse_REP(byte[] data, int length, CallBackListener callBackListener) {
        boolean result;//设置结果

        // Only status 0 notifies the set-result listener, with code 0; any other status gives no
        // callback at all.
        if ((data[8] & 0xff) == 0) {
            result = true;
        } else {
            result = false;
        }

        if (result) {
            if (callBackListener.getSetResultListener() != null) {
                callBackListener.getSetResultListener().setResult(0, true, "");
            }
        }
    }

    //修改蓝牙名字(GE->APP)  SetBluetoothNameRes
    public void SetBluetoothName_REP(byte[] data, int length, CallBackListener callBackListener) {
        boolean result;//设置结果

        // Same rule as ControlResponse_REP: a nonzero status produces no callback.
        if ((data[8] & 0xff) == 0) {
            result = true;
        } else {
            result = false;
        }

        if (result && callBackListener.getBluetoothNameListener() != null) {
            callBackListener.getBluetoothNameListener().isChange(true, "");
        }

    }

    public abstract void SetBluetoothName_REQ(String name, OutputStream out);

    /**
     * GE=>APP 报警控制回复指令
     */
    public void SetAlarmControl_REP(byte[] data, int length) {
    }

    public void SetAlarmControl_REQ(int AlarmDev, OutputStream out) {
    }

    /**
     * GE=>APP 特征库H字符回复
     */
    public void SetFeatureLibraryH_REP(byte[] data, int length) {
    }

    public void SetFeatureLibraryH_REQ(byte[] H, OutputStream out) {
    }

    public void SetFeatureLibraryL_REP(byte[] data, int length, OutputStream out) {
        //无监听
    }

    public void SetFeatureLibraryL_REQ(byte[] L, OutputStream out) {
    }

    public abstract void MCUUpdate_REQ(byte[] src, String path, OutputStream out);

    /**
     * MCU固件升级接收开始回复(GE->APP)
     */
    public void MCUUpdate_REP(byte[] data, int length, CallBackListener callBackListener) {
        Log.i("boot_", "MCU固件升级起始回复指令  数据流向：MCU->手机APP");
        // Status maps to a queue token: 0 gives NoException, 1 gives Failed and 2 gives
        // WireFileTooBig; any other value puts nothing on mcuUpdatingQueue.
        if (data[8] == (byte) 0x00) {
            Log.i("boot_", "Constant.mcuUpdatingQueue:success");
            try {
                Constant.mcuUpdatingQueue.put(Constant.NoException);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (data[8] == (byte) 0x01) {
            Log.i("boot_", "Constant.mcuUpdatingQueue:fail");
            try {
                Constant.mcuUpdatingQueue.put(Constant.Failed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (data[8] == 0x02) {
            Log.i("boot_", "Constant.mcuUpdatingQueue:tooLong");
            LogUtil.d("test", "固件长度过长");
            try {
                Constant.mcuUpdatingQueue.put(Constant.WireFileTooBig);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void MCUDown_REQ(byte[] src, OutputStream out);

    //MCU升级固件接收回复(GE->APP)
    public void MCUDown_REP(byte[] data, int length) {
        Log.i("boot_", "MCU固件数据接收回复指令  数据流向：MCU->手机APP");
        byte[] Seqnew = new byte[2];//流水号
        byte[] Seqold;//流水号

        Seqnew[0] = data[4];
        Seqnew[1] = data[5];

        // The expected sequence comes from Constant.Seq through Utils.getSeq. A success status
        // counts only if the echoed bytes 4 and 5 equal it; a mismatch queues Failed.
        Seqold = Utils.getSeq(Constant.Seq);

        if (data[8] == (byte) 0x00) {
            if (Seqold[0] == Seqnew[0] && Seqold[1] == Seqnew[1]) {
                LogUtil.d("PhoneRequst boot", "true :" + Constant.Seq);
                try {
                    Constant.downingQueue.put(Constant.NoException);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.d("PhoneRequst boot", "false :" + Constant.Seq);
                try {
                    Constant.downingQueue.put(Constant.Failed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else if (data[8] == (byte) 0x01 || data[8] == (byte) 0x02) {
            // Status 1 or 2 logs a resend and queues Failed; any other status queues nothing.
            LogUtil.d("test", "重新发送");
            try {
                Constant.downingQueue.put(Constant.Failed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void MCUDownEnd_REQ(byte[] Seq, OutputStream out);

    //MCU固件升级传送完成通知(GE->APP)
    public void MCUDownEnd_REP(byte[] data, CallBackListener callBackListener) {
    }

    //进入boot指令
    public abstract void EnterBoot_REQ(OutputStream out);

    /**
     * 压力测试结束
     */
    public void BluetoothDataPressuretestEnd_REQ(byte[] data, int length, CallBackListener callBackListener) {
        // Ends the pressure test: the keep time is reset and the final value of
        // Constant.testNumber is reported with true.
        Utils.resetKeepTime();
        if (callBackListener.getTestListener() != null) {
            callBackListener.getTestListener().testResult(0, true, Constant.testNumber + "");
        }
    }

    //压力测试请求
    public abstract void BluetoothDataPressuretest_REQ(int testNumber, OutputStream out);

    /**
     * App读取工装条码指令
     */
    public void BarCodetest_REP(byte[] data, int length, CallBackListener callBackListener) {
        // Bytes 8-57 hold a 50-character barcode, each byte taken as the char of its unsigned
        // value; it is reported to the test listener with code 1.
        Utils.resetKeepTime();
        String codeinterface = "";//工装条码

        for (int i = 8; i < 58; i++) {
            codeinterface = codeinterface + (char) (data[i] & 0xff);
        }

        if (callBackListener.getTestListener() != null) {
            callBackListener.getTestListener().testResult(1, true, codeinterface);
        }

        LogUtil.d("test", "工装条码读取回复指令::" + codeinterface);

    }

    public abstract void BarCodetest_REQ(OutputStream out);

}
