/*
 * Routes all loader logging through one private log method under the loader's tag, gated by two
 * static flags: writeLogs silences everything, and writeDebugLogs also gates d. Messages are
 * formatted only when arguments are given. An exception's stack trace is appended below the
 * message.
 */
package com.nostra13.universalimageloader.utils;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * The image loader's log, with the project's {@link #sendErrorLog} for failed downloads (the URI,
 * the request headers and the cause go to the error log).
 */
public final class L {
	private static final String LOG_FORMAT = "%1$s\n%2$s";
	/**
	 * Volatile, so a flag flipped on one thread is seen at once by loader threads.
	 */
	private static volatile boolean writeDebugLogs = false;
	private static volatile boolean writeLogs = true;

	private L() {
	}

	@Deprecated
	public static void enableLogging() {
		writeLogs(true);
	}

	@Deprecated
	public static void disableLogging() {
		writeLogs(false);
	}

	public static void writeDebugLogs(boolean writeDebugLogs) {
		L.writeDebugLogs = writeDebugLogs;
	}

	public static void writeLogs(boolean writeLogs) {
		L.writeLogs = writeLogs;
	}

	public static void d(String message, Object... args) {
		if (writeDebugLogs) {
			log(Log.DEBUG, null, message, args);
		}
	}

	public static void i(String message, Object... args) {
		log(Log.INFO, null, message, args);
	}

	public static void w(String message, Object... args) {
		log(Log.WARN, null, message, args);
	}

	public static void e(Throwable ex) {
		log(Log.ERROR, ex, null);
	}

	public static void e(String message, Object... args) {
		log(Log.ERROR, null, message, args);
	}

	public static void e(Throwable ex, String message, Object... args) {
		log(Log.ERROR, ex, message, args);
	}

	public static void sendErrorLog(String imageUri, Object extra, Map<String, String> headers, Exception ex) {
		// Extra and headers are formatted with their toString, and the exception's stack trace
		// becomes the body.
		log(Log.ERROR, ex, "download failed: %s extra=%s headers=%s", imageUri, extra, headers);
	}

	private static void log(int priority, Throwable ex, String message, Object... args) {
		if (!writeLogs) return;
		// Without args the message is used as is, so a literal "%" in it is not read as a format.
		if (args.length > 0) {
			message = String.format(message, args);
		}
		String log;
		if (ex == null) {
			log = message;
		} else {
			// e(Throwable) passes no message, so the exception's own message heads the entry.
			String logMessage = message == null ? ex.getMessage() : message;
			String logBody = Log.getStackTraceString(ex);
			// Message line, a newline, then the stack trace.
			log = String.format(LOG_FORMAT, logMessage, logBody);
		}
		Log.println(priority, ImageLoader.TAG, log);
	}
}
