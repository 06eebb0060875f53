/*
 * Sets up and tears down one client of ARService for tests. The constructor takes the service that
 * ARApplication bound, enables the shadow adapter, makes a StandInReader for the given port and
 * records every service listener as a line of text in heard. registered or bondedAndRegistered
 * then takes the reader through pairing, bonding and registration, after which the lines heard
 * meanwhile move to heardOnRegister. Tests wait on heard with await, or on any condition with
 * waitFor. close uses reflection to cancel the service timer and the parser's keep timer.
 * resetConstant clears static Constant fields both on construction and after tests, since they
 * outlive a session.
 */
package com.syvivan.police;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.syvivan.police.callback.BaseInspectionAlarmGuideListener;
import com.syvivan.police.callback.DeviceInformationListener;
import com.syvivan.police.parsinglibrary.base.action.BaseParingLibrary;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.TaskTime;
import com.syvivan.police.standin.StandInReader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * A client of ARService as the app joins it: the bound service, its listeners recorded as text,
 * and a stand-in reader paired, connected and registered.
 */
public class ReaderSession {
    /**
     * The device name and MAC the reader uses; page tests expect them in JSON payloads.
     */
    public static final String NAME = "AR-READER";
    public static final String MAC = "00:11:22:33:44:55";

    public final ARApplication app;
    public final ARService service;
    public final StandInReader reader;
    /**
     * Written from the reader, timer and main-looper threads; any iteration must hold its lock, as
     * await does.
     */
    public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The parser's TaskTime, taken once registration finishes so close can cancel its keepTimer;
     * null if it never finished.
     */
    private TaskTime taskTime;
    /** What was heard while the reader registered. */
    public final List<String> heardOnRegister = new ArrayList<>();

    /** Clears the process-wide protocol state that one session leaves behind. */
    public static void resetConstant() {
        Constant.keepTime = 0;
        Constant.Seq = 0;
        Constant.isConnected = false;
        Constant.isRigistered = false;
        Constant.isFirmwareUpdateing = false;
        Constant.testNumber = 0;
        Constant.localInspectionListInfo = null;
        Constant.remoteInspectionListInfo = null;
        Constant.EPC = null;
        Constant.poolCount = 0;
        // TIMEOUT goes back to 20 because a test lowers it to 1.
        Constant.TIMEOUT = 20;
        Constant.MCUVersionSend = null;
        // These queues are static and shared; leftover entries would answer the next test's waits.
        for (BlockingQueue<String> queue : List.of(Constant.enterBootingQueue, Constant.bootRegisterQueue,
                Constant.mcuUpdatingQueue, Constant.downingQueue, Constant.downEndQueue,
                Constant.featureLibraryHingQueue, Constant.featureLibraryLingQueue)) {
            queue.clear();
        }
    }

    public static void idle() {
        // Runs every task posted to the main looper, where broadcasts and many service callbacks
        // are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app as it starts: ARApplication has bound ARService. */
    public ReaderSession(byte port) {
        resetConstant();
        app = (ARApplication) RuntimeEnvironment.getApplication();
        // Lets the service binding complete so that getArService returns the service.
        idle();
        service = app.getArService();
        assertNotNull("ARApplication binds ARService", service);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        reader = new StandInReader(app, NAME, MAC, port, 5, 20);
        // Listeners are set before any reader traffic, so no early line is missed.
        listen();
    }

    private void listen() {
        // Each line starts with the listener's name, which await matches as a prefix.
        service.setRegisterListener((type, ok, msg) -> heard.add("Register " + type + " " + ok + " " + msg));
        service.setRegisterforDCFListener((type, ok, msg) -> heard.add("RegisterforDCF " + type + " " + ok + " " + msg));
        service.setFirmwareUpdateListener((cmd, rate, ok, msg) -> heard.add("FirmwareUpdate " + cmd + " " + rate + " " + ok + " " + msg));
        service.setSetResultListener((cmd, ok, msg) -> heard.add("SetResult " + cmd + " " + ok + " " + msg));
        service.setBluetoothNameListener((ok, msg) -> heard.add("BluetoothName " + ok + " " + msg));
        service.setTestListener((cmd, ok, msg) -> heard.add("Test " + cmd + " " + ok + " " + msg));
        service.setBootRegisterListener((count, ok, msg) -> heard.add("BootRegister " + count + " " + ok));
        service.setBootRegisterforUpdatingListener((count, ok, msg) -> heard.add("BootRegisterforUpdating " + count + " " + ok));
        service.setFirmwareDownListener((cmd, ok, msg) -> heard.add("FirmwareDown " + cmd + " " + ok + " " + msg));
        service.setKeepLiveListener((ok, msg) -> heard.add("KeepLive " + ok + " " + msg));
        service.setKeepLiveforDCFListener((ok, msg) -> heard.add("KeepLiveforDCF " + ok + " " + msg));
        service.setDataGatherListener((type, code, rssi, power, module) -> heard.add("DataGather " + type + " " + code + " " + rssi + " " + power));
        service.setInspectionListener((plate, code, rssi, power, module) -> heard.add("Inspection " + plate + " " + code + " " + rssi));
        service.setLoginListener((ok, msg) -> heard.add("Login " + ok + " " + msg));
        service.setLoginforMainListerner((ok, msg) -> heard.add("LoginforMain " + ok + " " + msg));
        service.setGetControlInfoListListener((ok, msg) -> heard.add("GetControlInfoList " + ok + " " + msg));
        service.setQueryDetailListener((ok, goods, owner, msg) -> heard.add("QueryDetail " + ok + " "
                + (goods == null ? null : goods.getCode() + "/" + goods.getImages()) + " "
                + (owner == null ? null : owner.getOwnerName() + "/" + owner.getIDImagesPhoto()) + " " + msg));
        // Only the four-argument form is recorded; the other two forms are ignored.
        service.setDeviceInformationListener(new DeviceInformationListener() {
            @Override
            public void getDeviceInformation(String name, String mac, String version) {
            }

            @Override
            public void getDeviceInformation(String version, int battery, String product, String rfid) {
                heard.add("DeviceInformation " + version + " " + battery + " " + product + " " + rfid);
            }

            @Override
            public void getDeviceInformation(int type) {
            }
        });
    }

    public void guide(String code) {
        // Replaces any earlier guide listener; the code given is the one to guide to.
        service.setInspectionAlarmGuideListener(new BaseInspectionAlarmGuideListener(code) {
            @Override
            public void getInspectionAlarmGuideListener(String type, String epc, int rssi, int power, int module) {
                heard.add("Guide " + type + " " + epc + " " + rssi);
            }
        });
    }

    /** Scans, pairs, lets the radio bond the reader and waits until it is registered. */
    public ReaderSession registered() throws Exception {
        // When Bluetooth is reported enabled, the service runs Rebroadcast.
        service.setBluetoothListener(enabled -> service.Rebroadcast());
        service.scan();
        service.Pair(new BTListInfo(NAME, MAC));
        return bondedAndRegistered();
    }

    /** The radio bonds the reader chosen by Pair; waits until the reader is registered. */
    public ReaderSession bondedAndRegistered() throws Exception {
        reader.bondState(BluetoothDevice.BOND_BONDED);
        // Delivers the bond broadcast on the main looper before the reader starts answering.
        idle();
        reader.start();
        // the control command that follows the register is answered too
        await("SetResult 0 true");
        // Both sides must agree that registration finished: the app's static flag and the reader's
        // own state.
        waitFor(() -> Constant.isRigistered && reader.isRegistered(), 5000);
        // The parser is reached through the service's private paringLibrary field.
        taskTime = ((BaseParingLibrary) field(service, "paringLibrary")).getReadingParser().getTaskTime();
        // Copies and clears under the lock the writers use, so no line falls between the two
        // steps.
        synchronized (heard) {
            heardOnRegister.addAll(heard);
            heard.clear();
        }
        return this;
    }

    public void send(int type) {
        // Sends a command with only its type set.
        SendInformation information = new SendInformation();
        information.setCommunicationType(type);
        service.send(information);
    }

    /** The first thing heard that starts so, within a few seconds. */
    /** Waits up to millis for the condition; answers whether it holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Polls every 20 ms; a last check after the deadline decides the result, so a condition
        // met at the very end still counts.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    public String await(String start) throws InterruptedException {
        return await(start, 8000);
    }

    public String await(String start, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // Runs main-looper tasks on each round, since many listeners are called from there.
            idle();
            synchronized (heard) {
                for (String line : heard) {
                    if (line.startsWith(start)) {
                        return line;
                    }
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // fail throws AssertionError, so the null return below is never reached.
        fail("not heard: " + start + " in " + heard);
        return null;
    }

    /** Stops the reader and the session's timers, which would otherwise tick on into later tests. */
    public void close() throws Exception {
        // The flags go down before the reader stops and the timers are cancelled.
        Constant.isConnected = false;
        Constant.isRigistered = false;
        reader.stop();
        cancel(service, "timer");
        if (taskTime != null) {
            cancel(taskTime, "keepTimer");
        }
        service.stop();
    }

    private static void cancel(Object owner, String name) throws Exception {
        Timer timer = (Timer) field(owner, name);
        if (timer != null) {
            timer.cancel();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
