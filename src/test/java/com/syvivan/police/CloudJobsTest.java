package com.syvivan.police;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.syvivan.police.parsinglibrary.ar660.frame.AR660Frame;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.standin.StandInCloud;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud platform through ARService.send and the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    private ReaderSession session;
    private StandInCloud cloud;
    private SharedPreferencesUtil sp;

    @Before
    public void start() throws Exception {
        session = new ReaderSession(RegisterLibrary.PORT_AR660).registered();
        sp = SharedPreferencesUtil.getInstance();
        cloud = new StandInCloud(StandInCloud.DATA);
        sp.commitValue(new SharedPreferencesUtil.Record("IP", cloud.address()));
    }

    @After
    public void stop() throws Exception {
        // Constant's static fields outlive the test instance, so they are reset last, after the
        // cloud and the session are shut down.
        cloud.stop();
        session.close();
        ReaderSession.resetConstant();
    }

    /**
     * Resolves a string resource through the session's app, so expected texts match the service's
     * localized messages.
     */
    private String string(int id) {
        return session.app.getString(id);
    }

    /**
     * Only sends the request; its outcome is read later from session.await, not from a return
     * value.
     */
    private void login(String account, String password) {
        SendInformation information = new SendInformation();
        information.setCommunicationType(AR660Frame.COMMUNICATIONTYPE_Login);
        information.setAccount(account);
        information.setPassword(password);
        session.service.send(information);
    }

    private void query(String epc) {
        SendInformation information = new SendInformation();
        information.setCommunicationType(AR660Frame.COMMUNICATIONTYPE_queryDetailByEPC);
        information.setEPC(epc);
        session.service.send(information);
    }

    @Test
    public void loginSavesTheUser() throws Exception {
        login("officer01", "pass-0001");
        session.await("Login true ");
        session.await("LoginforMain true ");
        assertTrue(sp.getBoolean("IsOnline", false));
        assertEquals("officer01", sp.getString("Account", ""));
        assertEquals("pass-0001", sp.getString("Password", ""));
        assertEquals("Officer One", sp.getString("UserName", ""));
        assertEquals("13800138000", sp.getString("MobilePhone", ""));
        assertEquals(1, sp.getInt("UserType", 0));
    }

    @Test
    public void refusedLoginLeavesTheUserOffline() throws Exception {
        // IsOnline is preset to true so the refusal visibly clears it; the check's default of true
        // means an absent key would also fail.
        sp.commitValue(new SharedPreferencesUtil.Record("IsOnline", true));
        login("officer01", "wrong");
        session.await("Login false wrong password");
        session.await("LoginforMain false wrong password");
        assertFalse(sp.getBoolean("IsOnline", true));
    }

    @Test
    public void loginWithoutAServerGivesNoConnection() throws Exception {
        // Stopping the cloud first makes the login report the no_connection_error text and leaves
        // the user offline.
        cloud.stop();
        login("officer01", "pass-0001");
        session.await("Login false " + string(R.string.no_connection_error));
        assertFalse(sp.getBoolean("IsOnline", true));
    }

    @Test
    public void controlListIsKeptAndWritten() throws Exception {
        // The list is fetched only while online, which start does not set, so IsOnline is stored
        // first.
        sp.commitValue(new SharedPreferencesUtil.Record("IsOnline", true));
        session.send(AR660Frame.COMMUNICATIONTYPE_getControlInfoList);
        session.await("GetControlInfoList true " + string(R.string.inspect_alarm_updated_completed));
        assertEquals(2, Constant.remoteInspectionListInfo.getInspectionInfoListSize());
        assertEquals("PLATE-0002", Constant.remoteInspectionListInfo.getInspectionInfoList().get(1).getVehicleCode());
        // The list must also reach REMOTE_INSPECTION_FILE, and its JSON must carry the second
        // vehicle's EPC.
        String file = new String(Files.readAllBytes(new File(SdcardOpera.REMOTE_INSPECTION_FILE).toPath()), StandardCharsets.UTF_8);
        assertTrue(file, file.contains("\"epc\":\"12345600000200\""));
    }

    @Test
    public void controlListIsFetchedOnItsPeriodOnceRegistered() throws Exception {
        Constant.poolCount = Constant.POOLCOUNTMAX;
        session.await("GetControlInfoList true ", 3000);
        assertEquals(Integer.valueOf(1), cloud.requests.get(Constant.ControlListAPI));
    }

    @Test
    public void emptyControlListOrOfflineFetch() throws Exception {
        // IsOnline is still unset here, so this send must reach no server: the request count for
        // ControlListAPI stays absent.
        session.send(AR660Frame.COMMUNICATIONTYPE_getControlInfoList);
        Thread.sleep(500);
        ReaderSession.idle();
        assertNull("no request while offline", cloud.requests.get(Constant.ControlListAPI));

        cloud.stop();
        // A data file with empty users, vehicles and dispatch lists gives a server whose control
        // list is empty.
        File empty = File.createTempFile("cloud", ".json");
        Files.write(empty.toPath(), "{\"users\":[],\"vehicles\":[],\"dispatch\":[]}".getBytes(StandardCharsets.UTF_8));
        cloud = new StandInCloud(empty);
        sp.commitValue(new SharedPreferencesUtil.Record("IP", cloud.address()));
        sp.commitValue(new SharedPreferencesUtil.Record("IsOnline", true));
        session.send(AR660Frame.COMMUNICATIONTYPE_getControlInfoList);
        session.await("GetControlInfoList true " + string(R.string.inspect_alarm_updated_no_data));
        // An empty list reports inspect_alarm_updated_no_data and leaves remoteInspectionListInfo
        // null instead of empty.
        assertNull(Constant.remoteInspectionListInfo);
    }

    @Test
    public void queryByEpcGivesTheVehicleItsOwnerAndSavedImages() throws Exception {
        // For the first EPC the images are saved under AR_IMAGES, named after the EPC plus
        // Images.jpg, ImagesPhoto.jpg and ImagesValidity.jpg. The report carries the saved paths,
        // and the saved vehicle image must equal the decoded base64.
        query("12345600000100");
        String images = SdcardOpera.AR_IMAGES + "/12345600000100";
        assertEquals("QueryDetail true E-0001/" + images + "Images.jpg Owner One/" + images + "ImagesPhoto.jpg ",
                session.await("QueryDetail"));
        byte[] saved = Files.readAllBytes(new File(images + "Images.jpg").toPath());
        assertArrayEquals(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4IScHAAK2AQU0pnWqAAAAAElFTkSuQmCC",
                Base64.DEFAULT), saved);
        assertTrue(new File(images + "ImagesValidity.jpg").exists());

        session.heard.clear();
        query("12345600000200");
        assertEquals("QueryDetail true E-0002/http://" + cloud.address() + "/images/E-0002.png Owner Two/http://"
                + cloud.address() + "/images/ID-0002-photo.png ", session.await("QueryDetail"));
    }

    @Test
    public void queryOfAnUnknownEpcGivesTheServersDescription() throws Exception {
        query("99999900000001");
        session.await("QueryDetail false null null no vehicle has the tag 99999900000001");
    }

    @Test
    public void aQueryStartedBeforeTheLastOnesImagesCameKeepsBothAnswers() throws Exception {
        // Shares one 5 s deadline between both waits. The second query starts once goodsListInfo
        // is set, and goodsListInfo returning to null shows the second query has run. Both reports
        // must still arrive, the refusal and then the first query's full answer.
        query("12345600000200");
        long end = System.currentTimeMillis() + 5000;
        while (Constant.goodsListInfo == null && System.currentTimeMillis() < end) {
            // the detail, then the images are asked for; their answer waits on the main looper
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        query("99999900000001");
        while (Constant.goodsListInfo != null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        session.await("QueryDetail false null null no vehicle has the tag 99999900000001");
        assertEquals("QueryDetail true E-0002/http://" + cloud.address() + "/images/E-0002.png Owner Two/http://"
                + cloud.address() + "/images/ID-0002-photo.png ", session.await("QueryDetail true"));
    }
}
