package com.syvivan.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    @Test
    public void recordsWithAnOldKeyTakeTheOldStoresValue() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences oldSp = context.getSharedPreferences("old", Context.MODE_PRIVATE);
        SharedPreferences newSp = context.getSharedPreferences("new", Context.MODE_PRIVATE);
        oldSp.edit().putInt("channel", 7).putBoolean("online", true).putString("name", "reader-1").commit();
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
        spUtil.init(oldSp, newSp);

        ArrayList<SharedPreferencesUtil.Record> records = new ArrayList<>();
        records.add(new SharedPreferencesUtil.Record("Channel", "channel", 1));
        records.add(new SharedPreferencesUtil.Record("IsOnline", "online", false));
        records.add(new SharedPreferencesUtil.Record("BluetoothName", "name", "SyviVan"));
        records.add(new SharedPreferencesUtil.Record("PE4302", "missing", 3));
        records.add(new SharedPreferencesUtil.Record("Account", "admin"));
        assertTrue(spUtil.commitValue(records));

        assertEquals(7, spUtil.getInt("Channel", 0));
        assertTrue(spUtil.getBoolean("IsOnline", false));
        assertEquals("reader-1", spUtil.getString("BluetoothName", ""));
        assertEquals(3, spUtil.getInt("PE4302", 0));
        assertEquals("admin", spUtil.getString("Account", ""));
    }
}
