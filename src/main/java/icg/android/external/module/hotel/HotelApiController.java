/*
 * Runs each hotel request for a screen. It records the behavior and the document in the inherited
 * behaviorToProcess and currentDocument, then asks the hotel module from externalModuleProvider to
 * start the request. If the request is refused, the failure is reported at once. If it is
 * accepted, the outcome is reported when the module's answer comes back through checkResult and
 * onExternalModuleResult. Both paths end in sendDocumentProcessed. A second request started before
 * the first answer overwrites those fields, so the first answer is reported with the second's
 * behavior and document.
 */
package icg.android.external.module.hotel;

import android.content.Intent;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.user.User;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPI.BehaviorType;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;

import javax.inject.Inject;

/**
 * Works with the hotel module (type 2000): sends it the finished sales and returns, charges a
 * sale to a guest's room and shows the guests' board regime. The screen hears each answer
 * through onDocumentApiProcessed, with the behavior SendDocument, ChargeRoom or None (regime).
 */
public class HotelApiController extends DocumentApiBase implements ExternalModuleCallback {

	private final ExternalModuleProvider externalModuleProvider;
	private final TotalGenerator totalGenerator;

	@Inject
	public HotelApiController(ExternalModuleProvider externalModuleProvider, TotalGenerator totalGenerator, GlobalAuditManager globalAuditManager,
							  DocumentAPIEditor editor, User user, IConfiguration configuration, CustomerEditor customerEditor) {
		super(editor, customerEditor, configuration, user, globalAuditManager);
		this.externalModuleProvider = externalModuleProvider;
		this.totalGenerator = totalGenerator;
	}

	public boolean isModuleActive() {
		return externalModuleProvider.getHotelModule() != null;
	}

	public boolean checkResult(int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		HotelModule module = externalModuleProvider.getHotelModule();
		// False when there is no hotel module, or when the module does not take this request code.
		return module != null && module.checkResult(this, requestCode, resultCode, data, activity);
	}

	/**
	 * The document goes with the fiscal data of its taxes.
	 */
	public void sendDocument(Document document, boolean isReturn, GuiceActivity activity) {
		// Set before the module check, so even the answer given when there is no module carries
		// SendDocument.
		behaviorToProcess = BehaviorType.SendDocument;
		currentDocument = document;
		HotelModule module = externalModuleProvider.getHotelModule();
		// Without a hotel module a send counts as done (success, empty message), unlike chargeRoom
		// and regimeHotel, where that case is an error.
		if (module == null) {
			sendDocumentProcessed(true, "");
			return;
		}
		globalAuditManager.audit("HOTEL API - SEND DOCUMENT", isReturn ? "Return" : "Sale", document);
		// Runs before the module copies the document into its request, so the taxes that are sent
		// carry the fields this fills.
		totalGenerator.assignAuxiliarFieldsToTaxes(document);
		// False means the request never started, for instance because HotelModule could not add
		// the document to the intent, so the failure is reported now; true waits for
		// onExternalModuleResult.
		if (!module.sendDocument(activity, this, document, isReturn))
			sendDocumentProcessed(false, MsgCloud.getMessage("ExternalModuleError"));
	}

	public void chargeRoom(Document document, GuiceActivity activity) {
		behaviorToProcess = BehaviorType.ChargeRoom;
		currentDocument = document;
		HotelModule module = externalModuleProvider.getHotelModule();
		// The charge is audited only after the module has accepted the request.
		if (module == null || !module.chargeRoom(activity, this, document))
			sendDocumentProcessed(false, MsgCloud.getMessage("ExternalModuleError"));
		else
			globalAuditManager.audit("HOTEL API - CHARGE ROOM", "", document);
	}

	public void regimeHotel(GuiceActivity activity) {
		// currentDocument is not set here, so the listener receives the document of the previous
		// send or charge.
		behaviorToProcess = BehaviorType.None;
		HotelModule module = externalModuleProvider.getHotelModule();
		if (module == null || !module.showRegime(activity, this))
			sendDocumentProcessed(false, MsgCloud.getMessage("ExternalModuleError"));
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity) {
		// The dialog is hidden for every answer, before the request code is filtered.
		if (activity != null)
			activity.hideProgressDialog();
		// Answers to any other request code end here without reaching the listener.
		if (requestCode != HotelModule.SEND_DOCUMENT && requestCode != HotelModule.CHARGE_ROOM && requestCode != HotelModule.REGIME)
			return;
		if (!isOk)
			globalAuditManager.audit("HOTEL API - ERROR", errorMessage == null ? "" : errorMessage, currentDocument);
		// A null message reaches the listener as an empty string.
		sendDocumentProcessed(isOk, errorMessage == null ? "" : errorMessage);
	}

	private void sendDocumentProcessed(boolean success, String errorMessage) {
		// With no listener set, the outcome is dropped.
		if (listener != null)
			listener.onDocumentApiProcessed(currentDocument, behaviorToProcess, success, errorMessage);
	}
}
