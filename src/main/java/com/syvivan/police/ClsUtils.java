/*
 * Looks up the public no-argument createBond or removeBond on the given class and invokes it on
 * the device, returning its Boolean result. A failed lookup or invocation is thrown to the caller,
 * and btDevice must be an instance of btClass.
 */
package com.syvivan.police;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls the device's bonding methods by reflection and answers their result.
 */
public class ClsUtils {

    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(btDevice);
    }

    public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method removeBondMethod = btClass.getMethod("removeBond");
        return (Boolean) removeBondMethod.invoke(btDevice);
    }
}
