/*
 * Binds a Bluetooth connection to the device request objects and runs device and cloud operations
 * on background workers. The socket setter takes the socket's streams, and subclasses or callers
 * then pass that output stream, the request objects and the listener into the protected
 * operations. Most device operations return at once when Utils.showOperError reports an error;
 * otherwise they hand the request to Constant.fixedThreadPool. State is shared through static
 * Constant fields (connection flag, queues, sequence, version). Firmware update must run
 * mMCUUpdate before mMCUDown, because mMCUDown opens the file named by the Constant.MCUVersionSend
 * that mMCUUpdate stores.
 */
package com.syvivan.police.parsinglibrary.base.action;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.syvivan.police.Crc16Check;
import com.syvivan.police.SendInformation;
import com.syvivan.police.SharedPreferencesUtil;
import com.syvivan.police.VolleyRequest;
import com.syvivan.police.parsinglibrary.base.business.BaseHttpReqBusiness;
import com.syvivan.police.parsinglibrary.base.business.BaseIMCURequest;
import com.syvivan.police.parsinglibrary.base.business.BaseIPhoneRequest;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class BaseParingLibrary {

    private Context context;
    private CallBackListener callBackListener;
    private SharedPreferencesUtil spUtil;
    private VolleyRequest volleyRequest;
    private BluetoothSocket bluetoothSocket;
    private BaseHttpReqBusiness httpReqBusiness;
    private BaseIPhoneRequest phoneRequest;
    private BaseIMCURequest imcuRequest;
    private OutputStream mOutStream;
    private InputStream mInStream;
    private ReadingParser readingParser;
    private ReadingThread readingThread;
    /**
     * The communication type that mMCUUpdate puts into the SendInformation it passes to send once
     * the device accepts the update header.
     */
    private byte updateCommand;

    public SharedPreferencesUtil getSpUtil() {
        return spUtil;
    }

    public OutputStream getmOutStream() {
        return mOutStream;
    }

    public InputStream getmInStream() {
        return mInStream;
    }

    public Context getContext() {
        return context;
    }

    public void setHttpReqBusiness(BaseHttpReqBusiness httpReqBusiness) {
        this.httpReqBusiness = httpReqBusiness;
    }

    public void setPhoneRequest(BaseIPhoneRequest phoneRequest) {
        this.phoneRequest = phoneRequest;
    }

    public void setImcuRequest(BaseIMCURequest imcuRequest) {
        this.imcuRequest = imcuRequest;
    }

    public ReadingThread getReadingThread() {
        return readingThread;
    }

    public void setReadingThread(ReadingThread readingThread) {
        this.readingThread = readingThread;
    }

    public VolleyRequest getVolleyRequest() {
        return volleyRequest;
    }

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public BaseHttpReqBusiness getHttpReqBusiness() {
        return httpReqBusiness;
    }

    public BaseIPhoneRequest getPhoneRequest() {
        return phoneRequest;
    }

    public BaseIMCURequest getImcuRequest() {
        return imcuRequest;
    }

    public void setBluetoothSocket(BluetoothSocket bluetoothSocket) {
        this.bluetoothSocket = bluetoothSocket;
    }

    public void setmInStream(InputStream mInStream) {
        this.mInStream = mInStream;
    }

    public void setmOutStream(OutputStream mOutStream) {
        this.mOutStream = mOutStream;
    }

    public ReadingParser getReadingParser() {
        return readingParser;
    }

    public void setReadingParser(ReadingParser readingParser) {
        this.readingParser = readingParser;
    }

    public void send(SendInformation sendInformation) {

    }

    /**
     * Each construction replaces the shared Constant.objectRemoteInspection with a new Object, and
     * keeps the SharedPreferencesUtil and VolleyRequest singletons.
     */
    public BaseParingLibrary(Context context, CallBackListener callBackListener, byte updateCommand) {
        this.context = context;
        this.updateCommand = updateCommand;
        this.callBackListener = callBackListener;
        spUtil = SharedPreferencesUtil.getInstance();
        Constant.objectRemoteInspection = new Object();
        volleyRequest = VolleyRequest.getInstance(context);
    }

    /**
     * Any stream failure leaves both streams null. If getInputStream throws, tmpOut is never
     * assigned. If getOutputStream throws, tmpIn is cleared in the catch. Returns this so calls
     * can be chained.
     */
    public BaseParingLibrary setBluetoothSocket(BluetoothSocket bluetoothSocket, boolean isConnected) {
        if (bluetoothSocket != null) {
            Log.i("boot", "设置连接setBluetoothSocket：开始建立连接");
            setBluetoothSocket(bluetoothSocket);
            Constant.isConnected = isConnected;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = bluetoothSocket.getInputStream();
                tmpOut = bluetoothSocket.getOutputStream();
            } catch (IOException e) {
                tmpIn = null;
            }
            setmInStream(tmpIn);
            setmOutStream(tmpOut);
        } else {
            // A null socket only clears the connection flag and stops registration; the socket and
            // streams stored earlier stay in their fields.
            Log.i("boot", "设置连接setBluetoothSocket：断开");
            Constant.isConnected = false;
            Utils.setRegisterFlagStop();
        }
        return this;
    }

    public void startRead() {
    }

    public void cancel() {
        try {
            Log.i("boot", "设置连接主动setBluetoothSocket：断开");
            // The flag is cleared before closing, so a reading loop that tests
            // Constant.isConnected stops too; an IOException from close is ignored.
            Constant.isConnected = false;
            bluetoothSocket.close();
        } catch (IOException e) {
        }
    }


    /**
     * 调动云平台登录
     */
    protected void userLogin(SendInformation sendInformation, CallBackListener _callBackListener, BaseHttpReqBusiness httpReqBusiness) {
        // Runs on the caller's thread and keeps the credentials in Constant, where other code can
        // read them after this call.
        Constant.account = sendInformation.getAccount();
        Constant.password = sendInformation.getPassword();
        httpReqBusiness.Login_REQ(Constant.account, Constant.password, _callBackListener.getLoginListener(), _callBackListener.getLoginforMainListerner());
    }


    /**
     * 设置蓝牙名称
     */
    protected void setBlueToothName(SharedPreferencesUtil _spUtil, final OutputStream _mOutStream, final BaseIPhoneRequest phone_Req_Device) {
        if (Utils.showOperError(getContext())) {
            return;
        }
        // Falls back to "SyviVan" when no Bluetooth name has been stored.
        final String _bluetoothName = _spUtil.getString(SharedPreferencesUtil.Key.BluetoothName.name(), "SyviVan");
        // The name is read on the calling thread; only the send runs on the pool.
        Constant.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                phone_Req_Device.SetBluetoothName_REQ(_bluetoothName, _mOutStream);
            }
        });
    }


    /**
     * 本地检测
     */
    protected void inspection(SharedPreferencesUtil _spUtil, final OutputStream _mOutStream, final BaseIPhoneRequest phone_Req_Device) {
        if (Utils.showOperError(getContext())) {
            return;
        }
        // Both values default to 0 when unset. For example, a stored PE4302 of 5 goes out as 10.
        final int _channel = _spUtil.getInt(SharedPreferencesUtil.Key.Channel.name(), 0);
        final int _PE4302 = _spUtil.getInt(SharedPreferencesUtil.Key.PE4302.name(), 0);
        final int doublePE4302=_PE4302 + _PE4302;//接收增益按存储值的两倍下发
        Constant.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Constant.keepTime is reset on the worker, just before the request is written.
                Constant.keepTime = 0;
                phone_Req_Device.ControlResponse_REQ(_channel, doublePE4302, _mOutStream);
            }
        });
    }


    /**
     * 设置进入boot模式
     */
    protected void enterBoot(final OutputStream _mOutStream, final CallBackListener _callBackListener, final BaseIPhoneRequest phone_Req_Device) {
        if (Utils.showOperError(getContext())) {
            return;
        }

        Constant.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    phone_Req_Device.EnterBoot_REQ(_mOutStream);
                    // Blocks the worker for up to Constant.TIMEOUT seconds. A null result means
                    // the wait timed out; it is rethrown as InterruptedException so the one catch
                    // reports Constant.Timeout. A real interrupt is reported the same way.
                    String result = Constant.enterBootingQueue.poll(Constant.TIMEOUT, TimeUnit.SECONDS);
                    if (result == null) {
                        Log.i("Parsing boot", "result  enterBootingQueue is null");
                        throw new InterruptedException();
                    } else {
                        Log.i("Parsing boot", "result  enterBootingQueue is not null");
                    }
                } catch (InterruptedException e) {
                    Log.i("Parsing  boot", "result  enterBootingQueue:timeout");
                    Utils.firmwareUpdateListener(_callBackListener, Constant.Timeout);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 包间压力测试
     */
    protected void blueToothDataPress(SendInformation sendInformation, final OutputStream _mOutStream, final BaseIPhoneRequest phone_Req_Device) {
        if (Utils.showOperError(getContext())) {
            return;
        }

        final int _bluetoothdatatest = sendInformation.getDataPressuretestNumber();
        // The counter is reset before the test starts, and the test uses its own new Thread rather
        // than the fixed pool.
        Constant.testNumber = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                phone_Req_Device.BluetoothDataPressuretest_REQ(_bluetoothdatatest, _mOutStream);
            }
        }).start();
    }


    /**
     * 根据标签ID查询标签信息
     */
    protected void getFlagInfo(SendInformation _sendInformation, final CallBackListener _callBackListener, final BaseHttpReqBusiness _httpReqBusiness) {
        // The EPC is stored in Constant before the request is queued; the worker queries the EPC
        // of its own call, whatever a later call stores.
        final String _EPC = _sendInformation.getEPC();
        Constant.EPC = _EPC;
        Constant.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                _httpReqBusiness.queryDetailByEPC_REQ(_EPC, _callBackListener.getQueryDetailListener());
            }
        });
    }


    /**
     * 条码读取命令
     */
    protected void barCodeReadCommand(final OutputStream _mOutStream, final BaseIPhoneRequest phone_Req_Device) {
        if (Utils.showOperError(getContext())) {
            return;
        }

        Constant.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                phone_Req_Device.BarCodetest_REQ(_mOutStream);
            }
        });
    }


    /**
     * 获取控制信息列表
     */
    protected void getControlInfoList(final BaseHttpReqBusiness _httpReqBusiness, final CallBackListener _callBackListener) {


        // Nothing is queued, and the listener is not called, unless IsOnline is stored as true.
        if (_httpReqBusiness.getSpUtil().getBoolean(SharedPreferencesUtil.Key.IsOnline.name(), false)) {
            Constant.fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Constant.poolCount is read when the worker runs, not when the task is
                    // queued, and is set to 0 only after the request call returns.
                    _httpReqBusiness.getControlInfoList_REQ(Constant.poolCount, _callBackListener.getGetControlInfoListListener());
                    Constant.poolCount = 0;
                }
            });

        }
    }

    protected void getInspectionList(SendInformation _sendInformation, SharedPreferencesUtil _spUtil) {

    }

    /**
     * MCU升级
     */
    protected void mMCUUpdate(SendInformation _sendInformation, final OutputStream _mOutStream, final CallBackListener _callBackListener, final BaseIPhoneRequest phone_Req_Device, final String sdcardPath,
                              final String version) {
        Log.i("boot", "开始发送升级.....111111111.");
        if (Utils.showOperError(getContext())) {
            Log.i("boot", "开始发送升级.....显示操作错误i.");
            return;
        } else {
            // Stored in Constant so that mMCUDown later opens the same file, sdcardPath plus
            // version plus this version string.
            final String _MCUVersionSend = _sendInformation.getNewMCUVersion();
            Constant.MCUVersionSend = _MCUVersionSend;
            Constant.fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {

                    byte[] MCUdata = new byte[0];
                    File MCUFile = new File(sdcardPath, version + _MCUVersionSend);
                    Log.i("boot", "升级文件 是否存在：" + MCUFile.exists() + "  sdcardPath:" + sdcardPath + "     oo:" + version + _MCUVersionSend);
                    // If the file is missing, nothing is sent and the listener is told so.
                    if (!MCUFile.exists()) {
                        Utils.firmwareUpdateListener(_callBackListener, Constant.FileNotExsit);
                    } else {
                        try {
                            MCUdata = Utils.getByte(MCUFile);
                        } catch (Exception e) {

                            e.printStackTrace();
                            Utils.firmwareUpdateListener(_callBackListener, Constant.Failed);
                            return;
                        }
                        // Only the firmware length and version go out here; the data itself is
                        // sent in packets by mMCUDown.
                        byte[] MCUDataLength = Utils.getFirmwareLength(MCUdata.length);
                        Log.i("boot", "开始发送升级......");
                        phone_Req_Device.MCUUpdate_REQ(MCUDataLength, _MCUVersionSend, _mOutStream);
                        String result = "";
                        try {
                            // Waits up to Constant.TIMEOUT seconds for the device's answer to the
                            // header; a null result becomes Constant.Timeout through the catch.
                            result = Constant.mcuUpdatingQueue.poll(Constant.TIMEOUT, TimeUnit.SECONDS);
                            if (result == null) {
                                throw new InterruptedException();
                            }

                        } catch (InterruptedException e) {
                            result = Constant.Timeout;
                            e.printStackTrace();
                        }
                        // On NoException the follow-up command is a fresh SendInformation that
                        // carries only updateCommand and is handed to send. Any other result,
                        // Timeout included, goes to the listener as the failure code.
                        if (Constant.NoException.equals(result)) {
                            SendInformation s=new SendInformation();
                            s.setCommunicationType(updateCommand);
                            send(s);
                            Log.i("boot", "开始发送升级命令");
                        } else {
                            Utils.firmwareUpdateListener(_callBackListener, result);
                        }
                    }
                }
            });
        }
    }


    /**
     * MCU固件数据下发
     */
    protected void mMCUDown(final OutputStream _mOutStream, final CallBackListener _callBackListener, final BaseIPhoneRequest phone_Req_Device, final String sdcardPath, final String version) {
        if (Utils.showOperError(getContext())) {
            return;
        }
        // The packet sequence is reset on the calling thread before the worker is queued.
        Constant.Seq = 0;
        Constant.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A file read failure ends the updating state and reports Failed before anything
                // is sent.
                Utils.setFirmWareUpdatingStart();
                String result = Constant.NoException;
                Crc16Check crc16Check = new Crc16Check();
                int MCUDataAllSize;
                int k;
                int MCUDataN;
                byte[] MCUdata = null;
                byte[] MCUDataO;
                byte[] MCUdataAll;
                byte[] crcBytes;
                File MCUFile = new File(sdcardPath, version + Constant.MCUVersionSend);
                Log.i("boot", "MCU固件数据下发指令通信类型" + MCUFile.exists() + "  sdcardPath:" + sdcardPath + version + Constant.MCUVersionSend);
                if (MCUFile.exists()) {

                    try {
                        MCUdata = Utils.getByte(MCUFile);
                    } catch (Exception e) {

                        e.printStackTrace();
                        Utils.setFirmWareUpdatingEnd();
                        Utils.firmwareUpdateListener(_callBackListener, Constant.Failed);
                        return;
                    }
                    int MCUDataSize = MCUdata.length;

                    MCUDataN = MCUDataSize / 128;//固件数据按128字节分包发送的包数
                    // Pads to a whole number of 128-byte packets. For example, 300 bytes gives
                    // 300/128 = 2 with remainder 44, so 3 packets and a 128 - 44 + 300 = 384 byte
                    // array whose bytes 300 to 383 are zero. An exact multiple reuses MCUdata
                    // without copying, and an empty file gives 0 packets.
                    if (MCUDataSize % 128 != 0) {
                        MCUDataN++;
                        MCUdataAll = new byte[128 - (MCUDataSize % 128) + MCUDataSize];
                    } else {
                        MCUdataAll = MCUdata;
                    }

                    MCUDataAllSize = MCUdataAll.length;
                    if (MCUDataSize % 128 != 0) {
                        for (int i = 0; i < MCUDataSize; i++) {
                            MCUdataAll[i] = MCUdata[i];
                        }
                        for (int i = MCUDataSize; i < MCUDataAllSize; i++) {
                            MCUdataAll[i] = 0;
                        }
                    }
                    k = 0;

                    // k keeps running across packets, so packet i holds bytes 128*i to 128*i + 127
                    // of the padded array.
                    for (int i = 0; i < MCUDataN; i++) {

                        MCUDataO = new byte[128];

                        for (int j = 0; j < 128; j++) {
                            MCUDataO[j] = MCUdataAll[k];
                            k++;
                        }

                        phone_Req_Device.MCUDown_REQ(MCUDataO, _mOutStream);

                        try {
                            // Each packet must be answered on downingQueue within Constant.TIMEOUT
                            // seconds before the next one is sent; a null result becomes Timeout.
                            result = Constant.downingQueue.poll(Constant.TIMEOUT, TimeUnit.SECONDS);
                            if (result == null) {
                                throw new InterruptedException();
                            }

                        } catch (InterruptedException e) {
                            result = Constant.Timeout;
                            e.printStackTrace();
                        }

                        // The first failed or timed-out packet ends the loop and is reported once.
                        // The CRC step below still runs, but the Constant.isFirmwareUpdateing
                        // check decides whether the end request goes out.
                        if (!Constant.NoException.equals(result)) {
                            Log.i("boot", "如果不成功，则返回前台错误信息");
                            Utils.setFirmWareUpdatingEnd();
                            Utils.firmwareUpdateListener(_callBackListener, result);
                            break;
                        } else {
                            if (_callBackListener.getFirmwareDownListener() != null) {
                                // Progress is computed before Seq is incremented. With 3 packets
                                // the listener sees "0", "33" and "66".
                                _callBackListener.getFirmwareDownListener().isDownend(0, false, (Constant.Seq * 100) / MCUDataN + "");
                            }
                            Constant.Seq++;

                        }

                    }

                    // The CRC covers the padded array, so the zero fill bytes are included.
                    crcBytes = crc16Check.crc16Bytes(MCUdataAll);
                    Constant.Seq = 0;
                    Log.i("boot", "Constant.isFirmwareUpdateing:" + Constant.isFirmwareUpdateing);
                    // The end request is sent only while Constant.isFirmwareUpdateing is still
                    // set. Otherwise FileNotExsit is reported, unless a failed packet already was.
                    if (Constant.isFirmwareUpdateing) {
                        phone_Req_Device.MCUDownEnd_REQ(crcBytes, _mOutStream);
                        String _result = "";
                        try {
                            _result = Constant.downEndQueue.poll(Constant.TIMEOUT, TimeUnit.SECONDS);
                            if (_result == null) {
                                throw new InterruptedException();
                            }

                        } catch (InterruptedException e) {
                            _result = Constant.Timeout;
                            e.printStackTrace();
                        }
                        if (!Constant.NoException.equals(_result)) {
                            Utils.firmwareUpdateListener(_callBackListener, _result);
                        }
                    } else if (Constant.NoException.equals(result)) {
                        Utils.firmwareUpdateListener(_callBackListener, Constant.FileNotExsit);
                    }

                } else {
                    Utils.firmwareUpdateListener(_callBackListener, Constant.FileNotExsit);
                }
            }
        });
    }
}
