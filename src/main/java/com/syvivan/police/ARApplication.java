/*
 * On creation, initialises SharedPreferencesUtil with the private "police" preferences and binds
 * ARService with BIND_AUTO_CREATE. The connection keeps the service taken from its MACBinder and
 * clears it on disconnect. Binding is asynchronous, so getArService returns null until
 * onServiceConnected has run and again after a disconnect.
 */
package com.syvivan.police;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Gives the settings their store and binds ARService for the plug-in's calls.
 */
public class ARApplication extends Application {
    private ARService arService;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            arService = ((ARService.MACBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            arService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesUtil.getInstance().init(getSharedPreferences("police", Context.MODE_PRIVATE));
        bindService(new Intent(this, ARService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public ARService getArService() {
        return arService;
    }
}
