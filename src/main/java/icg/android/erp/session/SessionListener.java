package icg.android.erp.session;

/**
 * Answers of the SessionController calls.
 */
public interface SessionListener {

	/**
	 * A call succeeded: after login the token and the service address, after getDistributorEmail
	 * the e-mail address and the service address.
	 */
	void onLog(String result, String urlService);

	void onLogError(String message);
}
