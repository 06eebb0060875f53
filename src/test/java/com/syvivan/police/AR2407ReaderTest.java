package com.syvivan.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syvivan.police.parsinglibrary.util.Constant;

import java.io.File;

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

    @Test
    public void alarmControlSendsTheStoredRingTag() throws Exception {
        SharedPreferencesUtil.getInstance().commitValue(new SharedPreferencesUtil.Record("DeviceAlarmRingTag", true));
        session.send(10);
        assertNotNull(session.reader.awaitFrame(0x0A, 3000));
        assertEquals(1, session.reader.alarm);
    }
}
