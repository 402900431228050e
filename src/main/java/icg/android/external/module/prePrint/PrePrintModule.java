package icg.android.external.module.prePrint;

import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;

/**
 * A pre-print module (type 1300): an application that gets each document before it is printed
 * and answers the receipt lines to print with it. Request 5005 processes a document.
 */
public class PrePrintModule extends ExternalModule {

	public static final int PROCESS_DOCUMENT = 5005;

	public static class Behavior {
		/**
		 * 0 when a document the module could not process is printed without it; otherwise the
		 * documents may be sent to the module again from the sale list.
		 */
		public int retryMode;
	}

	public final Behavior behavior = new Behavior();

	public PrePrintModule() {
		this.moduleType = 1300;
	}

	@Override
	public int getRequestCodeBase() {
		return 5000;
	}

	@Override
	protected String getActionPrefix() {
		return "icg.actions.prePrint";
	}

	/**
	 * False when the module could not be started.
	 */
	public boolean processDocument(GuiceActivity activity, ExternalModuleCallback callback, Document document, boolean isNewDocument) {
		Intent data = new Intent(getAction("PROCESS_DOCUMENT"));
		data.putExtra("IsCopy", !isNewDocument);
		addDocumentIntent(activity, document, false, data, false);
		return sendToExternalModule(data, activity, callback, PROCESS_DOCUMENT, 0, "", true);
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		if (!isRequestCodeOfModule(requestCode))
			return false;

		boolean ok = isResultOk(resultCode);
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, ok, !ok && data != null ? data.getStringExtra("ErrorMessage") : null);
		if (requestCode == getRequestCodeBase() + GET_VERSION) {
			if (data != null)
				this.installedVersion = data.getIntExtra("Version", -1);
			result.setResultData(this.installedVersion);
		} else if (requestCode == getRequestCodeBase() + GET_BEHAVIOR && ok && data != null) {
			behavior.retryMode = data.getIntExtra("RetryMode", 0);
		} else if (requestCode == PROCESS_DOCUMENT && ok) {
			result.setResultData(getDataFromIntent(data, "DocumentReceipt", activity));
		}
		return finishCheckResult(callback, result, requestCode, activity, this.moduleType);
	}
}
