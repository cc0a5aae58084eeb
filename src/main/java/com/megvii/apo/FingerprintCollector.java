package com.megvii.apo;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.megvii.apo.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Collects plain device facts as the device fingerprint and keeps the latest collection.
 */
public final class FingerprintCollector {

	private static FingerprintCollector	instance;

	private final Context				context;

	// Written on the scheduler's thread, read on the UI thread.
	private volatile String				data	= "";

	private FingerprintCollector(Context context) {
		// Keeps the application context, so an activity passed in is not held by the singleton.
		this.context = context.getApplicationContext();
	}

	public static synchronized FingerprintCollector getInstance(Context context) {
		if (instance == null) {
			instance = new FingerprintCollector(context);
		}
		return instance;
	}

	/**
	 * The latest fingerprint as JSON text; "" before the first collection.
	 */
	public String getData() {
		return data;
	}

	/**
	 * Reads the device facts into a JSON object and keeps its text.
	 */
	void collect() {
		// Pixels of the screen in its current orientation, so width and height swap when the
		// device turns.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		JSONObject json = new JSONObject();
		try {
			json.put("brand", Build.BRAND);
			json.put("manufacturer", Build.MANUFACTURER);
			json.put("model", Build.MODEL);
			json.put("device", Build.DEVICE);
			json.put("product", Build.PRODUCT);
			json.put("board", Build.BOARD);
			json.put("hardware", Build.HARDWARE);
			json.put("fingerprint", Build.FINGERPRINT);
			json.put("os_version", Build.VERSION.RELEASE);
			json.put("sdk_int", Build.VERSION.SDK_INT);
			json.put("screen_width", metrics.widthPixels);
			json.put("screen_height", metrics.heightPixels);
			json.put("screen_density", metrics.densityDpi);
			// Locale text such as en_US; collect_time below is in epoch milliseconds.
			json.put("language", Locale.getDefault().toString());
			json.put("time_zone", TimeZone.getDefault().getID());
			json.put("package", context.getPackageName());
			json.put("collect_time", System.currentTimeMillis());
			// Only a complete object replaces data; on a JSONException the previous collection, or
			// "", stays.
			data = json.toString();
		} catch (JSONException e) {
			ErrorLogger.log(e);
		}
	}
}
