/*
 * Runs one document through a queue of pre-print modules, strictly one at a time in the provider's
 * order. The head of pendingModules is the module whose answer is awaited: checkResult routes the
 * activity result to it, and onExternalModuleResult merges its receipt into the document, removes
 * it and starts the next. The listener is called when the queue empties. processDocument must come
 * before any result, and a new call discards what was left of the previous document.
 */
package icg.android.external.module.prePrint;

import android.content.Intent;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentReceiptEditor;
import icg.android.external.module.documentAPI.DocumentReceiptProcessor;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Runs a document through the pre-print modules one after the other before it is printed: the
 * receipt lines each module answers are added to the document, and when the last one has
 * answered the listener prints it. A module that fails is audited and skipped.
 */
public class PrePrintController implements ExternalModuleCallback {

	public interface OnPreprintControllerListener {
		/**
		 * Does nothing by default, so implementers need not override it.
		 */
		default void onPrePrintDocumentProcessed(Document document) {
		}
	}

	private final ExternalModuleProvider externalModuleProvider;
	private final GlobalAuditManager globalAuditManager;
	private final DocumentReceiptEditor receiptEditor = new DocumentReceiptEditor();
	/**
	 * The module stays at the head until its answer arrives, so checkResult can still find it.
	 */
	private final Deque<PrePrintModule> pendingModules = new ArrayDeque<>();
	private OnPreprintControllerListener listener;
	private Document currentDocument;
	private boolean isNewDocument;

	public PrePrintController(ExternalModuleProvider externalModuleProvider, GlobalAuditManager globalAuditManager) {
		this.externalModuleProvider = externalModuleProvider;
		this.globalAuditManager = globalAuditManager;
	}

	public void setOnPrPrintControllerListener(OnPreprintControllerListener listener) {
		this.listener = listener;
	}

	public boolean isModuleActive() {
		return !externalModuleProvider.getPrePrintModules().isEmpty();
	}

	/**
	 * isNewDocument is false for the copies of a document printed before.
	 */
	public void processDocument(Document document, boolean isNewDocument, GuiceActivity activity) {
		this.currentDocument = document;
		this.isNewDocument = isNewDocument;
		// Clearing drops modules of an earlier document that never answered.
		pendingModules.clear();
		pendingModules.addAll(externalModuleProvider.getPrePrintModules());
		processNextModule(activity);
	}

	private void processNextModule(GuiceActivity activity) {
		while (!pendingModules.isEmpty()) {
			PrePrintModule module = pendingModules.peekFirst();
			// True means the request went out: the loop returns and leaves the module at the head
			// to await its answer. False removes it and tries the next one.
			if (module.processDocument(activity, this, currentDocument, isNewDocument))
				return;
			pendingModules.pollFirst();
			globalAuditManager.audit("PRE PRINT - MODULE NOT AVAILABLE", module.getName());
		}
		// Also reached at once when no pre-print module is configured, so the document goes on
		// unchanged.
		if (listener != null)
			listener.onPrePrintDocumentProcessed(currentDocument);
	}

	public boolean checkResult(int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		PrePrintModule module = pendingModules.peekFirst();
		// Only PROCESS_DOCUMENT results are handled, and only while a module is awaited; false
		// lets the caller pass the result on.
		if (module == null || requestCode != PrePrintModule.PROCESS_DOCUMENT)
			return false;
		return module.checkResult(this, requestCode, resultCode, data, activity);
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity) {
		// An ok answer with empty or non-string data adds nothing and is not audited. A failed
		// answer is audited. Either way the module is removed below.
		if (isOk && data instanceof String && !((String) data).isEmpty()) {
			// receiptEditor is shared by every module's answer.
			DocumentReceiptProcessor receiptProcessor = new DocumentReceiptProcessor(activity.configuration, receiptEditor);
			receiptProcessor.parseReceipt((String) data);
			receiptProcessor.assignParsedReceiptLinesToDocument(currentDocument, module.moduleType);
		} else if (!isOk) {
			globalAuditManager.audit("PRE PRINT - MODULE ERROR", module.getName() + ": " + (errorMessage == null ? "" : errorMessage));
		}
		// Removing the head only after its answer is what keeps the modules running one at a time.
		pendingModules.pollFirst();
		processNextModule(activity);
	}
}
