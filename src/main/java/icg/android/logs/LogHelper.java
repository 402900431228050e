package icg.android.logs;

import android.util.Log;

import icg.android.database.services.log.DaoLog;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * Writes the terminal's log entries for the screens: loyalty card balance movements and the end
 * of the network debug transactions. A log that cannot be written is reported to logcat only, so
 * that logging never stops a sale.
 */
public class LogHelper {

	/** Entry type of the actions made by the user (DaoLog). */
	public static final int LOG_TYPE_USER_ACTION = 200;
	/** Entry type of the network debug traces, enabled with debugNetwork in the POS configuration. */
	public static final int LOG_TYPE_NETWORK = 302;

	private static final String TAG = "LogHelper";

	private final DaoLog daoLog;
	private long transactionStart = System.currentTimeMillis();

	@Inject
	public LogHelper(DaoLog daoLog) {
		this.daoLog = daoLog;
	}

	/** action is the loyalty action name (icg.actions.loyalty.*), message what moved and how much. */
	public void addLoyaltyLog(String action, String message) {
		write(LOG_TYPE_USER_ACTION, action + "; " + (message == null ? "" : message));
	}

	/**
	 * Closes the network debug transaction that started with the previous one: logs whether it
	 * succeeded, how long it took and the message, and starts timing the next one.
	 */
	public void stopLogTransaction(boolean success, String message) {
		long now = System.currentTimeMillis();
		String text = "TRANSACTION " + (success ? "OK" : "ERROR") + "; " + (now - transactionStart) + " ms";
		if (message != null && !message.isEmpty())
			text += "; " + message;
		transactionStart = now;
		write(LOG_TYPE_NETWORK, text);
	}

	private void write(int logType, String text) {
		try {
			daoLog.addLog(logType, text);
		} catch (ConnectionException e) {
			Log.e(TAG, "Log not written: " + text, e);
		}
	}
}
