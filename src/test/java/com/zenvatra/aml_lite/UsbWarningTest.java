/*
 * Robolectric tests of the power-cable warning. A power connected or disconnected broadcast is
 * sent with a chosen plug type and a single switch enabled in preferences, and the test checks
 * whether MessageActivity is started with a Status extra. That activity is then built with the
 * secure USB debugging setting at 0 or 1. The tests check which alert message it shows, that the
 * positive button opens the development settings screen, and when the activity finishes. The main
 * looper must be idled after each broadcast or click before results are read.
 */
package com.zenvatra.aml_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UsbWarningTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Sets the switch and the battery state, sends the power broadcast and returns what it started. */
	private Intent power(String action, int plugged, String onSwitch) {
		// Clearing first leaves onSwitch as the only true flag, so each call tests one switch in
		// isolation.
		app.getSharedPreferences("com.zenvatra.aml_lite", Context.MODE_PRIVATE).edit().clear().putBoolean(onSwitch, true).commit();
		// The battery intent is sent sticky, so its plug value is still available when the power
		// broadcast is handled afterwards.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		app.sendBroadcast(new Intent(action));
		// Broadcasts are queued on the main looper. Idling it delivers them before the started
		// activity is read, which is null when nothing was launched.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private MessageActivity open(Intent intent, int adb) {
		// The debugging setting is written before the activity is built, because setup already
		// runs the activity's check.
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, adb);
		return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
	}

	private static Intent status(String status) {
		return new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("Status", status);
	}

	private void assertWarns(MessageActivity activity, int message) {
		assertFalse(activity.isFinishing());
		assertEquals(app.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private void assertOpensSettings(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.settings.DevelopmentSettings", settings.getComponent().getClassName());
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void plugInWithDebuggingOffWarns() {
		Intent started = power(Intent.ACTION_POWER_CONNECTED, BatteryManager.BATTERY_PLUGGED_USB, "USB_CONNECT");
		assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Plugged", started.getStringExtra("Status"));
		// The launch from the receiver must carry NEW_TASK, as starting an activity outside an
		// activity context needs it.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		MessageActivity activity = open(started, 0);
		assertWarns(activity, R.string.usb_on_msg);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertOpensSettings(dialog);
		// In the plug-in case the positive button leaves the warning open, and only the negative
		// button finishes it.
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unplugWithDebuggingOnWarns() {
		Intent started = power(Intent.ACTION_POWER_DISCONNECTED, 0, "USB_DISCONNECT");
		assertEquals("Unplugged", started.getStringExtra("Status"));

		MessageActivity activity = open(started, 1);
		assertWarns(activity, R.string.usb_off_msg);
		assertOpensSettings(ShadowAlertDialog.getLatestAlertDialog());
		// Unlike the plug-in case, opening settings from the unplug warning also finishes the
		// activity.
		assertTrue(activity.isFinishing());

		activity = open(started, 1);
		// A back key sent to the dialog finishes the activity too.
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noWarningWhereNoneIsDue() {
		// When debugging already matches the cable state, the activity finishes at once without
		// warning. An AC plug, the other switch being on, or an unplug with only USB_CONNECT on
		// launches nothing.
		assertTrue(open(status("Plugged"), 1).isFinishing());
		assertTrue(open(status("Unplugged"), 0).isFinishing());
		assertNull(power(Intent.ACTION_POWER_CONNECTED, BatteryManager.BATTERY_PLUGGED_AC, "USB_CONNECT"));
		assertNull(power(Intent.ACTION_POWER_CONNECTED, BatteryManager.BATTERY_PLUGGED_USB, "USB_DISCONNECT"));
		assertNull(power(Intent.ACTION_POWER_DISCONNECTED, 0, "USB_CONNECT"));
	}

	@Test
	public void optionsMenuHoldsTheSettingsItem() {
		RoboMenu menu = new RoboMenu(app);
		// A bare RoboMenu stands in for the real menu, so the assertion checks only that the
		// activity inflates the settings item into it.
		open(status("Plugged"), 1).onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_settings));
	}
}
