/*
 * Listens for package installs only while the service runs: onCreate registers the receiver for
 * ACTION_PACKAGE_ADDED and onDestroy unregisters it. The package data scheme is needed because
 * these broadcasts carry a package: URI. Any package added sets PlayActivity.appInstalled, and
 * onBind returns null, so clients cannot bind to the service.
 */
package com.rallemex.shoot;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the user is away installing an advertised app: an app installed meanwhile sets
 * PlayActivity.appInstalled.
 */
public class InstallService extends Service {

    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PlayActivity.appInstalled = true;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(installReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
