/*
 * Decides how the sale screen gets its current document from the SaleParameters it was opened
 * with. The checks run in a fixed order, so a reopen request wins over table data, a bar tab wins
 * over a plain table, and a table wins over an invoicing order. Cover number, amounts, delivery
 * data and the mix-and-match module are set before any branch, so whatever document is created or
 * loaded sees them. Reopening is asynchronous: this instance becomes the ReopenCheckEditor
 * listener and the result arrives in onDocumentReopened or onException, yet execute still calls
 * finishProcess at once.
 */
package icg.android.sale.process.workflow;

import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.ordersInvoicing.InvoiceReservationProcess;
import icg.tpv.entities.document.Document;

import java.util.ArrayList;

/**
 * Starts the sale the screen was opened for: a document to reopen, a bar tab or a table (loaded
 * or new), a sale order to invoice, the seller's single sale, or a new sale (with the customer
 * given). A sale in progress with lines is kept when the screen comes back without a target.
 */
public class StartSaleProcess extends BaseSaleProcess implements ReopenCheckEditor.ReopenCheckListener {

	public static final StartSaleProcess INSTANCE = new StartSaleProcess();

	public void execute(SaleActivity activity, SaleParameters parameters) {
		super.execute(activity);
		activity.controller.setNewSaleCoverNumber(parameters.coverNumber, parameters.minAmount, parameters.maxAmount);
		if (parameters.deliveryData != null)
			activity.controller.setDeliveryData(parameters.deliveryData);
		if (activity.mixAndMatchERP != null)
			activity.mixAndMatchERP.initialize();

		// Both the flag and an id are required; a reopen flag without a document id falls through
		// to the other branches.
		if (parameters.isReopen && parameters.documentIdToReopen != null) {
			reopen(parameters);
		} else if (parameters.isBar && parameters.roomId > 0 && parameters.tableId > 0) {
			if (parameters.getDocumentId() != null)
				activity.controller.loadDocument(parameters.getDocumentId(), parameters.getSplitId());
			else {
				activity.controller.newTableSale(parameters.roomId, parameters.tableId, 0, null, null);
				// The alias and bar flag are written on the header of the document newTableSale
				// just made current.
				activity.controller.getCurrentDocument().getHeader().alias = parameters.alias;
				activity.controller.getCurrentDocument().getHeader().isBar = true;
				afterCreate();
			}
		} else if (parameters.isTableSale()) {
			if (parameters.getDocumentId() != null)
				activity.controller.loadDocumentWithTableInfo(parameters.getDocumentId(), parameters.getSplitId(), parameters.roomId, parameters.tableId);
			else
				activity.controller.loadDocumentFromTable(parameters.roomId, parameters.tableId, false, null);
		} else if (parameters.isInvoicingSaleOrder && parameters.getDocumentId() != null) {
			// A new sale is created first, then the order's id as text is passed to
			// InvoiceReservationProcess.
			newSale(parameters);
			InvoiceReservationProcess.INSTANCE.invoiceReservation(activity, parameters.getDocumentId().toString());
		} else if (activity.configuration.getPosTypeConfiguration().singleSaleBySeller && !activity.configuration.isHioStockLicense()) {
			activity.controller.loadSingleSaleBySeller(activity.user.getSellerId());
		} else {
			Document current = activity.controller.getCurrentDocument();
			// The sale in progress is kept only when it has lines, is not closed and no customer
			// was given; a positive customerId always starts a new sale so that customer can be
			// loaded.
			if (current != null && !current.isEmpty() && !current.getHeader().isClosed && parameters.customerId <= 0)
				activity.onDocumentLoaded(current);
			else
				newSale(parameters);
		}
		finishProcess();
	}

	private void newSale(SaleParameters parameters) {
		// The customer id is handed over before newSale and loaded after it, and the alias is set
		// only once newSale has created the header.
		if (parameters.customerId > 0)
			activity.controller.setInitializingCustomerId(parameters.customerId);
		activity.controller.newSale();
		if (parameters.alias != null)
			activity.controller.getCurrentDocument().getHeader().alias = parameters.alias;
		if (parameters.customerId > 0)
			activity.controller.loadCustomer(parameters.customerId);
		afterCreate();
	}

	/** A document API module that asks for it sees every sale created. */
	private void afterCreate() {
		// Runs only for sales created in this class (the new bar tab and newSale), not for loaded
		// or reopened documents.
		if (activity.isDocumentAPIEnabled && activity.documentApiController.isModuleActive()
				&& activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.AfterCreate)) {
			activity.globalAuditManager.audit("SALE - LAUNCH DOCUMENT API", "Launched by sale creation", activity.controller.getCurrentDocument());
			activity.documentApiController.processDocument(activity.controller.getCurrentDocument(), DocumentAPI.BehaviorType.AfterCreate, activity);
		}
	}

	/** A closed sale is opened again as a new sale with the lines allowed, for the seller to change. */
	private void reopen(SaleParameters parameters) {
		activity.showProgressDialog();
		// Reopening mode is set and the inactivity timer stopped before the slow reopen starts.
		// The listener is registered before reopenDocument so its callbacks reach this instance.
		// The new empty sale from newSale is the document the reopened lines go into, and null
		// line lists are passed as empty lists.
		activity.controller.isReopeningMode = true;
		activity.stopInactivityTimer();
		activity.reopenCheckEditor.setListener(this);
		activity.controller.newSale();
		activity.reopenCheckEditor.reopenDocument(parameters.documentIdToReopen,
				parameters.consumptionLineNumbers != null ? parameters.consumptionLineNumbers : new ArrayList<>(),
				activity.controller.getCurrentDocument(),
				parameters.linesEnabledToReopenDocument != null ? parameters.linesEnabledToReopenDocument : new ArrayList<>());
	}

	@Override
	public void onDocumentReopened(Document document) {
		// UI work is posted with runOnUiThread so the callback can arrive on any thread. The sale
		// is saved and a stored loyalty card alias is applied before the screen shows the
		// document.
		activity.runOnUiThread(() -> {
			activity.hideProgressDialog();
			activity.controller.getSaleEditor().save();
			if (!activity.controller.getLoyaltyCardAlias().isEmpty())
				activity.controller.setLoyaltyCard(activity.controller.getLoyaltyCardAlias());
			activity.onDocumentLoaded(document);
		});
	}

	@Override
	public void onException(Exception exception) {
		// The progress dialog is hidden, reopening mode is cleared and the exception goes to the
		// activity's own handler.
		activity.runOnUiThread(activity::hideProgressDialog);
		activity.controller.isReopeningMode = false;
		activity.onException(exception);
	}
}
