/*
 * Drives the plug-in as a page does, through PageHost.call with a method name, a callback id and
 * arguments. It checks the strings that host.webview records as callbacks, made of the id, a
 * status code, an optional keep marker and the payload. Each test gets a new ReaderSession on the
 * AR660 port, and the tests steer its StandInReader through discovery, bond changes, disconnects
 * and tag reports. Robolectric shadows control the Bluetooth adapter, activities and toasts. Many
 * steps run on the main looper, so tests call PageHost.idle or wait with timeouts before they
 * assert.
 */
package com.syvivan.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.syvivan.police.example.PageHost;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.adapter.ui.AdaWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's calls through the plug-in as the example's host joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
    /**
     * The code the tests expect from TAG: 0x01E240 = 123456 followed by 0x000064 = 100 padded to
     * eight digits.
     */
    private static final String EPC = "12345600000100";
    /**
     * Type 1, signal 45 and battery 90; pages see it as VALUE or rssi -45 and tagpower 90.
     */
    private static final byte[] TAG = ReaderJobs.tag(1, 0x01, 0xE2, 0x40, 0x00, 0x00, 0x64, 45, 90);
    private PageHost host;
    private ReaderSession session;
    private BluetoothAdapter adapter;

    @Before
    public void start() {
        host = new PageHost();
        session = new ReaderSession(RegisterLibrary.PORT_AR660);
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    @After
    public void close() throws Exception {
        // Stops reporting first, then closes the session and its timers, then clears static
        // Constant state for the next test.
        host.call("stopReportDataCollected", "report");
        session.close();
        ReaderSession.resetConstant();
    }

    private List<String> callbacks() {
        return host.webview.getCallbacks();
    }

    /**
     * A ReaderSession is bound to one port when it is made, so a different port needs a new
     * session. Enumeration runs before docking because the page docks a device its enumeration
     * found.
     */
    private void dock(byte port) throws Exception {
        if (port != RegisterLibrary.PORT_AR660) {
            session.close();
            session = new ReaderSession(port);
        }
        host.call("startEnumDevice", "enum");
        host.call("dockDevice", "dock", ReaderSession.NAME, ReaderSession.MAC);
        session.bondedAndRegistered();
    }

    @Test
    public void enumReportsFoundDevicesAndRestartsDiscovery() throws Exception {
        host.call("startEnumDevice", "enum");
        assertTrue(adapter.isDiscovering());
        // A found device reaches the enum callback with status 1, keep, and its name and MAC as
        // JSON.
        session.reader.found();
        PageHost.idle();
        assertEquals(List.of("enum 1 keep {\"btname\":\"AR-READER\",\"btmac\":\"00:11:22:33:44:55\"}"), callbacks());
        // The end of discovery starts a new round only while the page's webview is open; once it
        // is closed, discovery stays off.
        session.reader.discoveryFinished();
        PageHost.idle();
        assertTrue("a new round while the page has its main view", adapter.isDiscovering());

        host.webview.close();
        session.reader.discoveryFinished();
        PageHost.idle();
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void enumWithBluetoothOffAsksToEnableIt() throws Exception {
        // With the adapter off, enumeration asks the page to enable Bluetooth under request code 1
        // and does not start discovery.
        shadowOf(adapter).setEnabled(false);
        host.call("startEnumDevice", "enum");
        ShadowActivity page = shadowOf(host.page);
        ShadowActivity.IntentForResult request = page.getNextStartedActivityForResult();
        Intent asked = request.intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
        assertEquals(1, request.requestCode);

        // A cancelled request gives a toast and leaves discovery off; the same request answered OK
        // after enabling starts discovery.
        page.receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("请先开启蓝牙", ShadowToast.getTextOfLatestToast());
        assertFalse(adapter.isDiscovering());

        shadowOf(adapter).setEnabled(true);
        page.receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void enumWithoutCallbackIdToasts() throws Exception {
        // An empty callback id gives the configuration toast and starts nothing.
        host.call("startEnumDevice", "");
        assertEquals("callback function config error , check js code", ShadowToast.getTextOfLatestToast());
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void stopEnumCancelsDiscoveryOrFailsOutsideThePage() throws Exception {
        host.call("startEnumDevice", "enum");
        host.call("stopEnumDevice", "stop");
        assertFalse(adapter.isDiscovering());
        assertEquals("stop 1 停止成功", callbacks().get(0));

        // A webview made on host.entry with PageHost.PAGE is not the host's page, and the same
        // call answers 400 there.
        AdaWebview entryPage = new AdaWebview(host.entry, PageHost.PAGE);
        host.call(entryPage, "stopEnumDevice", "stop");
        assertEquals(List.of("stop 400 停止失败"), entryPage.getCallbacks());
    }

    @Test
    public void dockRebondsABondedReaderConnectsAndRegistersIt() throws Exception {
        // The reader starts out bonded, so docking has to remove the bond and bond it again.
        shadowOf(session.reader.getDevice()).setBondState(BluetoothDevice.BOND_BONDED);
        // the page docks a device that its enumeration found
        host.call("startEnumDevice", "enum");
        host.call("dockDevice", "dock", ReaderSession.NAME, ReaderSession.MAC);
        // the bond is removed first, and made again when the radio says it is gone
        session.reader.bondState(BluetoothDevice.BOND_NONE);
        PageHost.idle();
        // Gives the service time to ask for the new bond after the loss is reported.
        Thread.sleep(2500);
        session.bondedAndRegistered();
        // Exactly one dock callback with status 1, and the service chose the AR660 library.
        assertEquals(List.of("dock 1 keep {\"btname\":\"AR-READER\",\"btmac\":\"00:11:22:33:44:55\"}"), callbacks());
        assertEquals(RegisterLibrary.PORT_AR660, session.service.getLibraryType());
    }

    @Test
    public void aDeclinedBondIsNotAskedAgain() throws Exception {
        host.call("startEnumDevice", "enum");
        host.call("dockDevice", "dock", ReaderSession.NAME, ReaderSession.MAC);
        // a bond asked for again would now be made
        shadowOf(session.reader.getDevice()).setCreatedBond(true);
        session.reader.bondState(BluetoothDevice.BOND_NONE);
        PageHost.idle();
        Thread.sleep(2500);
        assertEquals(BluetoothDevice.BOND_NONE, session.reader.getDevice().getBondState());
    }

    @Test
    public void aDropBeforeTheRegisterFrameKeepsTheStatusReports() throws Exception {
        List<Boolean> reports = Collections.synchronizedList(new ArrayList<>());
        session.service.setDeviceConnectListener(reports::add);
        host.call("startEnumDevice", "enum");
        host.call("dockDevice", "dock", ReaderSession.NAME, ReaderSession.MAC);
        // Bonding leads to a connect and the dock callback; reader.start is never called, so no
        // register frame arrives before the drop.
        session.reader.bondState(BluetoothDevice.BOND_BONDED);
        assertTrue(host.awaitCallbacks(1, 3000));
        session.reader.aclDisconnected();
        PageHost.idle();
        // Two false status reports are expected within 7.5 seconds, and the next line checks there
        // are no more than two.
        ReaderSession.waitFor(() -> Collections.frequency(reports, false) >= 2, 7500);
        assertEquals(2, Collections.frequency(reports, false));
    }

    @Test
    public void destroyingTheServiceReleasesItsReceiverTimerAndSocket() throws Exception {
        dock(RegisterLibrary.PORT_AR660);
        List<Boolean> reports = Collections.synchronizedList(new ArrayList<>());
        session.service.setDeviceConnectListener(reports::add);
        session.service.onDestroy();
        // Reports made by onDestroy itself are dropped; only later ones count.
        reports.clear();
        session.reader.found();
        PageHost.idle();
        // Long enough for any timer tick or broadcast that would follow if the receiver or timer
        // were still live.
        Thread.sleep(3300);
        assertEquals("no broadcast reaches the page", List.of("dock 1 keep {\"btname\":\"AR-READER\",\"btmac\":\"00:11:22:33:44:55\"}"), callbacks());
        assertEquals("no status reports", List.of(), reports);
        // Opens a socket on the well-known Serial Port Profile UUID and checks that it is not
        // connected.
        assertFalse(session.reader.getDevice().createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).isConnected());
    }

    @Test
    public void dockWhoseConnectFailsGives400() throws Exception {
        // The reader refuses the connection, so the dock answer carries status 400 with the same
        // device payload.
        session.reader.refuseConnect();
        host.call("startEnumDevice", "enum");
        host.call("dockDevice", "dock", ReaderSession.NAME, ReaderSession.MAC);
        session.reader.bondState(BluetoothDevice.BOND_BONDED);
        assertTrue(host.awaitCallbacks(1, 3000));
        assertEquals(List.of("dock 400 keep {\"btname\":\"AR-READER\",\"btmac\":\"00:11:22:33:44:55\"}"), callbacks());
    }

    @Test
    public void reportHoldsOnlyListedTagsThatAreNewOrChangedOnEachPeriod() throws Exception {
        dock(RegisterLibrary.PORT_AR660);
        // Only these two codes may be reported; callbacks index 0 holds the dock answer.
        host.call("startReportDataCollected", "report", new JSONArray().put(EPC).put("12345600000200"));
        // The second tag's 0x00012C = 300 gives 12345600000300, which is not listed, so the report
        // holds only the first tag.
        session.reader.report(TAG, ReaderJobs.tag(1, 0x01, 0xE2, 0x40, 0x00, 0x01, 0x2C, 60, 90));
        assertTrue(host.awaitCallbacks(2, 6000));
        assertEquals("report 1 keep [{\"EPC\":\"12345600000100\",\"VALUE\":\"-45\"}]", callbacks().get(1));

        // the same tag with the same signal is left out; a listed tag seen first now goes in
        session.reader.report(TAG, ReaderJobs.tag(1, 0x01, 0xE2, 0x40, 0x00, 0x00, 0xC8, 50, 90));
        assertTrue(host.awaitCallbacks(3, 6000));
        assertEquals("report 1 keep [{\"EPC\":\"12345600000200\",\"VALUE\":\"-50\"}]", callbacks().get(2));
    }

    @Test
    public void stopReportSendsNoFurtherReports() throws Exception {
        dock(RegisterLibrary.PORT_AR660);
        host.call("startReportDataCollected", "report", new JSONArray().put(EPC));
        session.reader.report(TAG);
        assertTrue(host.awaitCallbacks(2, 6000));
        host.call("stopReportDataCollected", "report");
        // A changed signal would be reported if reporting were still on, so no third callback may
        // arrive.
        session.reader.report(ReaderJobs.tag(1, 0x01, 0xE2, 0x40, 0x00, 0x00, 0x64, 30, 90));
        assertFalse(host.awaitCallbacks(3, 6000));
    }

    @Test
    public void inspectionListReachesTheReaderAndItsAlarmThePage() throws Exception {
        // The alarm path is run on the AR2407 port.
        dock(RegisterLibrary.PORT_AR2407);
        host.call("inspactionAlarm", "alarm", "{\"VehicleCode\":\"PLATE-9\",\"EPC\":\"" + EPC + "\"}",
                "{\"VehicleCode\":\"PLATE-8\",\"EPC\":\"12345600000200\"}");
        // The reader must receive both codes, in the order the page gave them.
        ReaderSession.waitFor(() -> session.reader.featureCodes.size() >= 2, 10000);
        assertEquals(List.of(EPC, "12345600000200"), session.reader.featureCodes);
        // L's acknowledgement is followed by the control command
        session.await("SetResult 0 true");
        session.reader.report(TAG);
        // Index 0 is the dock answer; the alarm names PLATE-9 for TAG's code, with module 0.
        assertTrue(host.awaitCallbacks(2, 3000));
        // the callback is kept for the alarms that follow
        assertEquals("alarm 1 keep {\"plate\":\"PLATE-9\",\"tagid\":\"12345600000100\",\"rssi\":-45,\"tagpower\":90,\"modulenumber\":0}",
                callbacks().get(1));
    }

    @Test
    public void bondedDevicesReachThePage() throws Exception {
        // A bonded device is listed with its name, its address and deviceConnectResult false.
        shadowOf(adapter).setBondedDevices(Set.of(session.reader.getDevice()));
        host.call("getBonded", "bonded");
        assertEquals(List.of("bonded 1 [{\"name\":\"AR-READER\",\"address\":\"00:11:22:33:44:55\",\"deviceConnectResult\":false}]"),
                callbacks());
    }

    @Test
    public void menuKeyStartsTheCaptureAndItsResultReachesTheListeners() {
        // The menu key on the entry activity starts an image capture with request code 110 and a
        // fixed output file URI.
        host.entry.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowActivity entry = shadowOf(host.entry);
        ShadowActivity.IntentForResult capture = entry.getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        assertEquals(110, capture.requestCode);
        assertEquals("file:///sdcard/t/1.png", capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());

        List<Object> results = new ArrayList<>();
        // The first element of an onActivityResult system event's args is the request code, which
        // is what the list collects.
        SDK.obtainCurrentApp().registerSysEventListener((type, args) -> results.add(((Object[]) args)[0]),
                ISysEventListener.SysEventType.onActivityResult);
        entry.receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(110), results);
    }
}
