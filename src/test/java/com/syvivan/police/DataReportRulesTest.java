/*
 * Builds one AR660 data-report frame holding three tag records and feeds it to
 * AR660MCURequest.DataReport_REQ. It then checks, in order, the text each record gives the gather
 * listener, and the plate the inspection listener reports when a record's code is on a list. The
 * inspection lists are static Constant fields, so the @After resets them.
 */
package com.syvivan.police;

import static org.junit.Assert.assertEquals;

import com.syvivan.police.parsinglibrary.ar660.business.AR660MCURequest;
import com.syvivan.police.parsinglibrary.ar660.frame.AR660Frame;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataReportRulesTest {

    @After
    public void reset() {
        ReaderSession.resetConstant();
    }

    /**
     * Takes plate and code pairs in turn; an odd count throws ArrayIndexOutOfBoundsException when
     * it reaches the last plate's code.
     */
    private static InspectionListInfo list(String... plateAndCode) {
        List<InspectionListInfo.InspectionInfo> infos = new ArrayList<>();
        for (int i = 0; i < plateAndCode.length; i += 2) {
            infos.add(new InspectionListInfo.InspectionInfo("1", plateAndCode[i], plateAndCode[i + 1]));
        }
        return new InspectionListInfo(infos);
    }

    @Test
    public void tagCodesAreDecodedByTypeAndAlarmsLookInTheRemoteListFirst() {
        // Code 12345600000100 is on both lists, with plate REMOTE-1 here and LOCAL-1 locally; the
        // expected alarm names REMOTE-1.
        Constant.remoteInspectionListInfo = list("REMOTE-1", "12345600000100");
        Constant.localInspectionListInfo = list("LOCAL-1", "12345600000100", "LOCAL-2", "123456789a");
        List<String> heard = new ArrayList<>();
        CallBackListener listeners = new CallBackListener();
        listeners.setDataGatherListener((type, code, rssi, power, module) -> heard.add(type + " " + code + " " + rssi + " " + power));
        listeners.setInspectionListener((plate, code, rssi, power, module) -> heard.add("alarm " + plate + " " + code));

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The leading byte equals the number of tag records that follow.
        body.write(3);
        body.writeBytes(ReaderJobs.tag(254, 0x12, 0x34, 0x56, 0x78, 0x9A, 0xBC, 30, 80));
        body.writeBytes(ReaderJobs.tag(255, 0x00, 0x00, 0xAB, 0xCD, 0xEF, 0x01, 31, 81));
        body.writeBytes(ReaderJobs.tag(1, 0x01, 0xE2, 0x40, 0x00, 0x00, 0x64, 32, 82));
        byte[] frame = new AR660Frame(Utils.getDefaultSeq(), (byte) 0x09, body.toByteArray()).getData8Check();
        new AR660MCURequest().DataReport_REQ(frame, frame.length, listeners);

        // Worked values: type 1 with 0x01E240 = 123456 and 0x000064 = 100 gives 12345600000100,
        // and signal 30 appears as rssi -30. The type 255 record's code is on neither list, so it
        // raises no alarm.
        assertEquals(List.of(
                "家校通 123456789a -30 80", "alarm LOCAL-2 123456789a",
                "海振邦 0000043981 -31 81",
                "电动车 12345600000100 -32 82", "alarm REMOTE-1 12345600000100"), heard);
    }
}
