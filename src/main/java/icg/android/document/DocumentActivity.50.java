/*
 * Runs the sale document screen by taking callbacks from its collaborators and passing the work to
 * the injected DocumentController, which holds the current document and the progress flags shared
 * across steps (isTotalizing, isSettingOnHold, isFastTotalizing, isSubTotalizing,
 * isTotalizingAfterDocumentApi). Document API results are sent on by behavior type: success
 * continues the step that was waiting (reload, set on hold, totalize, print, charge to room), and
 * failure either continues anyway or rolls the flags back and re-enables the menu. An inactivity
 * timer either puts an open document on hold or returns to seller selection. Services are rebuilt
 * from lines that have a duration, and a family is checked for products that require a container.
 */
package icg.android.document;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyController;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.product.DaoFamily;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * The class implements every listener interface so it can register itself as the callback for each
 * collaborator. Some callbacks may arrive off the UI thread, so the handlers that touch views wrap
 * that work in runOnUiThread.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
	OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
	OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
	OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener,
	OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener,
	OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
	OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback,
	OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener,
	OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
	OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener,
	OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener,
	OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
	OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
	ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
	ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
	PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener,
	HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
	ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener,
	OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener,
	OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
	OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
	ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// Central collaborator for the document flow. It owns the current document, the editor used to
	// save it, the reload entry point and the state flags this activity sets and clears.
	@Inject public DocumentController controller;
	// Queried through mustProcessBehavior to decide whether a failed BeforeTotalizeSale call may
	// still continue to totalization.
	@Inject public DocumentApiController documentApiController;
	// Used by the timeout logic: a user who entered the main activity with a Dallas key is never
	// timed out here, and the timer is restarted instead.
	@Inject DallasKeyController dallasKeyController;
	// Used only by familyHasItemsWithContainer for its two container queries.
	@Inject DaoFamily daoFamily;

	// Set to true when a timeout is handled and reset to false only on the seller-selection path,
	// so it stays true after the document is put on hold.
	private boolean activityTimeout;
	// Document printed or emailed once a SendDocument API call succeeds, either through
	// prePrintController or through doPrintOrSendEmail.
	private Document documentToPrint;
	// While true, a fired inactivity timeout is not handled and the timer is restarted.
	private boolean isTotalCash;
	public MainMenuDocument mainMenu;
	private PrePrintController prePrintController;
	// Set by doInactivityTask to 1 for the restaurant timeout and to 4 for the inactivity or
	// hairdresser timeout, before any limit is checked.
	private int exitTarget;
	// The value 6 makes handleTimeout clear the delivery data and reload the sale, but only in the
	// main activity.
	public int currentMode;
	// Filled from the customer selection reason after a CustomerSelection API call, with the value
	// 300, 301 or 302.
	private int actionAfterSetOnHold;
	private CustomerSelectionReason customerSelectionReason;
	// Cleared when a document API call fails, together with the controller flags.
	public boolean APIDocumentAlreadyExecuted;
	// Set to true before the modifiers selection that a document API call requests.
	public boolean isSelectingDocumentApiMenus;
	private final ScaleController scaleController;
	// Set to unknown just before the totalization screen opens for a room charge.
	private TotalizationTarget totalizationTarget;

	// Sets the card on the controller and opens CashTransactionActivity to spend part of its
	// balance. After the activity returns, whatever its result, the card is reloaded unless POS
	// module 16 is active.
	private void subtractCardBalance(LoyaltyCard loyaltyCard)
    {
		controller.setLoyaltyCard(loyaltyCard);
		BigDecimal subtractAmount = loyaltyCard.getAmountToAddToBalance();

        Intent cashTransactionIntent = new Intent(this, CashTransactionActivity.class);
        cashTransactionIntent.putExtra("documentKind", 7);

        // compareTo ignores scale, so 0.00 counts as zero. A non-zero amount such as 5.00 is sent
        // as fixedAmount 5.0. A zero amount lets the user enter any amount up to the balance, for
        // example maxAmount 20.0 for a balance of 20.
        if (subtractAmount.compareTo(BigDecimal.ZERO) != 0) {
            cashTransactionIntent.putExtra("fixedAmount", subtractAmount.doubleValue());
        } else
            cashTransactionIntent.putExtra("maxAmount", loyaltyCard.getBalance().doubleValue());

        // Lets the user cancel even when the amount is fixed.
        cashTransactionIntent.putExtra("enableCancelButtonWithFixedAmount", true);

        // The concept text is the localized message for the key "SpendBalance".
        String concept = MsgCloud.getMessage("SpendBalance");

        cashTransactionIntent.putExtra("concept", concept);
        cashTransactionIntent.putExtra("cardId", loyaltyCard.getLoyaltyCardId());
        cashTransactionIntent.putExtra("alias", loyaltyCard.getAlias());
        cashTransactionIntent.putExtra("originCardCurrencyId", loyaltyCard.getCurrencyId());

        startActivityForResult(cashTransactionIntent, (ActivityResult result) -> {
		    if (!configuration.getPos().isModuleActive(16))
			    reloadLoyaltyCardAfterMovement();
	    });
    }

    // Continues or abandons the step that was waiting for the document API. On success, any
    // HiOffice coupons in the returned document are first set as offer coupons, and then the
    // behavior type chooses the next step.
    @Override
	public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean success, String errorMessage) {
    	if (success) {
        	for (DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon coupon : document.getHiofficeCoupons())
        		controller.setOfferCoupon(coupon.promotionCode);

        	switch (behaviorType) {
            	case AfterCreate:
            	case ManualExecution:
				case ReadScaleCodes:
                	globalAuditManager.audit("SALE - DOCUMENT API PROCESSED", "Reloading document", document);
                	// The flag is set before reloadDocument so the controller can tell that this
                	// reload follows a document API call.
                	controller.isLoadingAfterDocumentApiProcessed = true;
                	controller.reloadDocument();
            	break;

            	case BeforeSetOnHold:
                	globalAuditManager.audit("SALE - DOCUMENT API PROCESSED", "Continue Set on Hold", document);
                	setDocumentOnHold();
			 	break;

            	case BeforeTotalizeSale:
                	// Guard so totalization resumes only once per API round. The flag stays true
                	// until cancelTotalizationOnAPIFailed clears it.
                	if (!controller.isTotalizingAfterDocumentApi) {
                    	globalAuditManager.audit("SALE - DOCUMENT API PROCESSED", "Continue totalization", document);
                    	controller.isTotalizingAfterDocumentApi = true;
                        totalize(false);
                	}
            	break;

            	case onTotalizationCanceled:
					cancelFastTotal(true);
				break;

            	case CallOnSubtotal:
					globalAuditManager.audit("SALE - DOCUMENT API PROCESSED", "Subtotalizing", document);
					doSubTotal();
					break;

            	case CustomerSelection:
                	globalAuditManager.audit("SALE - DOCUMENT API PROCESSED", "Continue after customer selection", document);
                	// the action to run after the reload depends on why the customer was selected
                	switch (customerSelectionReason.ordinal()) {
	                	// Ordinals 3, 6 and 7 map to 300, 301 and 302. For example, ordinal 6
	                	// stores 301. Any other ordinal leaves the previous value in place, and
	                	// the document is then reloaded in every case.
	                	case 3:
	                    	actionAfterSetOnHold = 300;
	                	break;
	                	case 6:
	                    	actionAfterSetOnHold = 301;
	                    break;
	                	case 7:
	                    	actionAfterSetOnHold = 302;
	                	break;
                	}
                	controller.isLoadingAfterDocumentApiProcessed = true;
                	controller.reloadDocument();
            	break;

            	case CreateUpdateCustomer:
	                globalAuditManager.audit("SALE - DOCUMENT API PROCESSED", "Continue after customer update", document);
	                controller.isLoadingAfterDocumentApiProcessed = true;
	                controller.reloadDocument();
	            break;

                case SendDocument:
                    globalAuditManager.audit("SALE - HOTEL API PROCESSED", "Continue after send production", document);
                    // Printing goes through the pre-print module when it exists and is active;
                    // otherwise the ticket is printed or emailed directly.
                    if (prePrintController != null && prePrintController.isModuleActive())
                    	prePrintController.processDocument(documentToPrint, true, this);	//to print the ticket
                    else
                    	doPrintOrSendEmail(documentToPrint);	//to print the ticket
                    break;

                case ChargeRoom:
                	// Marks the current document as a room charge with document kind and type 10,
                	// flags it modified and saves it. The totalization screen then opens with an
                	// unknown target.
                	controller.isTotalizing = true;
					controller.getCurrentDocument().getHeader().isRoomCharge = true;
					controller.getCurrentDocument().setDocumentKind(10);
					controller.getCurrentDocument().getHeader().documentTypeId = 10;
					controller.getCurrentDocument().setModified(true);
					// Saving after the header changes persists them before the totalization screen
					// opens.
					controller.getSaleEditor().save();
					totalizationTarget = TotalizationTarget.unknown;
					showTotalizationActivity(false, false, false, false);

					break;
				case BeforeFinalizeTransfer:
					doTotalizeTransfer();
					break;
				default:
					break;
        	}
    	} else {
    		// A failed BeforeTotalizeSale call still totalizes when the
    		// CanContinueActionAfterCancel behavior must be processed. Without that behavior it
    		// falls through to the general rollback.
    		if (behaviorType == DocumentAPI.BehaviorType.BeforeTotalizeSale && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CanContinueActionAfterCancel)) {
				globalAuditManager.audit("SALE - DOCUMENT API FAILED", "Continue totalization although cancelled API (behaviour)", document);
				totalize(false);
			} else if (behaviorType == DocumentAPI.BehaviorType.onTotalizationCanceled) {
				globalAuditManager.audit("TOTAL - DOCUMENT API CANCEL FAILED", "On Total canceled. " + errorMessage, controller.getCurrentDocument());
				cancelFastTotal(true);
			} else if (behaviorType == DocumentAPI.BehaviorType.ChargeRoom) {
				// A failed room charge only removes the room-charge mark, and shows the error only
				// when it is non-empty. The totalizing flags are not reset on this path.
				controller.getCurrentDocument().getHeader().isRoomCharge = false;
				if (errorMessage != null && !errorMessage.isEmpty())
					runOnUiThread(() -> showMessage(MsgCloud.getMessage("Warning"), errorMessage));
			} else
				cancelTotalizationOnAPIFailed(document, errorMessage);
		}
	}

	// Audits the error, then on the UI thread shows it, re-enables the menu items and cancels the
	// offers. Item 21 follows controller.isTicketEnabled() instead of being forced on.
	public void cancelTotalizationOnAPIFailed(Document document, String errorMessage) {
		globalAuditManager.audit("SALE - DOCUMENT API FAILED", errorMessage, document);
		runOnUiThread(() -> {
			showMessage(MsgCloud.getMessage("Warning"), errorMessage);
			mainMenu.setItemEnabled(10, true);
			mainMenu.setItemEnabled(22, true);
			mainMenu.setItemEnabled(27, true);
			mainMenu.setItemEnabled(30, true);
			mainMenu.setItemEnabled(28, true);
			mainMenu.setItemEnabled(29, true);
			mainMenu.setItemEnabled(21, controller.isTicketEnabled());
			mainMenu.setItemEnabled(11, true);
			mainMenu.setItemEnabled(25, true);
			cancelOffers();
		});

		// The flags are cleared on the calling thread, so they may already be false before the
		// posted UI runnable runs.
		controller.isSettingOnHold = false;
		controller.isTotalizing = false;
		controller.isTotalizingAfterDocumentApi = false;
		controller.isFastTotalizing = false;
		APIDocumentAlreadyExecuted = false;
		controller.isSubTotalizing = false;
	}

	// Reuses the normal modifiers selection for the product's size id and the given price list.
	// The flag set first marks that this selection comes from the document API.
	@Override
	public void onMenuMustBeSelected(double baseQuantity, ProductInfo productInfo, int priceListId) {
		isSelectingDocumentApiMenus = true;
		onModifiersSelectionRequired(baseQuantity, productInfo.productSize.productSizeId, priceListId, null, false, 0);
	}

    // A forced choice is replayed through onActivityResult as if an activity had returned
    // RESULT_OK with that request code and intent. Otherwise only the error message is shown, and
    // both paths run on the UI thread.
    @Override
	public void onDocumentApiCustomerProcessed(boolean forcedChoice, Intent intent, String errorMessage, int requestCode) {
        if (forcedChoice) {
            runOnUiThread(() -> onActivityResult(requestCode, Activity.RESULT_OK, intent));
        } else {
			runOnUiThread(() -> showMessage(MsgCloud.getMessage("Warning"), errorMessage));
        }
	}

	// True when the document has a table assigned, has an alias or is empty, and the scale is not
	// weighing. It is recomputed on every fired timeout.
	private boolean isInactivityTimerFired;

	// Chooses a limit and handles the timeout once elapsedMillis reaches it. With the restaurant
	// timeout, a disabled timeout or a duration of 0 or less falls back to 30000 ms; otherwise the
	// duration is in minutes, so 2 gives 120000 ms and the concept "TimeOut 120 seg.".
	@Override
	protected void doInactivityTask(long elapsedMillis) {
		synchronized(this) {
			long limit = 0;

			if (isRestaurantTimeOutEnabled()) {
				exitTarget = 1;
				if (!configuration.getPosTypeConfiguration().useInactivityTimeOut || configuration.getPosTypeConfiguration().inactivityDuration <= 0)
					limit = 30000; //30 seconds, just for default.
				else
					limit = configuration.getPosTypeConfiguration().inactivityDuration * 60000L;
			} else if (isInactivityTimeOutEnabled() || isHairdresserTimeOutEnabled()) {
				exitTarget = 4;
				// The long literal makes the whole product long. Here a duration of 0 gives a
				// limit of 0, and so no timeout.
				limit = configuration.getPosTypeConfiguration().inactivityDuration * 60000L;
			}

			// A limit of 0, which also covers the case where no timeout mode is enabled, disables
			// the timeout entirely.
			if (limit > 0)
				if (elapsedMillis >= limit) {
					final String concept = "TimeOut " + (limit / 1000) + " seg.";

					// The decision runs on the UI thread. Every path that does not call
					// handleTimeout restarts the timer, so it keeps firing until a timeout is
					// really handled.
					runOnUiThread(() -> {
						stopInactivityTimer();	//stop timer so that it is not fired again meanwhile

						Document lastDocument = controller.getCurrentDocument();

						if (lastDocument != null) {
							boolean isEmpty = lastDocument.getLines().isEmpty();
							boolean scaleIsWeighing = scaleController.isInitialized() && scaleController.isWeighing();
							boolean lastUserWasUsingDallasKey = dallasKeyController.enteredMainActivityWithDallasKey();

							isInactivityTimerFired = (lastDocument.getHeader().isTableAssigned() || lastDocument.hasAlias() || isEmpty) && !scaleIsWeighing;

							// A set on hold, fast total or subtotal in progress, a cash total, or
							// a Dallas key entry each postpone the timeout.
							if (isInactivityTimerFired && !(controller.isSettingOnHold || controller.isFastTotalizing || controller.isSubTotalizing || isTotalCash || lastUserWasUsingDallasKey)) {
								globalAuditManager.audit("SALE - INACTIVITY TIMEOUT", concept, controller.getCurrentDocument());
								handleTimeout();
							} else
								startInactivityTimer();
						} else
							startInactivityTimer();
					});
				}
		}
	}

	// Clears delivery and omnichannel data, then puts a non-empty open document on hold or goes to
	// seller selection. Nothing happens when there is no current document.
	private void handleTimeout() {
		activityTimeout = true;

		Document lastDocument = controller.getCurrentDocument();

		if (lastDocument != null) {
			if (isMainActivity()) {
				if (currentMode == 6) {
					controller.setDeliveryData(null);
					reloadSaleAfterDelivery();
				}
			}

			controller.setOmnichannelData(null);

			// The early return leaves activityTimeout true while the document is being put on
			// hold.
			if (!lastDocument.isEmpty() && !lastDocument.getHeader().isClosed) {
				setDocumentOnHold();
				return;
			}

			// Empty or closed documents go straight to seller selection, after which the timeout
			// mark is cleared.
			gotoSellerSelectionActivity();
			activityTimeout = false;
		}
	}

	// Only the exception text is used. The stack, error type and management arguments are ignored,
	// and the text goes to onException on the UI thread.
	@Override
	public void onError(String exception, StackTraceElement[] stack, ServiceErrorType errorType, String management) {
		runOnUiThread(() -> onException(exception));
	}

	/**
	 * Creates the services again from the lines, and their modifiers, that have a duration.
	 */
	private void generateServicesFromDocument(int activeCustomerId) {
		// With no current document the prepare and finish calls are skipped as well.
		if (controller.getCurrentDocument() == null)
			return;

		DocumentLines lines = controller.getCurrentDocument().getLines();

		// Each service is added inside the prepare and finish calls on the product selector.
		getProductSelector().prepareCreatingServicesFromLines();

		// Lines are walked from last to first. A line with a duration becomes a service and its
		// modifiers are skipped; otherwise each modifier with a duration becomes a service, also
		// from last to first. For lines A (duration 30) and B (duration 0, modifier M with
		// duration 15), M is added before A.
		for (int i = lines.size() - 1; i >= 0; i--) {
			DocumentLine line = lines.get(i);
			if (line.duration > 0) {
				// A positive customer id attaches the service to that customer; 0 or a negative id
				// adds it unattached.
				if (activeCustomerId > 0)
					getProductSelector().addNewServiceToCustomer(activeCustomerId, line, false);
				else
					getProductSelector().addNewService(line, false);

				continue;
			}

			if (line.hasModifiers()) {
				DocumentLines modifiers = line.getModifiers();

				for (int j = modifiers.size() - 1; j >= 0; j--) {
					DocumentLine modifier = modifiers.get(j);
					if (modifier.duration > 0) {
						if (activeCustomerId > 0)
							getProductSelector().addNewServiceToCustomer(activeCustomerId, modifier, false);
						else
							getProductSelector().addNewService(modifier, false);
					}
				}
			}
		}

		getProductSelector().finishedCreatingServicesFromLines();
	}

	// Rebuilds the services without attaching them to any customer.
	private void generateServicesFromDocument() {
		generateServicesFromDocument(0);
	}

	/**
	 * Checks if any item of specific family requires a container.
	 *
	 * @param familyId the id of the family to check
	 * @return true if the specified family has any item that requires a container, false otherwise
	 */
	private boolean familyHasItemsWithContainer(int familyId) {
		// False stays the answer unless both container queries pass.
		boolean result = false;

		//If the system has any Item that require a container
		try {
			// The global query runs first, so the family query is skipped when no product at all
			// requires a container. An exception from either query gives the same false as "no
			// container".
			if (daoFamily.existsProductThatRequireContainer()) {
				//only positive family ids are checked
				if (familyId > 0) {
					//if the family contains items that require container
					result = daoFamily.familyContainsProductsThatRequireContainer(familyId);
				}
			}
		} catch (Exception e) {
			//does nothing, just to return false
		}
		// False means either no container product or a failed lookup. The caller cannot tell these
		// apart.
		return result;
	}

}
