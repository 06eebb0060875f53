/*
 * Runs the ReaderJobs scenarios on the AR660 port, with upgrade files in the AR660 upgrade folder
 * named Constant.AR660UPDATE, a dash, then the version.
 */
package com.syvivan.police;

import com.syvivan.police.parsinglibrary.util.Constant;

import java.io.File;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AR660ReaderTest extends ReaderJobs {

    @Override
    protected byte port() {
        return RegisterLibrary.PORT_AR660;
    }

    @Override
    protected File upgradeFile(String version) {
        return new File(SdcardOpera.AR660_UPGRADE_PATH, Constant.AR660UPDATE + "-" + version);
    }
}
