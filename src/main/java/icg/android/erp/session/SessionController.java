package icg.android.erp.session;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.classes.company.Company;
import icg.android.erp.classes.datasources.Datasource;
import icg.android.erp.classes.dimensions.Dimension;
import icg.android.erp.classes.metrics.Metric;
import icg.android.erp.utils.Utils;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session of this terminal on the ErpCloud service. One token (CURRENT_TOKEN) is shared by
 * every dashboard until the program closes the session.
 */
public class SessionController {

	/**
	 * Token of the open session, empty while there is none.
	 */
	public static String CURRENT_TOKEN = "";

	private IConfiguration configuration;
	private SessionListener listener;

	public void initialize(IConfiguration configuration) {
		this.configuration = configuration;
		if (configuration != null && configuration.getLocalConfiguration() != null && (Utils.URL == null || Utils.URL.isEmpty()))
			Utils.URL = WebserviceUtils.getRootURL(configuration.getLocalConfiguration().getIPAddress(), configuration.getLocalConfiguration().getPort(), configuration.getLocalConfiguration().useSSL());
	}

	public void setListener(SessionListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens a session for this terminal in the background. The listener gets onLog with the token,
	 * or onLogError with "Not found" (unknown terminal), "Wrong user/password" (refused) or the
	 * error text. A session already open is reused.
	 */
	public void login() {
		Utils.runInBackground(() -> {
			if (!CURRENT_TOKEN.isEmpty()) {
				notifyLog(CURRENT_TOKEN);
				return;
			}
			if (configuration == null || configuration.getLocalConfiguration() == null) {
				notifyError("Not found");
				return;
			}
			try {
				String body = "{\"customerId\":" + configuration.getLocalConfiguration().customerId
						+ ",\"shopId\":" + configuration.getLocalConfiguration().shopId
						+ ",\"posId\":" + configuration.getLocalConfiguration().posId
						+ ",\"posGuid\":" + Utils.str(String.valueOf(configuration.getLocalConfiguration().getLocalConfigurationId()))
						+ ",\"languageId\":" + MsgCloud.getLanguageId() + "}";

				JSONObject answer = WebServiceController.query(Utils.URL + "/ErpCloud/session/login", "", body, "POST");
				if (answer.has("error") && !answer.isNull("error")) {
					notifyError(answer.getString("error"));
					return;
				}
				if (answer.has("specTypeId"))
					Utils.SPECTYPEID = answer.getInt("specTypeId");

				CURRENT_TOKEN = answer.getString("token");
				notifyLog(CURRENT_TOKEN);
			} catch (IOException e) {
				String message = e.getMessage() == null ? "" : e.getMessage();
				if (message.equals("404"))
					notifyError("Not found");
				else if (message.equals("401") || message.equals("403"))
					notifyError("Wrong user/password");
				else
					notifyError(message.isEmpty() ? MsgCloud.getMessage("ConnectionError") : message);
			} catch (JSONException e) {
				notifyError(e.getMessage());
			}
		});
	}

	/**
	 * Asks the service for the e-mail address of the customer's distributor; the listener gets it
	 * through onLog. With inBackground false the call runs on the calling thread.
	 */
	public void getDistributorEmail(int customerId, boolean inBackground) {
		Runnable call = () -> {
			try {
				String email = WebServiceController.doQuery(Utils.URL + "/ErpCloud/entityLoader/distributorEmail?customerId=" + customerId, CURRENT_TOKEN, "", "GET");
				notifyLog(email.trim());
			} catch (IOException e) {
				notifyError(e.getMessage());
			}
		};
		if (inBackground)
			Utils.runInBackground(call);
		else
			call.run();
	}

	/**
	 * Ends the open session (when the program or the seller leaves) and forgets what was loaded
	 * with it, so the next dashboard logs in and loads its catalogs again.
	 */
	public static void closeCurrentERPSession() {
		final String token = CURRENT_TOKEN;
		CURRENT_TOKEN = "";
		Company.current = null;
		Dimension.dimensions.clear();
		Attribute.attributes.clear();
		Datasource.datasources.clear();
		Metric.metrics.clear();

		if (!token.isEmpty() && Utils.URL != null && !Utils.URL.isEmpty()) {
			Utils.runInBackground(() -> {
				try {
					WebServiceController.doQuery(Utils.URL + "/ErpCloud/session/logout", token, "", "POST");
				} catch (IOException ignored) {
					// The server drops an unused session by itself.
				}
			});
		}
	}

	private void notifyLog(String result) {
		if (listener != null)
			listener.onLog(result, Utils.URL);
	}

	private void notifyError(String message) {
		if (listener != null)
			listener.onLogError(message == null ? "" : message);
	}
}
