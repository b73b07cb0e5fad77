package com.evsanex.android.device;

import android.util.Log;

/**
 * Plug-in log, written only while DeviceManager.DebugEnable has turned it on.
 */
public class DebugLog {

	public static boolean isDebugEnable;

	public static void print(String msg) {
		if (isDebugEnable) {
			Log.i("Debug", msg);
		}
	}
}
