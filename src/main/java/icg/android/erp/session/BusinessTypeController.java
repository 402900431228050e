package icg.android.erp.session;

import icg.android.database.models.configuration.IConfiguration;
import icg.common.webservice.utilities.WebserviceUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the kind of business (LicenseBusinessType value) the customer registered, from the
 * ErpCloud service of the configured server.
 */
public class BusinessTypeController {

	/**
	 * Blocks until the server answers; call it off the UI thread. The value is the answer's
	 * "businessType", or -1 (undefined) when the answer has none.
	 */
	public static int loadCustomerBusinessType(IConfiguration configuration) throws IOException, JSONException {
		String url = WebserviceUtils.getRootURL(configuration.getLocalConfiguration().getIPAddress(), configuration.getLocalConfiguration().getPort(), configuration.getLocalConfiguration().useSSL())
				+ "/ErpCloud/entityLoader/customerBusinessType?customerId=" + configuration.getLocalConfiguration().customerId;

		JSONObject answer = WebServiceController.query(url, SessionController.CURRENT_TOKEN, "", "GET");
		return answer.has("businessType") ? answer.getInt("businessType") : -1;
	}
}
