package com.zenvatra.aml_lite;

import android.content.Context;
import android.provider.Settings;

public class RootHandler {

	/**
	 * True when the device's USB debugging setting is on.
	 */
	public static boolean isAdbEnabled(Context context) {
		return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) == 1;
	}
}
