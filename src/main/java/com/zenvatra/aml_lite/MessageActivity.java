/*
 * Shows a USB warning that depends on the "Status" extra and the ADB state reported by
 * RootHandler. "Plugged" with ADB off asks the user to enable it, and any other status with ADB on
 * asks the user to disable it; every other case finishes at once. Each dialog can open developer
 * settings, trying the settings app's own screen first and the public settings action second. The
 * negative button or the back key finishes the activity.
 */
package com.zenvatra.aml_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;

public class MessageActivity extends Activity {

	boolean Kill_dialog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Kill_dialog = true;
		Intent intent = getIntent();

		// The receiver sends "Plugged" or "Unplugged"; any value other than "Plugged" takes the
		// ADB-off branch further down.
		if (intent != null) {
			if (intent.getStringExtra("Status").equals("Plugged")) {
				if (!isAdbEnabled()) {
					new AlertDialog.Builder(this)
					.setIcon(R.drawable.warning3)
					.setTitle(R.string.msg_title)
					.setMessage(R.string.usb_on_msg)
					.setPositiveButton(R.string.msg_btn1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// If the settings screen can't be found, the public developer
							// settings action opens them instead.
							try {
								Intent intent = new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setComponent(new ComponentName(
										"com.android.settings",
										"com.android.settings.DevelopmentSettings"));
								// On this path the activity stays open after settings launch; the
								// unplug path below finishes it.
								MessageActivity.this.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								MessageActivity.this.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							}
						} })
						.setNegativeButton(R.string.msg_btn2, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								MessageActivity.this.finish();
							} })
							.setOnKeyListener(
									new DialogInterface.OnKeyListener() {
										// The back key finishes the activity but returns false, so
										// the key still reaches the dialog; the unplug dialog
										// below returns true instead.
										public boolean onKey(DialogInterface dialog,
												int keyCode, KeyEvent event) {
											switch (keyCode) {
											case KeyEvent.KEYCODE_BACK:
												MessageActivity.this.finish();
												return false;
											default:
												return false;
											}
										} })
										.setCancelable(false)
										.create()
										.show();
				} else {
					// ADB is already on while plugged in, so there is nothing to warn about.
					finish();
				} // adb켜져있는 상태에서, 플러그
			} else if (isAdbEnabled()) {
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.warning3)
				.setTitle(R.string.msg_title)
				.setMessage(R.string.usb_off_msg)
				.setPositiveButton(R.string.msg_btn1,
						new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int whichButton) {
						try {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(new ComponentName(
									"com.android.settings",
									"com.android.settings.DevelopmentSettings"));
							MessageActivity.this.startActivity(intent);
							MessageActivity.this.finish();

						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							MessageActivity.this.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							MessageActivity.this.finish();
						}
					} })
					.setNegativeButton(R.string.msg_btn2, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							MessageActivity.this.finish();
						} })
						.setOnKeyListener(
								new DialogInterface.OnKeyListener() {
									public boolean onKey(
											DialogInterface dialog,
											int keyCode, KeyEvent event) {
										switch (keyCode) {
										case KeyEvent.KEYCODE_BACK:
											MessageActivity.this.finish();
											return true;
										default:
											return false;
										}
									} })
									.setCancelable(false)
									.create()
									.show();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_check, menu);
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	private boolean isAdbEnabled() {
		// Passes this activity as the Context that RootHandler uses for the check.
		return RootHandler.isAdbEnabled(this);
	}
}
