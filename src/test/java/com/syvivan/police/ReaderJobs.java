/*
 * Holds the protocol tests that each reader model runs: subclasses give the port and where upgrade
 * files go. Every test starts from a ReaderSession that has scanned, paired, bonded and registered
 * a StandInReader. Tests send commands through ARService, as a bare type or a filled
 * SendInformation, then wait for listener text in session.heard or for frames the reader received.
 * The cases cover registration, keep-alive, data reports, the name, inspection settings, the bar
 * code, the stress test, boot entry, firmware download and heartbeat loss. Static Constant state
 * is reset after each test because several tests lower timeouts.
 */
package com.syvivan.police;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.standin.StandInReader;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The reader session through ARService and the stand-in reader; each model runs it.
 */
public abstract class ReaderJobs {
    /**
     * New for each test and closed after it, so its reader and timers do not carry into the next
     * test.
     */
    protected ReaderSession session;

    /**
     * The port byte the model registers with; it goes to ReaderSession and so to the reader.
     */
    protected abstract byte port();

    /** The model's upgrade folder and file prefix. */
    protected abstract File upgradeFile(String version);

    @Before
    public void connect() throws Exception {
        session = new ReaderSession(port()).registered();
    }

    @After
    public void close() throws Exception {
        session.close();
        ReaderSession.resetConstant();
    }

    /**
     * Nine bytes in order: type, six code bytes, signal and battery. Tests expect signal 45 to
     * come out as rssi -45 and the battery value unchanged.
     */
    static byte[] tag(int type, int e0, int e1, int e2, int e3, int e4, int e5, int signal, int battery) {
        return new byte[]{(byte) type, (byte) e0, (byte) e1, (byte) e2, (byte) e3, (byte) e4, (byte) e5, (byte) signal, (byte) battery};
    }

    @Test
    public void registerStoresTheReaderAndAnswersItsSeq() throws Exception {
        // Registration stores the reader's versions and settings in shared preferences; the
        // product number only has to begin with the product code.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        assertEquals(StandInReader.MCU_VERSION, sp.getString("MCUVersion", ""));
        assertTrue(sp.getString("ProductNumber", "").startsWith(StandInReader.PRODUCT_CODE));
        assertEquals(StandInReader.RFID_VERSION, sp.getString("RFIDVersion", ""));
        assertEquals(5, sp.getInt("Channel", 0));
        assertEquals(10, sp.getInt("PE4302", 0));

        // The 0x02 answer must carry the seq, bytes 4 and 5, of a 0x01 register frame the reader
        // sent, with byte 7 as the command. It locks sent because the reader thread appends to it.
        byte[] answer = session.reader.awaitFrame(0x02, 1000);
        boolean echoed = false;
        synchronized (session.reader.sent) {
            for (byte[] frame : session.reader.sent) {
                echoed |= frame[7] == 0x01 && frame[4] == answer[4] && frame[5] == answer[5];
            }
        }
        assertTrue("0x02 echoes a register frame's seq", echoed);
        // Registration is followed by a 0x07 control frame with channel 5 and power 10.
        assertNotNull(session.reader.awaitFrame(0x07, 1000));
        assertEquals(5, session.reader.controlChannel);
        assertEquals(10, session.reader.controlPower);
    }

    @Test
    public void registerIsHeardByItsListeners() {
        assertTrue(session.heardOnRegister.containsAll(List.of("Register 0 true 注册成功",
                "RegisterforDCF 0 true 注册成功", "FirmwareUpdate 0 0 true 注册成功", "SetResult 1 true ")));
    }

    @Test
    public void keepAliveIsAnsweredWithTheDeviceInformation() throws Exception {
        // The value 77 sent with the keep-alive comes back as the battery field, and a 0x04 frame
        // answers it.
        session.reader.keepAlive(77);
        assertTrue(session.await("DeviceInformation").startsWith("DeviceInformation "
                + StandInReader.MCU_VERSION + " 77 " + StandInReader.PRODUCT_CODE));
        assertNotNull(session.reader.awaitFrame(0x04, 2000));
    }

    @Test
    public void dataReportReachesTheGatherInspectionAndGuideListeners() throws Exception {
        // Type 12 sends the local inspection list that the PLATE-9 alarm is matched against.
        SendInformation list = new SendInformation();
        list.setCommunicationType(12);
        list.setLocalInspectionListInfo(new InspectionListInfo(List.of(
                new InspectionListInfo.InspectionInfo("1", "PLATE-9", "12345600000100"))));
        session.service.send(list);
        // A guide listener for this code must also hear the report.
        session.guide("12345600000100");
        // 0x01E240 = 123456, 0x000064 = 100
        session.reader.report(tag(0x01, 0x01, 0xE2, 0x40, 0x00, 0x00, 0x64, 45, 90));
        session.await("DataGather 电动车 12345600000100 -45 90");
        session.await("Inspection PLATE-9 12345600000100 -45");
        session.await("Guide 1 12345600000100 -45");
    }

    @Test
    public void bluetoothNameSendsTheStoredName() throws Exception {
        session.send(0x05);
        session.await("BluetoothName true ");
        // The 0x05 command sends the name held by the app to the reader.
        assertEquals("SyviVan", session.reader.bluetoothName);
    }

    @Test
    public void inspectionSendsChannelAndTwiceThePower() throws Exception {
        session.send(0x07);
        session.await("SetResult 0 true ");
        // Two 0x07 frames: the one after registering and this one; power 20 is twice the stored
        // 10.
        assertEquals(2, session.reader.count(0x07));
        assertEquals(5, session.reader.controlChannel);
        assertEquals(20, session.reader.controlPower);
    }

    @Test
    public void barCodeIsRead() throws Exception {
        session.send((byte) 0xA0);
        // The bar code is followed by a NUL character; startsWith lets any later text through.
        assertTrue(session.await("Test 1 true ").startsWith("Test 1 true " + StandInReader.BAR_CODE + "\0"));
    }

    @Test
    public void stressTestCountsEachPacket() throws Exception {
        SendInformation information = new SendInformation();
        information.setCommunicationType((byte) 0xD0);
        information.setDataPressuretestNumber(3);
        session.service.send(information);
        session.await("Test 0 true 3");
        // One progress report per packet, counting 1 to 3, then success with the total.
        assertEquals(List.of("Test 0 false 1", "Test 0 false 2", "Test 0 false 3", "Test 0 true 3"),
                session.heard.subList(0, 4));
    }

    @Test
    public void enterBootAnswersTheBootRegisterAndKeepAlive() throws Exception {
        session.send((byte) 0xF0);
        session.await("BootRegisterforUpdating 0 true");
        assertNotNull(session.reader.awaitFrame(0xF2, 2000));
        session.reader.bootKeepAlive();
        assertNotNull(session.reader.awaitFrame(0xF4, 2000));
        // Gives a late timeout message time to appear before the check.
        Thread.sleep(200);
        assertFalse("no timeout once the boot register came", session.heard.toString().contains("升级超时"));
    }

    @Test
    public void enterBootTimesOutWithoutAnAnswer() throws Exception {
        // Lowers the timeout and silences answers to 0xF0, so the wait ends in a timeout report.
        Constant.TIMEOUT = 1;
        session.reader.mute(0xF0);
        session.send((byte) 0xF0);
        session.await("FirmwareUpdate 0 0 false 升级超时", 4000);
    }

    @Test
    public void firmwareUpdateSendsPaddedPacketsAndTheCrc() throws Exception {
        String version = "MCU-V1.03.000";
        File file = upgradeFile(version);
        byte[] firmware = new byte[300];
        for (int i = 0; i < firmware.length; i++) {
            // A varied pattern, so a wrong offset or wrong padding shows in the comparison.
            firmware[i] = (byte) (i * 7 + 1);
        }
        Files.write(file.toPath(), firmware);
        SendInformation information = new SendInformation();
        information.setCommunicationType((byte) 0xF5);
        information.setNewMCUVersion(version);
        session.service.send(information);

        session.await("FirmwareDown 0 true ");
        assertEquals(300, session.reader.firmwareLength);
        assertEquals(version, session.reader.firmwareVersion);
        // The reader must receive the 300 bytes followed by zero padding to 384 bytes, and the
        // CRC16 of the padded data.
        byte[] padded = Arrays.copyOf(firmware, 384);
        assertArrayEquals(padded, session.reader.firmware.toByteArray());
        assertArrayEquals(new Crc16Check().crc16Bytes(padded), session.reader.firmwareCrc16);
        // Progress 0, 33 and 66, then success; these equal k * 100 / 3 for k = 0, 1, 2.
        assertEquals(List.of("FirmwareDown 0 false 0", "FirmwareDown 0 false 33", "FirmwareDown 0 false 66",
                "FirmwareDown 0 true "), session.heard);
        // The upgrade file is deleted once it has been sent.
        assertFalse(file.exists());
    }

    @Test
    public void firmwareUpdateRefusedOrMissingReachesTheUpdateListener() throws Exception {
        SendInformation information = new SendInformation();
        information.setCommunicationType((byte) 0xF5);
        information.setNewMCUVersion("MCU-V9.99.999");
        session.service.send(information);
        // No upgrade file exists for this version.
        session.await("FirmwareUpdate 0 0 false 文件不存在");

        Files.write(upgradeFile("MCU-V1.03.001").toPath(), new byte[10]);
        // An 0xF6 answered with 1 fails the update before any 0xF7 frame is sent.
        session.reader.answer(0xF6, 1);
        information.setNewMCUVersion("MCU-V1.03.001");
        session.service.send(information);
        session.await("FirmwareUpdate 0 0 false 失败");
        assertEquals(0, session.reader.count(0xF7));

        // a refused packet is reported once, as the refusal
        session.heard.clear();
        Files.write(upgradeFile("MCU-V1.03.002").toPath(), new byte[10]);
        session.reader.answer(0xF6, 0);
        session.reader.answer(0xF8, 1);
        information.setNewMCUVersion("MCU-V1.03.002");
        session.service.send(information);
        session.await("FirmwareUpdate 0 0 false 失败");
        Thread.sleep(300);
        assertEquals(List.of("FirmwareUpdate 0 0 false 失败"), session.heard);
    }

    @Test
    public void heartbeatLossIsReported() throws Exception {
        // keepTime 60 lets the heartbeat lapse within the wait below.
        Constant.keepTime = 60;
        session.await("KeepLive false 失去设备心跳", 3000);
        session.await("KeepLiveforDCF false 失去设备心跳", 1000);
        // Losing the heartbeat also clears the registered flag.
        assertFalse(Constant.isRigistered);
    }

    @Test
    public void deviceCommandWhileNotConnectedToastsAndSendsNothing() throws Exception {
        session.reader.aclDisconnected();
        ReaderSession.idle();
        // The ACL disconnect is handled through the main looper, hence idle and the wait on
        // isConnected.
        ReaderSession.waitFor(() -> !Constant.isConnected, 5000);
        assertFalse(Constant.isConnected);
        session.send(0x05);
        ReaderSession.idle();
        assertEquals(session.app.getString(R.string.bluetooth_is_not_connected), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        // A wait of 0 only checks frames already received; the sleep above gives a wrongly sent
        // frame time to land.
        assertNull(session.reader.awaitFrame(0x05, 0));
    }
}
