package es.lorlavan.paysys.Utils;

import es.lorlavan.paysys.logger.Logger;

/**
 * Log of the payment library: each line goes to the system log and, once the file logs are
 * active, to the library's log file as well.
 */
public class Log {

	private Log() {
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
		Logger.writeToFile("D/" + tag + ": " + msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
		Logger.writeToFile("I/" + tag + ": " + msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
		Logger.writeToFile("W/" + tag + ": " + msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
		Logger.writeToFile("E/" + tag + ": " + msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
		Logger.writeToFile("E/" + tag + ": " + msg + "\n" + android.util.Log.getStackTraceString(tr));
	}
}
