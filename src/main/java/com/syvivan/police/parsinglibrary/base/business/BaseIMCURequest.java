/*
 * Parses frames the MCU sends to the phone and turns them into stored settings, listener callbacks
 * and queue signals, while subclasses encode the reply frames through the abstract *_REP methods.
 * Every handler reads the two-byte sequence number from bytes 4 and 5 and its payload from byte 8
 * on, so each frame must be long enough for the fixed offsets it reads, since the length argument
 * is never checked. Registration saves device details to shared preferences, and the heartbeat
 * handler later reads them back. Registration then hands off to a BaseIPhoneRequest to send the
 * channel and power settings. The boot and registration handlers also put tokens on static queues
 * in Constant, which other threads can wait on.
 */
package com.syvivan.police.parsinglibrary.base.business;

import android.util.Log;

import com.syvivan.police.LogUtil;
import com.syvivan.police.SharedPreferencesUtil;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.Constant;

import java.io.OutputStream;
import java.util.ArrayList;

public abstract class BaseIMCURequest {

    /**
     * 注册接口
     */
    public void Register_REQ(byte[] data, int length, BaseIPhoneRequest request, OutputStream out, CallBackListener callBackListener) {
        Log.i("MCURequest boot_", "MCU注册指令 数据流向：MCU->手机APP");
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
        byte[] Seq = new byte[2];//流水号
        String _MCUVersionAccept = "";
        String _ProductCode = "";
        String _RFIDVersion = "";
        int channel;//频点
        int PE4302;//发射功率

        // The sequence number from bytes 4 and 5 is passed unchanged to Register_REP.
        Seq[0] = data[4];
        Seq[1] = data[5];

        // Fixed-width character fields: bytes 8-20 hold the MCU version (13 chars), 21-70 the
        // product code (50) and 71-83 the RFID version (13). Each byte becomes the char of its
        // unsigned value, so any padding bytes stay in the strings.
        for (int i = 8; i < 21; i++) {
            _MCUVersionAccept += (char) (data[i] & 0xff);
        }
        for (int i = 21; i < 71; i++) {
            _ProductCode += (char) (data[i] & 0xff);
        }
        for (int i = 71; i < 84; i++) {
            _RFIDVersion += (char) (data[i] & 0xff);
        }

        channel = data[84] & 0xff;
        // Byte 85 is halved with integer division before it is stored and sent, so 0x1F (31)
        // becomes 15 and zero stays zero.
        PE4302 = (data[85] & 0xff);
        if (PE4302 != 0) {
            PE4302 = PE4302 / 2;
        }

        // IsAlarm is set to true on every registration, together with the parsed values, in one
        // applyValue batch.
        ArrayList<SharedPreferencesUtil.Record> records = new ArrayList<>();
        records.add(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.MCUVersion.name(), _MCUVersionAccept));
        records.add(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.ProductNumber.name(), _ProductCode));
        records.add(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.RFIDVersion.name(), _RFIDVersion));
        records.add(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.Channel.name(), channel));
        records.add(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.PE4302.name(), PE4302));
        records.add(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.IsAlarm.name(), true));
        spUtil.applyValue(records);

        LogUtil.d("test", "注册成功");

        //获取设备注册状态
        if (callBackListener.getRegisterListener() != null) {
            callBackListener.getRegisterListener().registerMessage(0, true, "注册成功");
        } else {
            LogUtil.d("test", "registerListener == null");
        }
        //获取DCF设备注册状态
        if (callBackListener.getRegisterforDCFListener() != null) {
            callBackListener.getRegisterforDCFListener().registerMessage(0, true, "注册成功");
        }

        //获取更新接口
        if (callBackListener.getFirmwareUpdateListener() != null) {
            callBackListener.getFirmwareUpdateListener().isUpdateResult(0, 0, true, "注册成功");
        }
        //获取发送结果
        if (callBackListener.getSetResultListener() != null) {
            callBackListener.getSetResultListener().setResult(1, true, "");
        }
        try {
            // Signals whoever takes from bootRegisterQueue; an interrupt while putting is only
            // printed, and the reply is still sent.
            Constant.bootRegisterQueue.put("success");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.i("boot", "outputstream====>:" + out);
        // Order matters: the registration reply goes out first, then the control request carrying
        // the just-parsed channel and halved power on the same stream.
        Register_REP(Seq, out);
        LogUtil.d("test", "开始盘点");
        request.ControlResponse_REQ(channel, PE4302, out);
    }

    //注册回复指令
    public abstract void Register_REP(byte[] Seq, OutputStream out);

    /**
     * 心跳指令
     */
    public void KeepAlive_REQ(byte[] data, int length, OutputStream out, CallBackListener callBackListener) {
        //获取设备信息保活接口
        Log.i("MCURequest boot_", "心跳保活指令 数据流向： MCU ->手机APP");
        byte[] Seq = new byte[2];//流水号
        int BatteryPower; //电池电量

        Seq[0] = data[4];
        Seq[1] = data[5];

        // Battery level is byte 8 read unsigned (0-255); the device details come from what
        // Register_REQ stored, or empty strings before any registration.
        BatteryPower = data[8] & 0xff;

        if (callBackListener.getDeviceInformationListener() != null) {
            SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
            String MCUVersionAccept = spUtil.getString(SharedPreferencesUtil.Key.MCUVersion.name(), "");
            String ProductCode = spUtil.getString(SharedPreferencesUtil.Key.ProductNumber.name(), "");
            String RFIDVersion = spUtil.getString(SharedPreferencesUtil.Key.RFIDVersion.name(), "");
            callBackListener.getDeviceInformationListener().getDeviceInformation(MCUVersionAccept, BatteryPower,
                    ProductCode, RFIDVersion);
        }

        // The reply echoes the request's sequence number and is sent whether or not a listener is
        // set.
        KeepAlive_REP(Seq, out);
    }

    //心跳保活回复指令
    public abstract void KeepAlive_REP(byte[] seq, OutputStream out);

    /**
     * 数据采集上报指令
     */
    public void DataReport_REQ(byte[] data, int length, CallBackListener callBackListener) {
        int LaberNumber;//标签值数量
        int[] DataType = null;//标签类型
        String[] EPC = null;//标签编号
        String BikeCode = null;//标签类型名称
        int[] PE = null;//信号强度
        int[] BatteryPower = null;//电池电量

        // Byte 8 is the record count, and records follow from byte 9. Each record is 9 bytes:
        // type, 6 EPC bytes, signal and battery, so record i starts at 9 + 9*i.
        LaberNumber = data[8];
        DataType = new int[LaberNumber];
        EPC = new String[LaberNumber];
        PE = new int[LaberNumber];
        BatteryPower = new int[LaberNumber];

        int position = 9;
        for (int i = 0; i < LaberNumber; i++) {
            DataType[i] = data[position] & 0xff;
            position++;
            String EPCtemp = "";
            for (int j = 0; j < 6; j++) {
                // Each EPC byte becomes two lowercase hex digits, so 0x0A gives "0a" and EPCtemp
                // always ends up 12 characters long.
                String EPCtempO = Integer.toHexString(data[position] & 0xff);
                if (EPCtempO.length() < 2) {
                    EPCtempO = "0" + EPCtempO;
                }

                EPCtemp = EPCtemp + EPCtempO;
                position++;
            }

            String BikeCodeTemp = "";
            // Type 254 keeps the first 10 hex digits as the code.
            if (DataType[i] == 254) {
                //家校通
                BikeCode = "家校通";
                BikeCodeTemp = EPCtemp.substring(0, 10);
            } else if (DataType[i] == 255) {
                //海振邦
                BikeCode = "海振邦";
                // Type 255 reads the first 8 hex digits as a number and left-pads its decimal form
                // to 10 digits, so 0001e240 becomes 0000123456.
                BikeCodeTemp = Integer.parseInt(EPCtemp.substring(0, 8), 16) + BikeCodeTemp;
                while (BikeCodeTemp.length() < 10) {
                    BikeCodeTemp = "0" + BikeCodeTemp;
                }
            } else {
                BikeCode = "电动车";
                String BikeCodeHead = "";
                String BikeCodeTail = "";
                // Other types split the EPC into two 6-digit halves: the head is printed in
                // decimal unpadded, the tail padded to 8 digits. For example, 00007b0001c8 gives
                // 123 and 00000456, so the code is 12300000456.
                BikeCodeHead = BikeCodeHead + Integer.parseInt(EPCtemp.substring(0, 6), 16);
                BikeCodeTail = BikeCodeTail + Integer.parseInt(EPCtemp.substring(6, 12), 16);

                while (BikeCodeTail.length() < 8) {
                    BikeCodeTail = "0" + BikeCodeTail;
                }

                BikeCodeTemp = BikeCodeHead + BikeCodeTail;
            }
            EPC[i] = BikeCodeTemp;

            // The signal byte is read signed and passed negated to the listeners, so 0x3C is
            // reported as -60.
            PE[i] = data[position];
            position++;
            BatteryPower[i] = data[position] & 0xff;
            position++;

            //数据采集监听
            if (callBackListener.getDataGatherListener() != null) {
                // BikeCode holds the label chosen for this record's type; every record is reported
                // here, whether or not it matches a list.
                callBackListener.getDataGatherListener().getDataGather(BikeCode, EPC[i], -PE[i], BatteryPower[i], 0);
            }

            //先查远程巡检列表，未找到再查本地巡检列表
            String vehicleCode = null;
            // The remote list wins: the local list is searched only when no remote entry has the
            // same EPC, and the first match in list order supplies the vehicle code.
            if (Constant.remoteInspectionListInfo != null
                    && Constant.remoteInspectionListInfo.getInspectionInfoList() != null) {
                for (int temp = 0; temp < Constant.remoteInspectionListInfo.getInspectionInfoListSize(); temp++) {
                    if (Constant.remoteInspectionListInfo.getInspectionInfoList().get(temp).getEpc().equals(EPC[i])) {
                        vehicleCode = Constant.remoteInspectionListInfo.getInspectionInfoList().get(temp).getVehicleCode();
                        break;
                    }
                }
            }
            if (Constant.localInspectionListInfo != null && vehicleCode == null) {
                if (Constant.localInspectionListInfo.getInspectionInfoList() != null) {
                    for (int temp = 0; temp < Constant.localInspectionListInfo.getInspectionInfoListSize(); temp++) {
                        if (Constant.localInspectionListInfo.getInspectionInfoList().get(temp).getEpc().equals(EPC[i])) {
                            vehicleCode = Constant.localInspectionListInfo.getInspectionInfoList().get(temp).getVehicleCode();
                            break;
                        }
                    }
                }
            }
            // The inspection alarm fires only for EPCs found in one of the two lists.
            if (vehicleCode != null && callBackListener.getInspectionListener() != null) {
                callBackListener.getInspectionListener().getInspectionAlarm(vehicleCode, EPC[i], -PE[i], BatteryPower[i], 0);
            }

            //报警指引监听
            if (Constant.EPC != null && Constant.EPC.equals(EPC[i])) {
                if (callBackListener.getBaseInspectionAlarmGuideListener() != null) {
                    callBackListener.getBaseInspectionAlarmGuideListener().getInspectionAlarmGuideListener(DataType[i] + "", EPC[i], -PE[i], BatteryPower[i], 0);
                }
            }
        }
    }

    /**
     * 进入boot指令
     */
    public byte[] BootRegister_REQ(byte[] data, int length, OutputStream out, CallBackListener callBackListener) {
        // Unlike Register_REQ, nothing is written to out here; the sequence bytes are returned to
        // the caller instead.
        byte[] Seq = new byte[2];//流水号
        Seq[0] = data[4];
        Seq[1] = data[5];

        // The boot register listener is told only while Constant.isRigistered is false; the
        // updating listener is told in either case.
        if (!Constant.isRigistered) {
            if (callBackListener.getBootRegisterListener() != null)
                callBackListener.getBootRegisterListener().registerMessage(0, true, "");
        }

        //Boot状态
        if (callBackListener.getBootRegisterforUpdatingListener() != null) {
            callBackListener.getBootRegisterforUpdatingListener().registerMessage(0, true, "");
        }

        try {
            // Puts NoException on enterBootingQueue for whatever waits on the device entering
            // boot.
            Constant.enterBootingQueue.put(Constant.NoException);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return Seq;
    }

    public abstract void BootRegister_REP(byte[] bytes, OutputStream out, CallBackListener callBackListener);

    /**
     * 进入boot心跳指令
     */
    public byte[] InBootKeepLive_REQ(byte[] data, int length, OutputStream out) {
        //无监听
        Log.i("MCURequest boot_", "  InBoot心跳指令  数据流向：MCU->手机APP");
        // Only the sequence bytes are extracted and returned; no listener or queue is touched.
        byte[] Seq = new byte[2];//流水号
        Seq[0] = data[4];
        Seq[1] = data[5];
        return Seq;
    }

    public abstract void InBootKeepLive_REP(byte[] e, OutputStream out);

    /**
     * 压力测试数据回复
     */
    public void BluetoothDataPressuretest_REP(byte[] data, int length, CallBackListener callBackListener) {
        //压力测试监听
        Constant.testNumber++;
        // Constant.testNumber is a shared static counter, incremented once per received test
        // frame. Here it is reported with false, while BluetoothDataPressuretestEnd_REQ reports
        // the same counter with true.
        if (callBackListener.getTestListener() != null) {
            callBackListener.getTestListener().testResult(0, false, Constant.testNumber + "");
        }
    }

}
