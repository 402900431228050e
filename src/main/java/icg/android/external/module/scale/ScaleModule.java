/*
 * Asks the scale module for its installed version and for the data of its certified version, and
 * turns each answer into the result handed to finishCheckResult. getVersionInfo starts request
 * 33005, and checkResult later reads that answer's extras into a ScaleVersionInfo.
 */
package icg.android.external.module.scale;

import android.content.Intent;

import icg.android.document.ScaleVersionInfo;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.guice.GuiceActivity;

/**
 * A scale module (type 1700): the certified application that weighs for the POS. Request 33005
 * asks the data of its certified version, which the sale screen shows.
 */
public class ScaleModule extends ExternalModule {

	public static final int GET_VERSION_INFO = 33005;

	public ScaleModule() {
		this.moduleType = 1700;
	}

	@Override
	public int getRequestCodeBase() {
		return 33000;
	}

	@Override
	protected String getActionPrefix() {
		return "icg.actions.scale";
	}

	public void getVersionInfo(GuiceActivity activity, ExternalModuleCallback callback) {
		// The request code is the constant itself, so checkResult matches it directly rather than
		// adding it to the base.
		sendToExternalModule(new Intent(getAction("GET_VERSION_INFO")), activity, callback, GET_VERSION_INFO, 0, "", false);
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		if (!isRequestCodeOfModule(requestCode))
			return false;

		boolean ok = isResultOk(resultCode);
		// The module's error message is read only from a failed answer that carries data; any
		// other answer leaves the result without one.
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, ok, !ok && data != null ? data.getStringExtra("ErrorMessage") : null);
		if (requestCode == getRequestCodeBase() + GET_VERSION) {
			if (data != null)
				this.installedVersion = data.getIntExtra("Version", -1);
			result.setResultData(this.installedVersion);
		} else if (requestCode == GET_VERSION_INFO && ok && data != null) {
			ScaleVersionInfo versionInfo = new ScaleVersionInfo();
			versionInfo.version = text(data, "Version");
			versionInfo.producer = text(data, "Producer");
			versionInfo.productName = text(data, "ProductName");
			versionInfo.certificateNumber = text(data, "CertificateNumber");
			result.setResultData(versionInfo);
		}
		return finishCheckResult(callback, result, requestCode, activity, this.moduleType);
	}

	private static String text(Intent data, String key) {
		// Each extra is read whatever its type and turned into text, so a version sent as the
		// number 3 becomes "3". A missing key, or an answer without extras, gives an empty string.
		Object value = data.getExtras() != null ? data.getExtras().get(key) : null;
		return value == null ? "" : String.valueOf(value);
	}
}
