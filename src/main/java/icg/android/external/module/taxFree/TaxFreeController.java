/*
 * Voids the tax free form of a stored sale in three asynchronous steps. voidTaxFree asks the cloud
 * loader for the sale, onDocumentLoaded sends it to the module, and onExternalModuleResult turns
 * the module's void answer into a DocumentTaxFree for the listener. The activity kept by
 * voidTaxFree is used by the later steps. Success and failure alike end in onTaxFreeVoided.
 */
package icg.android.external.module.taxFree;

import android.content.Intent;

import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentTaxFree;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Voids the tax free form of a sale with the tax free module (type 1800) when the sale is
 * returned: the sale is read from the cloud, sent to the module, and the voided tax free data
 * (with the void form's receipt lines) reach the screen.
 */
public class TaxFreeController implements ExternalModuleCallback, OnCloudDocumentLoaderListener {

	public interface OnTaxFreeListener {
		void onTaxFreeVoided(DocumentTaxFree taxFree, boolean success, String errorMessage);
	}

	private final ExternalModuleProvider externalModuleProvider;
	private final CloudDocumentLoader cloudDocumentLoader;
	private final TaxFreeReceiptProcessor receiptProcessor;
	private OnTaxFreeListener listener;
	private GuiceActivity activity;

	@Inject
	public TaxFreeController(ExternalModuleProvider externalModuleProvider, CloudDocumentLoader cloudDocumentLoader, TaxFreeReceiptProcessor receiptProcessor) {
		this.externalModuleProvider = externalModuleProvider;
		this.cloudDocumentLoader = cloudDocumentLoader;
		this.receiptProcessor = receiptProcessor;
	}

	public void setListener(OnTaxFreeListener listener) {
		this.listener = listener;
	}

	public boolean isModuleActive() {
		return externalModuleProvider.getTaxFree() != null;
	}

	/**
	 * The module's answer, when the request was the tax free module's.
	 */
	public boolean checkResult(int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		TaxFree taxFree = externalModuleProvider.getTaxFree();
		// Without an active tax free module no request is claimed; otherwise the module decides,
		// and it reports to this controller.
		return taxFree != null && taxFree.checkResult(this, requestCode, resultCode, data, activity);
	}

	/**
	 * The answer comes through onTaxFreeVoided.
	 */
	public void voidTaxFree(UUID documentId, GuiceActivity activity) {
		this.activity = activity;
		// The loader reports to this controller, so onDocumentLoaded or onException follows the
		// load.
		cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
		cloudDocumentLoader.loadSale(documentId);
	}

	@Override
	public void onDocumentLoaded(Document document) {
		TaxFree taxFree = externalModuleProvider.getTaxFree();
		// A sale that was not found is reported with the cloud message. A missing module, or one
		// that cannot void, fails with an empty message.
		if (document == null || taxFree == null || !taxFree.behavior.supportsVoid) {
			notifyVoided(null, false, document == null ? MsgCloud.getMessage("DocumentNotFound") : "");
			return;
		}
		// The module is started on the UI thread, whatever thread the loader answered on.
		activity.runOnUiThread(() -> taxFree.voidTaxFree(activity, this, document));
	}

	@Override
	public void onException(Exception exception) {
		notifyVoided(null, false, exception.getMessage());
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity) {
		// Answers to the module's other requests, such as its version, are ignored here.
		if (requestCode != TaxFree.VOID_TAX_FREE)
			return;
		// A failed answer, or one whose data is not a parsed TaxFreeResult, fails with the
		// module's message.
		if (!isOk || !(data instanceof TaxFreeResult)) {
			notifyVoided(null, false, errorMessage);
			return;
		}
		TaxFreeResult taxFreeResult = (TaxFreeResult) data;
		DocumentTaxFree documentTaxFree = new DocumentTaxFree();
		documentTaxFree.setTaxFreeNumber(taxFreeResult.taxFreeNumber);
		documentTaxFree.setTaxFreeData(taxFreeResult.getTaxFreeData());
		receiptProcessor.setTaxFreeResult(taxFreeResult);
		// Receipt lines are added only when the answer holds a non-blank receipt; without one, the
		// voided tax free data carry only the number and the data.
		if (receiptProcessor.hasTaxFreeReceipt()) {
			receiptProcessor.parseTaxFreeReceipt();
			receiptProcessor.assignParsedReceiptLinesToTaxFree(documentTaxFree);
		}
		notifyVoided(documentTaxFree, true, null);
	}

	private void notifyVoided(DocumentTaxFree taxFree, boolean success, String errorMessage) {
		if (listener == null)
			return;
		// Before any void has stored an activity, the listener is called on the current thread.
		if (activity != null)
			activity.runOnUiThread(() -> listener.onTaxFreeVoided(taxFree, success, errorMessage));
		else
			listener.onTaxFreeVoided(taxFree, success, errorMessage);
	}
}
