package icg.android.hardwareConfig;

import icg.android.cloudlicense.CloudLicenseRequest;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Asks the licence server to install, on this terminal, the module of the certified scales (EXA,
 * TS10, TS20), or to remove it when another scale is chosen. The server says whether the terminal
 * now works with a certified scale. The request runs on a thread of its own and the answer comes
 * through the listener.
 */
public class ScaleModuleInstaller {

	public interface OnScaleModuleInstallerListener {
		void onScaleModuleInstallResponse(boolean success, String message, boolean isCertified);
	}

	private OnScaleModuleInstallerListener listener;

	public void setListener(OnScaleModuleInstallerListener listener) {
		this.listener = listener;
	}

	/**
	 * install true installs the module; false removes it.
	 */
	public void installScaleModule(int customerId, int posId, UUID localConfigurationId, boolean install) {
		String url = "https://" + WebserviceUtils.getCurrentCloudlicense() + "/CloudServerAgentJSON/services/cloudweb/"
				+ (install ? "installScaleModule" : "uninstallScaleModule");

		new Thread(() -> {
			try {
				JSONObject request = new JSONObject();
				request.put("idCustomer", customerId);
				request.put("posId", posId);
				request.put("posGuid", localConfigurationId == null ? "" : localConfigurationId.toString());

				JSONObject response = CloudLicenseRequest.sendJsonPost(url, request.toString());
				if (response.has("serverError")) {
					JSONObject serverError = response.getJSONObject("serverError");
					String message = serverError.has("message") ? serverError.getString("message")
							: MsgCloud.getMessage("Error") + " " + serverError.optString("code");
					sendResponse(false, message, false);
				} else {
					JSONObject answer = response.optJSONObject("response");
					boolean isCertified = answer != null && answer.optBoolean("isCertified", false);
					sendResponse(true, "", install && isCertified);
				}
			} catch (Exception e) {
				sendResponse(false, MsgCloud.getMessage("ScaleModuleNotInstalled") + ": " + e.getMessage(), false);
			}
		}).start();
	}

	private void sendResponse(boolean success, String message, boolean isCertified) {
		if (listener != null)
			listener.onScaleModuleInstallResponse(success, message, isCertified);
	}
}
