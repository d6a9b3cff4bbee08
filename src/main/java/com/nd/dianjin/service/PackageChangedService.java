package com.nd.dianjin.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;

/**
 * Listens for installed packages while it runs, so an app installed from the wall is reported and
 * rewarded.
 */
public class PackageChangedService extends Service {

	private PackageChangedBroadcastReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new PackageChangedBroadcastReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so without this scheme the filter matches
		// nothing.
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		// Balances the single registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
