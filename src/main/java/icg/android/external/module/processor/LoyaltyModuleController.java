package icg.android.external.module.processor;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;

import javax.inject.Inject;

/**
 * Sends the totalized documents to the loyalty module when it asks to check them, and tells the
 * screen its answer: the control code (the document result) the module returns.
 */
public class LoyaltyModuleController implements ExternalModuleCallback {

	public interface OnLoyaltyModuleControllerListener {
		void onLoyaltyModuleProcessed(boolean success, int requestCode, String resultData, String errorMessage);
	}

	private final ExternalModuleProvider externalModuleProvider;
	private OnLoyaltyModuleControllerListener listener;

	@Inject
	public LoyaltyModuleController(ExternalModuleProvider externalModuleProvider) {
		this.externalModuleProvider = externalModuleProvider;
	}

	public void setListener(OnLoyaltyModuleControllerListener listener) {
		this.listener = listener;
	}

	/**
	 * True when a loyalty module wants to check each document after its totalization.
	 */
	public boolean mustCheckDocumentAfterTotal() {
		LoyaltyModule module = externalModuleProvider.getLoyaltyModule();
		return module != null && module.mustProcessBehavior(LoyaltyModule.BehaviorType.checkDocumentAfterTotal);
	}

	/**
	 * Sends the totalized document to the loyalty module; without one the screen hears at once
	 * that there was nothing to check.
	 */
	public void processAfterTotalize(GuiceActivity activity, Document document) {
		LoyaltyModule module = externalModuleProvider.getLoyaltyModule();
		if (module == null) {
			if (listener != null)
				listener.onLoyaltyModuleProcessed(true, LoyaltyModule.DOCUMENT_TOTALIZED, "", "");
			return;
		}
		module.afterTotalDocument = document;
		module.checkDocument(activity, this, document, LoyaltyModule.DOCUMENT_TOTALIZED);
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity) {
		if (module instanceof LoyaltyModule)
			((LoyaltyModule) module).afterTotalDocument = null;
		if (listener != null)
			listener.onLoyaltyModuleProcessed(isOk, requestCode, data instanceof String ? (String) data : "", errorMessage == null ? "" : errorMessage);
	}
}
