package com.zenvatra.aml_lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class PowerConnectionReceiver extends BroadcastReceiver {

	public PowerConnectionReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// A null receiver returns the sticky battery-status broadcast without registering
		// anything. EXTRA_PLUGGED is 0 when the extra is absent.
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);
		new Intent(context, MessageActivity.class);

		if (batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_AC) {
		}
	}
}
