package com.syvivan.police;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folders on external storage, and the file that keeps the remote inspection list.
 */
public class SdcardOpera {
    /**
     * Fixed once, when the class loads, from the external storage directory then in force. Every
     * other path sits under AR_PATH.
     */
    public static final String AR_PATH = Environment.getExternalStorageDirectory().getPath() + "/AR";
    public static final String AR_IMAGES = AR_PATH + "/images";
    public static final String AR660_PATH = AR_PATH + "/AR660";
    public static final String AR660_LOG_PATH = AR660_PATH + "/log";
    public static final String AR660_UPGRADE_PATH = AR660_PATH + "/upgrade";
    public static final String AR2407_PATH = AR_PATH + "/AR2407";
    public static final String AR2407_LOG_PATH = AR2407_PATH + "/log";
    public static final String AR2407_UPGRADE_PATH = AR2407_PATH + "/upgrade";
    public static final String REMOTE_INSPECTION_FILE = AR_PATH + "/remoteInspectionSet.json";

    /**
     * Replaces the file's content with the given JSON; false when it can't be written.
     */
    public static boolean remoteInspectionSetFileWrite(String json) {
        // mkdirs fails quietly. If the folder is still missing, the open below throws and false is
        // returned.
        new File(AR_PATH).mkdirs();
        // FileOutputStream truncates the existing file on open, so a failed write leaves the
        // earlier list gone or partly written.
        try (FileOutputStream out = new FileOutputStream(REMOTE_INSPECTION_FILE)) {
            out.write(json.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
