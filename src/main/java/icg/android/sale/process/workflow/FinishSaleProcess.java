/*
 * When the sale ends, finishSale audits the event and closes popups on the UI thread. It then
 * hands over to SplitProcess for a split target, or picks the next screen by testing conditions in
 * a fixed order. setOnHoldAndFinish first stores a non-empty sale on a background thread and calls
 * finishSale only when that succeeds. The private helpers clear the document as each destination
 * needs and open the chosen screen.
 */
package icg.android.sale.process.workflow;

import android.content.Intent;

import icg.android.customerScreen.CustomerScreenPresentation;
import icg.tpv.entities.document.SetSaleOnHoldResult;
import icg.android.room.RoomActivity;
import icg.android.sale.ActivityLauncher;
import icg.android.sale.FrameViewType;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.SplitProcess;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.label.field.MessageFields;

/**
 * Ends the sale shown and decides where the seller goes next: back to the tables (a table sale of
 * a restaurant), to the distribution menu, to the seller selection (log out, single sale by
 * seller, log out after total) or to a new sale on the same screen.
 */
public class FinishSaleProcess {

	/** What ended the sale. */
	public enum SourceProcess {
		TOTAL,
		NEW_DOCUMENT,
		SET_ON_HOLD,
		LOGOUT,
		TIMEOUT,
		CANCEL_DELIVERY,
		FINISH_ORDER_FOR_OTHER_SHOP
	}

	/** Where a total goes on: the usual place, or back to the split of the sale. */
	public enum TargetProcess {
		DEFAULT,
		SPLIT
	}

	/**
	 * With the default target and no payment means, no tendered amount or change is passed on.
	 */
	public static void finishSale(SaleActivity activity, SourceProcess source) {
		finishSale(activity, source, TargetProcess.DEFAULT, null);
	}

	public static void finishSale(SaleActivity activity, SourceProcess source, TargetProcess target, DocumentPaymentMeans paymentMeans) {
		// Everything runs on the UI thread, so setOnHoldAndFinish can call this from its
		// background thread.
		activity.runOnUiThread(() -> {
			activity.globalAuditManager.audit("SALE - FINISH", source.name(), activity.controller.getCurrentDocument());
			activity.getFrame().closePopups();

			// A split returns before the customer screen is reset and before the document is
			// cleared.
			if (target == TargetProcess.SPLIT) {
				SplitProcess.INSTANCE.execute(activity);
				return;
			}

			MessageFields tenderedAndChange = paymentMeans != null ? activity.controller.getTenderedAndChange(paymentMeans) : null;
			Document document = activity.controller.getCurrentDocument();
			// A sale counts as a table sale only when both roomId and tableId are positive.
			boolean isTableSale = document != null && document.getHeader().roomId > 0 && document.getHeader().tableId > 0;

			if (CustomerScreenPresentation.useSingleton() && CustomerScreenPresentation.INSTANCE != null)
				CustomerScreenPresentation.INSTANCE.hideDocumentAndInitialize();

			// The first matching branch wins: a logout on a restaurant table sale goes to seller
			// selection rather than the room, and a distribution license overrides a table sale.
			if (source == SourceProcess.LOGOUT || source == SourceProcess.TIMEOUT
					|| (source == SourceProcess.TOTAL && activity.configuration.getPosTypeConfiguration().logoutAfterTotal)) {
				showSellerSelection(activity, tenderedAndChange);
			} else if (activity.configuration.isDistributionLicense()) {
				activity.controller.clearDocument();
				ActivityLauncher.showDistributionActivity(activity, false);
			} else if (isTableSale && (activity.configuration.isRestaurantLicense() || activity.configuration.isHiOrderLicense())) {
				showRoom(activity, tenderedAndChange, source == SourceProcess.TIMEOUT);
			} else if (activity.configuration.getPosTypeConfiguration().singleSaleBySeller && source != SourceProcess.NEW_DOCUMENT) {
				showSellerSelection(activity, tenderedAndChange);
			} else {
				startNewSale(activity);
			}
		});
	}

	/**
	 * Puts the sale on hold (with its splits) and then finishes it. isTimeout tells that the
	 * inactivity timeout asked for it. A failure shows the reason and keeps the sale.
	 */
	public static void setOnHoldAndFinish(SaleActivity activity, boolean isTimeout) {
		if (activity == null)
			return;
		Document document = activity.controller.getCurrentDocument();
		// An empty sale is not stored and finishes as TIMEOUT or NEW_DOCUMENT, not SET_ON_HOLD, so
		// single sale by seller does not send it to seller selection.
		if (document == null || document.isEmpty()) {
			finishSale(activity, isTimeout ? SourceProcess.TIMEOUT : SourceProcess.NEW_DOCUMENT);
			return;
		}
		activity.showProgressDialog(MsgCloud.getMessage("Loading"));
		// The flag stays true only while setOnHoldSync runs and is cleared before its result is
		// examined.
		activity.controller.isSettingOnHold = true;
		new Thread(() -> {
			SetSaleOnHoldResult result = activity.controller.setOnHoldSync(document.getHeader().getAlias(), false);
			activity.controller.isSettingOnHold = false;
			activity.runOnUiThread(activity::hideProgressDialog);
			if (result != null && result.isOk) {
				activity.globalAuditManager.audit("SALE - SET ON HOLD", isTimeout ? "Timeout" : "", document);
				// After a successful hold, crash recovery is turned off for this sale.
				activity.controller.getSaleEditor().setRecoverIfCrash(false);
				// Reopening mode skips the kitchen send.
				if (!activity.controller.isReopeningMode)
					activity.controller.setSaleToKitchen();
				finishSale(activity, isTimeout ? SourceProcess.TIMEOUT : SourceProcess.SET_ON_HOLD);
			} else {
				String message = result != null && result.errorMessage != null ? result.errorMessage : MsgCloud.getMessage("HubServerUnreachable");
				activity.showMessage(MsgCloud.getMessage("Warning"), message);
				// On a failed hold caused by the timeout, the inactivity timer is started again
				// and the sale stays on screen.
				if (isTimeout)
					activity.startInactivityTimer();
			}
		}).start();
	}

	/**
	 * Clears the current document and starts a new sale on the same screen, returning to the
	 * products view unless the last family is kept.
	 */
	private static void startNewSale(SaleActivity activity) {
		activity.controller.clearDocument();
		activity.controller.newSale();
		if (!activity.configuration.getPosTypeConfiguration().keepLastFamilyOnSaleScreen)
			activity.getFrame().setViewType(FrameViewType.PRODUCTS_VIEW);
		activity.startInactivityTimer();
	}

	private static void showRoom(SaleActivity activity, MessageFields tenderedAndChange, boolean isTimeout) {
		// The copy and the document are both cleared before leaving;
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing room screen forward instead of
		// stacking a new one.
		activity.controller.getSaleEditor().clearDocumentCopy();
		activity.controller.clearDocument();
		Intent intent = new Intent(activity, RoomActivity.class);
		if (tenderedAndChange != null)
			intent.putExtra("tenderedAndChange", tenderedAndChange);
		intent.putExtra("isTimeout", isTimeout);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}

	private static void showSellerSelection(SaleActivity activity, MessageFields tenderedAndChange) {
		activity.getFrame().resetAllergensFilter();
		// The document is kept when the shop checks product availability and cleared otherwise.
		if (!activity.configuration.getShopConfiguration().checkProductAvailabilty)
			activity.controller.clearDocument();
		Intent intent = new Intent(activity, SellerSelectionActivity.class);
		if (tenderedAndChange != null)
			intent.putExtra("tenderedAndChange", tenderedAndChange);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}
