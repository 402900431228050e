/*
 * Builds the intents of the three hotel requests and reads the module's answers. sendDocument and
 * chargeRoom first add the document to the intent. They start the module only if that worked, and
 * return false otherwise. showRegime sends a bare intent. checkResult turns an answer into an
 * ExternalModuleResult, taking ErrorMessage on failure and the installed version on a version
 * answer, and hands it to finishCheckResult.
 */
package icg.android.external.module.hotel;

import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;

/**
 * A hotel module (type 2000): the application of the hotel program that takes the sales of the
 * POS. Requests: 36005 send a finished document (a sale, or a return), 36006 charge a sale to a
 * guest's room, 36007 show the board regime of the guests.
 */
public class HotelModule extends ExternalModule {

	/**
	 * These are the base 36000 plus 5, 6 and 7; checkResult receives the answers under these same
	 * codes.
	 */
	public static final int SEND_DOCUMENT = 36005;
	public static final int CHARGE_ROOM = 36006;
	public static final int REGIME = 36007;

	public HotelModule() {
		this.moduleType = 2000;
	}

	@Override
	public int getRequestCodeBase() {
		return 36000;
	}

	@Override
	protected String getActionPrefix() {
		return "icg.actions.hotel";
	}

	public boolean sendDocument(GuiceActivity activity, ExternalModuleCallback callback, Document document, boolean isReturn) {
		Intent data = new Intent(getAction("SEND_DOCUMENT"));
		data.putExtra("IsReturn", isReturn);
		// The && leaves the module unstarted when the document could not be added, and the method
		// then returns false.
		return addDocumentIntent(activity, document, false, data, false)
				&& sendToExternalModule(data, activity, callback, SEND_DOCUMENT, 0, "", true);
	}

	public boolean chargeRoom(GuiceActivity activity, ExternalModuleCallback callback, Document document) {
		Intent data = new Intent(getAction("CHARGE_ROOM"));
		return addDocumentIntent(activity, document, false, data, false)
				&& sendToExternalModule(data, activity, callback, CHARGE_ROOM, 0, "", true);
	}

	public boolean showRegime(GuiceActivity activity, ExternalModuleCallback callback) {
		return sendToExternalModule(new Intent(getAction("REGIME")), activity, callback, REGIME, 0, "", false);
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		if (!isRequestCodeOfModule(requestCode))
			return false;

		boolean ok = isResultOk(resultCode);
		// The error text is read only for a failed answer with data; a successful answer carries a
		// null message.
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, ok, !ok && data != null ? data.getStringExtra("ErrorMessage") : null);
		if (requestCode == getRequestCodeBase() + GET_VERSION) {
			// With no data, the installedVersion kept before is reported again.
			if (data != null)
				this.installedVersion = data.getIntExtra("Version", -1);
			result.setResultData(this.installedVersion);
		}
		return finishCheckResult(callback, result, requestCode, activity, this.moduleType);
	}
}
