/*
 * Plays a page session against a StandInReader on a Robolectric-hosted Android: it lists bonded
 * devices, enumerates, docks the reader, reports a tag, raises an alarm, then stops. After each
 * page call it waits until the webview holds a running total of callbacks, 1 up to 6, and prints
 * only the new ones. The steps must keep this order because every wait count assumes all earlier
 * callbacks already arrived. A wait that times out is not checked; the step prints whatever has
 * arrived by then.
 */
package com.syvivan.police.example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.syvivan.police.RegisterLibrary;
import com.syvivan.police.standin.StandInReader;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: it plays the web runtime for a page that finds, docks and watches a reader (the
 * stand-in AR660, or AR2407 with -Dmodel=AR2407), and prints every callback the page
 * receives, in order. Robolectric is the Android host, so JUnit only starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageExample {
    /**
     * Index of the first callback not yet printed, kept across steps so that each callback is
     * printed exactly once.
     */
    private int printed = 0;

    public static void main(String[] args) {
        // Runs this class as a JUnit test outside a test runner; failures print their traces and
        // the exit status is 0 only on success.
        Result result = new JUnitCore().run(PageExample.class);
        result.getFailures().forEach(failure -> System.out.println("FAILED: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Prints the step label, then every callback appended since the last print, leaving printed
     * equal to the list size.
     */
    private void print(PageHost host, String step) {
        System.out.println("page: " + step);
        List<String> callbacks = host.webview.getCallbacks();
        for (; printed < callbacks.size(); printed++) {
            System.out.println("  callback " + callbacks.get(printed));
        }
    }

    @Test
    public void page() throws Exception {
        // Only the exact value AR2407 picks that port; an absent or any other value gives AR660.
        byte port = "AR2407".equals(System.getProperty("model")) ? RegisterLibrary.PORT_AR2407 : RegisterLibrary.PORT_AR660;
        PageHost host = new PageHost();
        // The shadow adapter is switched on so that the plug-in's Bluetooth calls find it enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The reader's name follows the chosen model, so enumeration and docking see a name that
        // matches the port.
        StandInReader reader = new StandInReader(host.app, port == RegisterLibrary.PORT_AR660 ? "AR660-0001" : "AR2407-0001",
                "00:11:22:33:44:55", port, 5, 20);
        String epc = "12345600000100";
        // 0x01E240 = 123456, 0x000064 = 100: the tag whose code is epc
        byte[] tag = {1, 0x01, (byte) 0xE2, 0x40, 0, 0, 0x64, 45, 90};

        host.call("getBonded", "getBonded");
        host.awaitCallbacks(1, 1000);
        print(host, "getBonded");

        host.call("startEnumDevice", "enum");
        // The device is announced only after enumeration has started, so the page's second
        // callback comes from this find.
        reader.found();
        host.awaitCallbacks(2, 2000);
        print(host, "startEnumDevice, the radio finds the reader");

        String name = reader.getDevice().getName();
        String mac = reader.getDevice().getAddress();
        host.call("dockDevice", "dock", name, mac);
        reader.bondState(BluetoothDevice.BOND_BONDED);
        host.awaitCallbacks(3, 5000);
        // The reader is started after bonding and then polled every 50 ms, for up to 10 s, until
        // it reports registration.
        reader.start();
        long end = System.currentTimeMillis() + 10000;
        while (!reader.isRegistered() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        print(host, "dockDevice " + name + " " + mac + ", the radio bonds it; reader registered: " + reader.isRegistered());

        // The EPC list goes in as a nested JSONArray, so the plug-in receives [webview-id, [epc]].
        host.call("startReportDataCollected", "report", new JSONArray().put(epc));
        reader.report(tag);
        host.awaitCallbacks(4, 7000);
        print(host, "startReportDataCollected [" + epc + "], the reader reads it");

        // The alarm body is a JSON string carrying the plate and the same EPC; the reader then
        // reports the tag a second time.
        host.call("inspactionAlarm", "alarm", "{\"VehicleCode\":\"PLATE-0001\",\"EPC\":\"" + epc + "\"}");
        Thread.sleep(1000);
        reader.report(tag);
        host.awaitCallbacks(5, 3000);
        print(host, "inspactionAlarm PLATE-0001, the reader reads the tag again"
                + (reader.featureCodes.isEmpty() ? "" : "; reader's feature library: " + reader.featureCodes));

        // Two calls share one wait: six callbacks in all are expected once both stops are
        // answered.
        host.call("stopReportDataCollected", "report");
        host.call("stopEnumDevice", "stop");
        host.awaitCallbacks(6, 2000);
        print(host, "stopReportDataCollected, stopEnumDevice");
        reader.stop();
    }
}
