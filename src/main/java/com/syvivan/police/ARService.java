/*
 * Finds, bonds with and connects to one chosen Bluetooth device over RFCOMM, and passes the socket
 * to a protocol library. A bound client gets the service through MACBinder and sets listeners. It
 * then calls scan or getBlueTooth to get the adapter, Rebroadcast to register the receiver and
 * start discovery, and then Pair. Bond broadcasts for the chosen device lead either to a second
 * Pair or to connect on a worker thread. connect gives the socket to registerLibrary until it
 * reports a library type, after which a library from ParingLibraryFactory reads it. The receiver,
 * the worker threads and a 3-second status timer share the connection flag.
 */
package com.syvivan.police;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.syvivan.police.callback.BTDeviceListener;
import com.syvivan.police.callback.BaseInspectionAlarmGuideListener;
import com.syvivan.police.callback.BluetoothDeviceDockListener;
import com.syvivan.police.callback.BluetoothListener;
import com.syvivan.police.callback.BluetoothNameListener;
import com.syvivan.police.callback.BootRegisterListener;
import com.syvivan.police.callback.BootRegisterforUpdatingListener;
import com.syvivan.police.callback.DataGatherListener;
import com.syvivan.police.callback.DeviceConnectListener;
import com.syvivan.police.callback.DeviceInformationListener;
import com.syvivan.police.callback.FirmwareDownListener;
import com.syvivan.police.callback.FirmwareUpdateListener;
import com.syvivan.police.callback.GetControlInfoListListener;
import com.syvivan.police.callback.InspectionListener;
import com.syvivan.police.callback.KeepLiveListener;
import com.syvivan.police.callback.KeepLiveforDCFListener;
import com.syvivan.police.callback.LoginListener;
import com.syvivan.police.callback.LoginforMainListerner;
import com.syvivan.police.callback.QueryDetailListener;
import com.syvivan.police.callback.RegisterBeginListener;
import com.syvivan.police.callback.RegisterListener;
import com.syvivan.police.callback.RegisterPrepareListener;
import com.syvivan.police.callback.RegisterforDCFListener;
import com.syvivan.police.callback.SetFeatureLibraryListener;
import com.syvivan.police.callback.SetResultListener;
import com.syvivan.police.callback.TestListener;
import com.syvivan.police.callback.ToastListener;
import com.syvivan.police.parsinglibrary.base.action.BaseParingLibrary;
import com.syvivan.police.parsinglibrary.base.action.ParingLibraryFactory;
import com.syvivan.police.parsinglibrary.util.CallBackListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ARService extends Service {

    /**
     * Only scan and getBlueTooth assign this. Rebroadcast, StartDiscovery, Pair, getBonded and the
     * receiver use it without a null check, so one of those two methods must run first.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The device last chosen by Pair. The receiver compares incoming addresses with it, so only
     * this device's bond and disconnect events take effect, and connect opens its socket to it.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Null until a nonzero library type is known. It is then built by the prepare callback in
     * onCreate or, on a later connect, directly in connect.
     */
    private BaseParingLibrary paringLibrary;//配对库
    private RegisterLibrary registerLibrary;//注册库
    /**
     * 0 means no type yet, so connect gives the socket to registerLibrary. The prepare callback
     * sets this only while it is 0, and stop puts it back to 0.
     */
    private byte libraryType = 0;
    /**
     * Shared holder for the result listeners: each listener setter below stores into it, and each
     * parsing library the factory builds receives it.
     */
    public CallBackListener callBackListener = new CallBackListener();
    /**
     * The current RFCOMM socket, set by connect and closed by stop, onDestroy and a failed
     * connect.
     */
    private BluetoothSocket bluetoothSocket;
    /**
     * Volatile because the receiver and connect threads write it while the timer thread and
     * getBonded read it. It is true only after socket.connect returns; a failed connect or an ACL
     * disconnect of the chosen device clears it.
     */
    private volatile boolean deviceConnectResult = false;
    /**
     * Registered by the first Rebroadcast only, so that a later call does not deliver each
     * broadcast twice; unregistered when the service is destroyed.
     */
    private boolean receiverRegistered = false;
    /**
     * Set while Pair's removeBond awaits its BOND_NONE, which alone bonds the device again.
     */
    private volatile boolean rebonding = false;
    /**
     * Handles the four actions Rebroadcast registers for. onReceive runs on the main thread, so
     * blocking work is moved to new threads.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("TAG===", "===:" + action);
            // Every found device is reported, with a flag telling whether it is already bonded.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                LogUtil.getInstance().d("设备:" + "====");
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtil.getInstance().d("设备:" + device.getAddress() + "========>" + device.getName());
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (btDeviceListener != null)
                        btDeviceListener.btdevice(device, false, action);
                } else {
                    if (btDeviceListener != null)
                        btDeviceListener.btdevice(device, true, action);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                LogUtil.getInstance().d("ACTION_DISCOVERY_FINISHED" + "设备:");
                // A null device tells the listener that discovery has ended.
                if (btDeviceListener != null)
                    btDeviceListener.btdevice(null, false, action);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) { //绑定状态
                // This can be any device whose bond changed, not only the chosen one.
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (bluetoothDevice.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        Log.i("TAG===", "正在配对");

                        break;
                    case BluetoothDevice.BOND_BONDED:
                        if (ARService.this.bluetoothDevice != null) {
                            Log.i("TAG", "00pppppp000ooo:" + bluetoothDevice.getAddress() + "  :" + deviceConnectResult);
                            // Connects only when the newly bonded device is the chosen one and no
                            // connection is up, so a bond event during an open connection does not
                            // reconnect.
                            if (bluetoothDevice.getAddress().equals(ARService.this.bluetoothDevice.getAddress()) && !deviceConnectResult) {
                                if (bluetoothDeviceDockListener != null) {
                                    bluetoothDeviceDockListener.pairMessage(true, ARService.this.bluetoothDevice.getName(), ARService.this.bluetoothDevice.getAddress());
                                }
                                // Discovery is stopped before connecting, because an ongoing
                                // discovery slows the connection attempt.
                                bluetoothAdapter.cancelDiscovery();

                                // connect blocks in socket.connect, so it runs on its own thread
                                // rather than in onReceive.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        connect();
                                    }
                                }.start();
                            } else {
                                Log.i("TAG", "ooOOooOO配对失败");
                            }
                        } else {
                            Log.i("TAG", "00pppppp000ooo设备为空");
                        }

                        break;
                    case BluetoothDevice.BOND_NONE:
                        // Pair removes an existing bond first, so BOND_NONE for the chosen device
                        // starts a fresh bond. After a 2-second pause Pair runs again; the device
                        // is no longer bonded, so this time it calls createBond. A declined or
                        // failed bond ends here.
                        if (rebonding && ARService.this.bluetoothDevice != null && bluetoothDevice.getAddress().equals(ARService.this.bluetoothDevice.getAddress())) {
                            // Cleared before the thread starts, so a repeated BOND_NONE broadcast
                            // does not schedule a second Pair.
                            rebonding = false;
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        sleep(2000);
                                        Pair(new BTListInfo(ARService.this.bluetoothDevice.getName(), ARService.this.bluetoothDevice.getAddress()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                        break;
                    default:
                        Log.i("TAG===", "======>" + bluetoothDevice.getBondState());
                        break;
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Acts only on the chosen device; a disconnect of any other device is ignored.
                if (bluetoothDevice != null && ARService.this.bluetoothDevice != null && bluetoothDevice.getAddress().equals(ARService.this.bluetoothDevice.getAddress())) {
                    // With the flag false, the next timer tick reports the loss and hands the
                    // parsing library a null socket.
                    deviceConnectResult = false;
                    if (btDeviceListener != null) {
                        // The action string lets the listener tell this disconnect apart from a
                        // found device.
                        btDeviceListener.btdevice(bluetoothDevice, true, action);
                    }
                }
            }
        }
    };

    public void setBluetoothListener(BluetoothListener bluetoothListener) {
        this.bluetoothListener = bluetoothListener;
    }

    private BluetoothListener bluetoothListener;

    /**
     * Refreshes the adapter and reports whether Bluetooth is switched on. setBluetoothListener
     * must be called first, because the listener is used without a null check; with no adapter, no
     * callback is made.
     */
    public void scan() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            //  蓝牙被用户禁用
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothListener.isEnabled(false);
            } else {
                bluetoothListener.isEnabled(true);
            }
        }
    }

    /**
     * Assigns bluetoothAdapter like scan does, but without reporting the enabled state.
     */
    public void getBlueTooth() {

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        bluetoothAdapter.getName();
        bluetoothAdapter.getAddress();
    }

    /**
     * Can be called again to restart discovery: the receiver is registered once, while discovery
     * starts on every call.
     */
    public void Rebroadcast() {
        Log.i("test", "=========================Rebroadcast");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);//搜索设备
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//搜索完成
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//连接断开
        if (!receiverRegistered) {
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        StartDiscovery();
    }

    public void setBTDeviceListener(BTDeviceListener btdevicelistener) {
        this.btDeviceListener = btdevicelistener;
    }

    private BTDeviceListener btDeviceListener;

    public void setDeviceConnectListener(DeviceConnectListener deviceconnectlistener) {
        this.deviceConnectListener = deviceconnectlistener;
    }

    private DeviceConnectListener deviceConnectListener;

    /**
     * Needs bluetoothAdapter set. Found devices arrive as ACTION_FOUND and the end as
     * ACTION_DISCOVERY_FINISHED; these reach btDeviceListener only once Rebroadcast has registered
     * the receiver.
     */
    public void StartDiscovery() {
        Log.i("test", "===///////////////////////Rebroadcast");
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Makes the device with the given MAC the chosen one and starts bonding; the connection itself
     * comes later from the receiver. For example, an already bonded device gets removeBond, then
     * BOND_NONE, then a second Pair that calls createBond, then BOND_BONDED and connect. An
     * unbonded device goes straight to createBond.
     */
    public void Pair(BTListInfo btListInfo) {
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(btListInfo.getBTmac());
        try {
            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                // Set before removeBond, so the flag is already up when the BOND_NONE broadcast
                // arrives.
                rebonding = true;
                ClsUtils.removeBond(bluetoothDevice.getClass(), bluetoothDevice);
            } else {
                ClsUtils.createBond(bluetoothDevice.getClass(), bluetoothDevice);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the bond call is only logged, and the connection flag is cleared.
            deviceConnectResult = false;
        }
    }

    /**
     * Runs on a worker thread started by the receiver. It opens an RFCOMM socket to the chosen
     * device, routes it to the register or parsing library, and restarts the status timer.
     * Whatever the outcome, including no chosen device, bluetoothDeviceDockListener finally gets
     * connectMessage with whether the socket connected.
     */
    private void connect() {
        boolean connected = false;
        if (bluetoothDevice != null) {
            try {
                // An earlier socket is closed before it is replaced.
                closeSocket();
                // The socket is looked up on the remote device by this fixed service UUID.
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                // Blocks until connected or throws IOException, which lands in the catch below.
                bluetoothSocket.connect();
                connected = true;
                deviceConnectResult = true;
                if (deviceConnectListener != null) {
                    deviceConnectListener.connectResult(deviceConnectResult);
                }
                // Type 0: registerLibrary reads first and reports the type through the prepare
                // callback in onCreate. Nonzero, as on a reconnect before any stop: a fresh
                // parsing library of the known type reads at once.
                if (libraryType == 0) {
                    registerLibrary.setBluetoothSocket(bluetoothSocket, true);
                } else {
                    paringLibrary = new ParingLibraryFactory(ARService.this, callBackListener).getParingLibrary(libraryType);
                    paringLibrary.setBluetoothSocket(bluetoothSocket, true).startRead();
                }
                // Restarted on each successful connect; a failed connect does not start it.
                alwaysReporting();
            } catch (IOException e) {
                // Only IOException is caught; the unconnected socket is closed and the flag
                // cleared.
                connected = false;
                closeSocket();
                deviceConnectResult = false;
            }
        } else {
            connected = false;
            deviceConnectResult = false;
        }
        if (bluetoothDeviceDockListener != null) {
            bluetoothDeviceDockListener.connectMessage(connected);
        }
    }

    /**
     * 已配对
     */
    public List<JSONObject> getBonded() {
        // Lists every bonded device as a JSON object with name, address and deviceConnectResult.
        // Only the chosen device, matched by address and name, can carry the string "true", and
        // only while connected; every other entry gets boolean false. An empty bonded set gives an
        // empty list.
        List<JSONObject> datas = new ArrayList<>();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                .getBondedDevices();
        // If there are paired devices
        if (pairedDevices.size() > 0) {
            // Loop through paired devices
            for (BluetoothDevice device : pairedDevices) {
                String name = device.getName();
                String address = device.getAddress();
                JSONObject json = new JSONObject();
                try {
                    // On a fresh object each key is absent, so accumulate stores a single value
                    // rather than an array.
                    json.accumulate("name", name);
                    json.accumulate("address", address);
                    // TextUtils.equals also matches when both names are null, which getName can
                    // return.
                    if (bluetoothDevice != null && address.equals(bluetoothDevice.getAddress()) && TextUtils.equals(name, bluetoothDevice.getName())) {
                        if (deviceConnectResult) {
                            json.accumulate("deviceConnectResult", deviceConnectResult + "");
                        } else {
                            json.accumulate("deviceConnectResult", false);
                        }
                    } else {
                        json.accumulate("deviceConnectResult", false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                datas.add(json);
            }
        }
        return datas;
    }

    /**
     * Puts libraryType back to 0, so the next connection goes through registerLibrary again. It
     * also stops any discovery and closes the socket.
     */
    public void stop() {
        libraryType = 0;
        LogUtil.getInstance().d("如果还在发现搜索，则停止");
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        closeSocket();
    }

    private void closeSocket() {
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any running status timer with a new one that fires at once and then every 3000 ms.
     * For example, started at 0 s it reports at 0, 3, 6 s and so on. Each tick sends
     * deviceConnectResult to deviceConnectListener.
     */
    public void alwaysReporting() {
        if (timer != null || timertask != null) {
            // An exception while cancelling clears both fields before they are replaced.
            try {
                timertask.cancel();
                timer.cancel();
            } catch (Exception e) {
                timer = null;
                timertask = null;
            }
        }
        timer = new Timer();
        timertask = new TimerTask() {
            @Override
            public void run() {
                if (deviceConnectListener != null) {
                    deviceConnectListener.connectResult(deviceConnectResult);
                }
                // While disconnected, each tick gives the library a null socket, so it stops
                // reading from the old one; before a register frame there is no library yet.
                if (!deviceConnectResult && paringLibrary != null) {
                    paringLibrary.setBluetoothSocket(null, false).startRead();
                }
            }
        };
        timer.schedule(timertask, 0, 3000);
    }

    private Timer timer;
    private TimerTask timertask;

    private BluetoothDeviceDockListener bluetoothDeviceDockListener;

    @Override
    public void onCreate() {
        super.onCreate();
        //选择注册库
        registerLibrary = new RegisterLibrary();
        // Registration callback: while libraryType is still 0, it adopts the reported type,
        // cancels registerLibrary, builds the parsing library on the current socket and tells
        // registerBeginListener. For example, a report of 2 sets libraryType to 2, and further
        // reports are ignored until stop resets it to 0.
        registerLibrary.setRegisterPrepareListener(new RegisterPrepareListener() {
            @Override
            public void registerPrepare(byte libraryType) {
                if (ARService.this.libraryType == 0) {
                    ARService.this.libraryType = libraryType;
                    // registerLibrary is cancelled before the parsing library starts reading the
                    // same socket.
                    registerLibrary.cancel();
                    paringLibrary = new ParingLibraryFactory(ARService.this, callBackListener).getParingLibrary(ARService.this.libraryType);
                    paringLibrary.setBluetoothSocket(bluetoothSocket, true).startRead();
                    if (registerBeginListener != null) {
                        registerBeginListener.registerBegin();
                    }
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.getInstance().d("onBind:ARService hashCode=" + hashCode() + ";intent hashCode=" + intent.hashCode());
        // Each bind returns a new binder, but every one hands out this same service instance.
        return new MACBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the flag check.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        if (timer != null) {
            // Cancelling the timer discards its scheduled ticks, so status reports stop with the
            // service.
            timer.cancel();
        }
        stop();
        super.onDestroy();
    }

    /**
     * Gives a bound client in the same process direct access to the service.
     */
    public class MACBinder extends Binder {
        public ARService getService() {
            return ARService.this;
        }
    }

    /**
     * 发送消息
     */
    public void send(SendInformation information) {
        // Needs a parsing library, which exists only after a nonzero library type is known; before
        // that, paringLibrary is null.
        paringLibrary.send(information);
    }

    public void setBluetoothDeviceDockListener(BluetoothDeviceDockListener bluetoothDeviceDockListener) {
        this.bluetoothDeviceDockListener = bluetoothDeviceDockListener;
    }

    public void setDeviceInformationListener(DeviceInformationListener deviceInformationListener) {//设备信息
        // Each listener setter stores into callBackListener rather than into a field of the
        // service.
        callBackListener.setDeviceInformationListener(deviceInformationListener);
    }

    public void setDataGatherListener(DataGatherListener dataGatherListener) {//数据采集回调
        callBackListener.setDataGatherListener(dataGatherListener);
    }

    public void setInspectionListener(InspectionListener inspectionListener) {//人员比对
        callBackListener.setInspectionListener(inspectionListener);
    }

    public void setInspectionAlarmGuideListener(BaseInspectionAlarmGuideListener baseInspectionAlarmGuideListener) {
        callBackListener.setInspectionAlarmGuideListener(baseInspectionAlarmGuideListener);
    }

    public void setToastListener(ToastListener toastListener) {//设备提示
        callBackListener.setToastListener(toastListener);
    }

    public void setRegisterListener(RegisterListener registerListener) {//人脸注册
        callBackListener.setRegisterListener(registerListener);
    }

    public void setKeepLiveListener(KeepLiveListener keepLiveListener) {//设备心跳回调（国标）
        callBackListener.setKeepLiveListener(keepLiveListener);
    }

    public void setKeepLiveforDCFListener(KeepLiveforDCFListener keepLiveforDCFListener) {//设备心跳回调（DCF）
        callBackListener.setKeepLiveforDCFListener(keepLiveforDCFListener);
    }

    public void setFirmwareUpdateListener(FirmwareUpdateListener firmwareUpdateListener) {//应用升级
        callBackListener.setFirmwareUpdateListener(firmwareUpdateListener);
    }

    public void setRegisterforDCFListener(RegisterforDCFListener registerforDCFListener) {
        callBackListener.setRegisterforDCFListener(registerforDCFListener);
    }

    public void setBluetoothNameListener(BluetoothNameListener bluetoothNameListener) {//设置蓝牙设备名
        callBackListener.setBluetoothNameListener(bluetoothNameListener);
    }

    public void setSetResultListener(SetResultListener setResultListener) {
        callBackListener.setSetResultListener(setResultListener);
    }

    public void setBootRegisterListener(BootRegisterListener bootRegisterListener) {
        callBackListener.setBootRegisterListener(bootRegisterListener);
    }

    public void setBootRegisterforUpdatingListener(BootRegisterforUpdatingListener bootRegisterforUpdatingListener) {//重启注册
        callBackListener.setBootRegisterforUpdatingListener(bootRegisterforUpdatingListener);
    }

    public void setLoginListener(LoginListener loginListener) {
        callBackListener.setLoginListener(loginListener);
    }

    public void setLoginforMainListerner(LoginforMainListerner loginforMainListerner) {
        callBackListener.setLoginforMainListerner(loginforMainListerner);
    }

    public void setGetControlInfoListListener(GetControlInfoListListener getControlInfoListListener) {
        callBackListener.setGetControlInfoListListener(getControlInfoListListener);
    }

    public void setQueryDetailListener(QueryDetailListener queryDetailListener) {
        callBackListener.setQueryDetailListener(queryDetailListener);
    }

    public void setFirmwareDownListener(FirmwareDownListener firmwareDownListener) {
        callBackListener.setFirmwareDownListener(firmwareDownListener);
    }

    public void setTestListener(TestListener testListener) {
        callBackListener.setTestListener(testListener);
    }

    public void setSetFeatureLibraryListener(SetFeatureLibraryListener setFeatureLibraryListener) {
        callBackListener.setSetFeatureLibraryListener(setFeatureLibraryListener);
    }

    public byte getLibraryType() {//设备库
        // 0 until registration reports a type, and 0 again after stop.
        return this.libraryType;
    }

    private RegisterBeginListener registerBeginListener;

    public void setRegisterBeginListener(RegisterBeginListener registerBeginListener) {
        // Called by the prepare callback once per registration, after the parsing library has
        // started reading.
        this.registerBeginListener = registerBeginListener;
    }
}
