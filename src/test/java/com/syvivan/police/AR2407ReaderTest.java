/*
 * Runs the shared ReaderJobs scenarios on the AR2407 port and adds two checks of its own. Upgrade
 * files are looked up in the AR2407 upgrade folder, named Constant.AR2407UPDATE, a dash, then the
 * version.
 */
package com.syvivan.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvivan.police.parsinglibrary.util.Constant;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AR2407ReaderTest extends ReaderJobs {

    @Override
    protected byte port() {
        return RegisterLibrary.PORT_AR2407;
    }

    @Override
    protected File upgradeFile(String version) {
        return new File(SdcardOpera.AR2407_UPGRADE_PATH, Constant.AR2407UPDATE + "-" + version);
    }

    /**
     * With DeviceAlarmRingTag stored as true, sending type 10 must bring a 0x0A frame to the
     * reader within 3 s, and the reader's alarm field must then read 1.
     */
    @Test
    public void alarmControlSendsTheStoredRingTag() throws Exception {
        SharedPreferencesUtil.getInstance().commitValue(new SharedPreferencesUtil.Record("DeviceAlarmRingTag", true));
        session.send(10);
        assertNotNull(session.reader.awaitFrame(0x0A, 3000));
        assertEquals(1, session.reader.alarm);
    }

    @Test
    public void refusedFeatureLibraryHalvesAreSentAgain() throws Exception {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        sp.commitValue(new SharedPreferencesUtil.Record("IsAlarm", true));
        session.reader.answer(0x0D, 1);
        session.reader.answer(0x0F, 1);
        SendInformation list = new SendInformation();
        list.setCommunicationType(12);
        list.setLocalInspectionListInfo(new InspectionListInfo(List.of(
                new InspectionListInfo.InspectionInfo("1", "PLATE-9", "12345600000100"))));
        session.service.send(list);
        assertTrue("H again after its refusal", ReaderSession.waitFor(() -> session.reader.count(0x0C) >= 2, 10000));
        assertEquals("no L before H is accepted", 0, session.reader.count(0x0E));
        session.reader.answer(0x0D, 0);
        assertTrue("L again after its refusal", ReaderSession.waitFor(() -> session.reader.count(0x0E) >= 2, 10000));
        session.reader.answer(0x0F, 0);
        ReaderSession.waitFor(() -> !sp.getBoolean("IsAlarm", true), 10000);
        assertEquals("both halves accepted", false, sp.getBoolean("IsAlarm", true));
    }
}
