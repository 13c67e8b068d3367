/*
 * On a power broadcast, reads the sticky battery state to learn which power source is attached, if
 * any. It then checks the matching switch that MainActivity saved in shared preferences. When that
 * switch is on, it launches MessageActivity with a "Plugged" or "Unplugged" status.
 */
package com.zenvatra.aml_lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

public class PowerConnectionReceiver extends BroadcastReceiver {

	public PowerConnectionReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering with a null receiver registers nothing; it just returns the last sticky
		// ACTION_BATTERY_CHANGED intent.
		Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);
		Intent message = new Intent(context, MessageActivity.class);
		// 0 means running on battery. Any other source except AC, such as USB or wireless, counts
		// as plugged.
		int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		// The switches MainActivity keeps decide which direction warns.
		SharedPreferences mPrefs = context.getSharedPreferences("com.zenvatra.aml_lite", Context.MODE_PRIVATE);

		if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
			// A wall charger has no USB link, so there is nothing to warn about.
		} else if (mPrefs.getBoolean(plugged != 0 ? "USB_CONNECT" : "USB_DISCONNECT", false)) {
			message.putExtra("Status", plugged != 0 ? "Plugged" : "Unplugged");
			// A receiver's Context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			message.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(message);
		}
	}
}
