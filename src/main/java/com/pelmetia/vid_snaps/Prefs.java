/*
 * Preference screen built from the prefs XML, plus static helpers that read the default shared
 * preferences and two process-wide fields.
 */
package com.pelmetia.vid_snaps;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity {

	/**
	 * Set and cleared around each background ffmpeg job; the tests poll it to learn when a job has
	 * ended.
	 */
	public static boolean transcodingIsRunning = false;
	public static long inputFileSize = 0;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}

	/**
	 * getOutFolder reads through this field, so an instance used as a helper needs setContext
	 * first.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public String getOutFolder() {
		return getPrefs(context).getString("outFolder", "/sdcard/videokit/out/");
	}

	public static boolean isAndroidSelector(Context context) {
		return getPrefs(context).getBoolean("androidSelector", false);
	}

	public static String getLastPickPath(Context context) {
		return getPrefs(context).getString("lastPickPath", null);
	}

	public static void setLastPickPath(Context context, String pickPath) {
		// commit writes synchronously, so a launch right after this sees the new path.
		getPrefs(context).edit().putString("lastPickPath", pickPath).commit();
	}

	public static boolean isICSOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	private static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
