package com.megvii.apo.util;

import android.util.Log;

/**
 * Logs the errors that the fingerprint collection and its scheduler catch.
 */
public final class ErrorLogger {

	private ErrorLogger() {
	}

	public static void log(Throwable e) {
		// Logged under tag apo with the stack trace; nothing is rethrown.
		Log.e("apo", "error", e);
	}
}
