/*
 * Runs the service-type and totalization steps of a sale on the document screen. A service type
 * arrives through onServiceTypeSelected, either from the popup or from applyFixedServiceType. That
 * method then does one of four things: cancels and restores the menu, asks for a delivery date,
 * sends delivery or pickup through customer and address selection, or applies the type and
 * continues the totalization. showTotalizationActivity first calls checkCustomerAndDeliveryAddress
 * and then builds the TotalizationActivity intent. If an order ticket is finalized first, that
 * intent waits in intentForOrderTicket until doActionAfterOrderTicket launches it. The flag
 * mustTotalizeAfterOmnichannel records whether a totalization was in progress when the flow turned
 * aside to customer or address selection.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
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
import icg.android.database.models.document.ServiceTypeSelectionHelper;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.deposit.ChangeServiceTypeProcess;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentPopups;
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
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.loyalty.LoyaltyCardCacheManager;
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
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.PaymentMeanPicker;
import icg.android.totalization.TotalizationActivity;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.bonus.BonusSoldList;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.LargeIntentData;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * One instance receives the callbacks of every listener interface declared here, so popups,
 * devices, controllers and cloud services all report back into this activity and share its fields.
 */
@AndroidEntryPoint
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
    OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
    OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
    OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
    OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
    OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
    OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
    OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener,
    OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
    View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
    OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
    OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
    OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
    MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
    ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
    PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener,
    SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
    ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
    OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener,
    OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
    OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
    ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener,
    ReprintProcessListener, CashdroDisplayListener {

	// Here it is used to check whether any cash payment mean remains for external returns that
	// must be paid only in cash.
	@Inject
	PaymentMeanPicker paymentMeanPicker;

	// Holds the current document and the isTotalizing and isFastTotalizing flags, which most
	// branches in this class read and reset.
	@Inject
	public DocumentController controller;

	// Tells service type ids apart as delivery or pickup and resolves the delivery address. Its
	// currentServiceTypeId carries the chosen type across the date or customer selection step.
	@Inject
	ServiceTypeManager serviceTypeManager;

	public boolean isSettingSplitOnHold; //The ticket is being split and set on hold
	// onServiceTypeSelected sets this to 100 before calling setDocumentOnHold when
	// logoutAfterTotal is on and the document has more than one split.
	private int actionAfterSetOnHold; //What to do after set on hold
	// Captured together with settingOnHoldSplitId right before setDocumentOnHold, so the hold step
	// knows which document and split it applies to.
	private UUID settingOnHoldDocumentId; //The document will be set on hold
	private UUID settingOnHoldSplitId; //Split of the document being set on hold
	// Sent as the fastTotalPaymentMeanId extra, then reset to -1 once the intent is built, so a
	// value set here applies to a single totalization.
	private int currentFastTotalPaymentMean;
	// Holds the built totalization intent while the order ticket is being finalized. Case 151 of
	// doActionAfterOrderTicket starts it.
	private Intent intentForOrderTicket;
	// Records, at the moment totalization opens, whether the document has more than one split.
	private boolean hasDocumentMultipleParts;

	public MainMenuDocument mainMenu; //Main menu
	public DocumentPopups documentPopups;

	private DocumentPaymentMeans paymentMeans;
	// Decides which single forze extra showTotalizationActivity adds. A value not tested there
	// adds none.
	private TotalizationTarget totalizationTarget;

	@Inject
	public MixAndMatch mixAndMatch;
	// Set from isTotalizing or isFastTotalizing right before each turn to customer or omnichannel
	// selection.
	private boolean mustTotalizeAfterOmnichannel = false; //We have to continue with the totalization flow after the omnichannel step

	// Returns true when the sale may go on. That holds for service types that are neither delivery
	// nor pickup, for pickup with a customer, and for delivery with a customer and a resolved
	// address. In every other case it opens the missing selection and returns false, so the caller
	// must stop. Example: delivery with a customer but no address saves the totalizing flag, opens
	// the omnichannel activity and returns false.
	private boolean checkCustomerAndDeliveryAddress() {
		int serviceTypeId = controller.getCurrentDocument().getHeader().serviceTypeId;
		if (serviceTypeManager.isDelivery(serviceTypeId)) {
			//if is delivery option check if there is a delivery address.
			if (controller.getCurrentDocument().getHeader().hasCustomer()) {
				// A null address means the customer has no usable delivery address yet, so the
				// omnichannel activity is opened to choose one.
				if (serviceTypeManager.getDeliveryAddress(controller.getCurrentDocument()) == null) {
					mustTotalizeAfterOmnichannel = controller.isTotalizing || controller.isFastTotalizing;
					showOmniChannelActivity(serviceTypeId, 0);
					return false;
				}

				return true;
			}
			else {
				//If not customer selected, show the customer selection activity.
				mustTotalizeAfterOmnichannel = controller.isTotalizing || controller.isFastTotalizing;
				// Delivery without a customer goes to customer selection, with the reason saying
				// an address is needed afterwards.
				selectCustomer(CustomerSelectionReason.setDelivery);
				return false;
			}
		}
		else if (serviceTypeManager.isPickup(serviceTypeId)) {
			if (controller.getCurrentDocument().getHeader().hasCustomer()){
				//everything is ok.
				return true;
			}
			else {
				//If not customer is selected, show the customerSelectionReason with pickup option.
				mustTotalizeAfterOmnichannel = controller.isTotalizing || controller.isFastTotalizing;
				selectCustomer(CustomerSelectionReason.setPickup);
				return false;
			}
		}
		// Types other than delivery and pickup need no customer here.
		return true;
	}

	/*
	 * Select the type of service of the sale (Eat in, Pickup or Delivery, delivery platform...)
	 */
	private void showServiceTypeSelectorPopup() {
		// Posted to the UI thread so callers on other threads can open the popup. initialize runs
		// before show so the popup reflects the current configuration and service types.
		this.runOnUiThread(() -> {
			documentPopups.getServiceTypeSelectorPopup().initialize(configuration, serviceTypeManager);
			documentPopups.getServiceTypeSelectorPopup().show();
		});
	}

	@Override
	public void onServiceTypeSelected(boolean isCanceled, int serviceTypeId) {
		if (isCanceled) {
			// Cancelling re-enables the main menu items. Item 21 is the exception: it follows
			// controller.isTicketEnabled() instead of being forced on.
			mainMenu.setItemEnabled(10, true);
			mainMenu.setItemEnabled(22, true);
			mainMenu.setItemEnabled(27, true);
			mainMenu.setItemEnabled(30, true);
			mainMenu.setItemEnabled(21, controller.isTicketEnabled());
			mainMenu.setItemEnabled(28, true);
			mainMenu.setItemEnabled(29, true);
			mainMenu.setItemEnabled(11, true);
			mainMenu.setItemEnabled(25, true);
			// When restoreDocumentIfNecessary reports a restore, the document is reloaded so the
			// screen matches it.
			if (restoreDocumentIfNecessary()) {
				controller.reloadDocument();
			}

			controller.unselectAllLines();
			// Clearing these flags makes the next totalization ask for the service type again
			// instead of treating it as chosen.
			ServiceTypeSelectionHelper.isAlreadySelected = false;
			controller.isTotalizing = false;
			controller.isTotalizingAfterDocumentApi = false;

			// A fast total in progress is also cancelled, so nothing keeps waiting for a service
			// type.
			if (controller.isFastTotalizing) {
				cancelFastTotal(false);
			}
		}
		else {

			// Marked as already selected only when the choice was made during a totalization,
			// which stops the resumed totalization from asking again.
			ServiceTypeSelectionHelper.isAlreadySelected = controller.isTotalizing || controller.isFastTotalizing;

			if (serviceTypeManager.isDelivery(serviceTypeId) || serviceTypeManager.isPickup(serviceTypeId)) {
				// The type is stored in serviceTypeManager before DateSelectionActivity starts,
				// because the date comes back later in a separate result callback under request
				// code 9166. The extras switch off the week, month, quarter, year and range
				// options.
				if (configuration.getShopConfiguration().requestedDeliveryDate) {
					serviceTypeManager.currentServiceTypeId = serviceTypeId;

					Intent intent = new Intent(this, DateSelectionActivity.class);
					intent.putExtra("showWeek", false);
					intent.putExtra("showMonth", false);
					intent.putExtra("showQuarter", false);
					intent.putExtra("showYear", false);
					intent.putExtra("rangeMode", false);
					intent.putExtra("title", MsgCloud.getMessage("SelectDeliveryDate"));
					startActivityForResult(intent, 9166);
				}
				else {
					// Without a required delivery date, the flow goes straight to customer and
					// address handling.
					handleOmnichannelFlow(serviceTypeId);
				}
			}
			else {
				// Any other service type removes delivery dates from the lines.
				controller.setDeliveryDateOnLines(null);

				if (controller.isTotalizing || controller.isFastTotalizing) {
					// During a totalization the new type is applied to the whole document. Outside
					// a totalization, the branch below applies it only to the selected lines.
					ChangeServiceTypeProcess.INSTANCE.execute(this, serviceTypeId);
					if (controller.isFastTotalizing) {
						ServiceTypeSelectionHelper.isAlreadySelected = true;
						// The fast total proceeds only when checkMoneyLaunderingPrevention returns
						// true. Otherwise the flow stops here, with isAlreadySelected already
						// true.
						if (checkMoneyLaunderingPrevention()) {
							fastTotal();
						}
					}
					else {
						// With logoutAfterTotal and more than one split, the split is put on hold
						// before totalizing. A single split continues directly.
						if (configuration.getPosTypeConfiguration().logoutAfterTotal && controller.getSplitDocumentCount() > 1) {
							//LogoutAfterTotal: the document is splited, so it is set on hold before continuing.
							actionAfterSetOnHold = 100;
							settingOnHoldDocumentId = controller.getCurrentDocument().getHeader().getDocumentId();
							settingOnHoldSplitId = controller.getCurrentDocument().getHeader().splitId;
							setDocumentOnHold();
						}
						else {
							continueTotalization();
						}
					}
				}
				else {
					ChangeServiceTypeProcess.INSTANCE.executeForSelectedLines(this, serviceTypeId);
				}
			}
		}

	}

	// With a customer, it opens the omnichannel activity to check or pick the address. Without
	// one, it stores the service type and opens customer selection with a delivery or pickup
	// reason. The totalizing flag is saved first in both cases so the flow can resume afterwards.
	private void handleOmnichannelFlow(int serviceTypeId) {
		mustTotalizeAfterOmnichannel = controller.isTotalizing || controller.isFastTotalizing;

		if (controller.getCurrentDocument().getHeader().hasCustomer()) {
			//If we already have a customer, the omnichannel activity lets us check or select the address.
			showOmniChannelActivity(serviceTypeId, 0);
		}
		else {
			//If don't have customer, we need to select one.
			serviceTypeManager.currentServiceTypeId = serviceTypeId;
			if (serviceTypeManager.isDelivery(serviceTypeId)) {
				selectCustomer(CustomerSelectionReason.setDelivery);
			}
			else {
				selectCustomer(CustomerSelectionReason.setPickup);
			}
		}
	}

	// Skips the popup when the configuration fixes a service type, feeding that type into the same
	// non-cancelled path as a manual choice.
	private void applyFixedServiceType() {
		int serviceTypeId = ServiceTypeSelectionHelper.getFixedServiceType(configuration);
		onServiceTypeSelected(false, serviceTypeId);
	}

	// Returns early without opening anything when customer or address selection was started
	// instead. The boolean parameters are passed on as extras, and isCancelledActivity also stops
	// the order ticket from being finalized.
	private void showTotalizationActivity(boolean useDefaultPaymentMean, boolean openCustomerSelection, boolean isCancelledActivity, boolean isMixAndMatchApplied) {
		if (!checkCustomerAndDeliveryAddress()) {
			return;
		}

		// For cash-only external returns, the payment means are filtered first. If no cash mean
		// remains, an exception is raised and the activity is not opened.
		if (controller.isExternalReturnOnlyCash()) {
			List<PaymentMean> paymentMeans = paymentMeanPicker.getPaymentMeans(false, false, false, true);
			paymentMeanPicker.hideCashPaymentMeanIfNecessary(paymentMeans);

			if (paymentMeans.isEmpty()) {
				onException(new Exception(MsgCloud.getMessage("CashPaymentNotAvailable")));
				return;
			}
		}

		Intent intent = new Intent(this, TotalizationActivity.class);
		// The document is handed over through LargeIntentData.setLargeData, not as an intent
		// extra.
		LargeIntentData.setLargeData(controller.getCurrentDocument());

		// This path always sends documentType -1 and isBrokenSale false.
		intent.putExtra("documentType", -1);
		intent.putExtra("isBrokenSale", false);
		intent.putExtra("useDefaultPaymentMean", useDefaultPaymentMean);
		intent.putExtra("fastTotalPaymentMeanId", currentFastTotalPaymentMean);
		intent.putExtra("openCustomerSelection", openCustomerSelection);
		intent.putExtra("isMixAndMatchApplied", isMixAndMatchApplied);
		intent.putExtra("getOfferCount", mixAndMatch.getOfferCount());

		// At most one forze extra is added, chosen by totalizationTarget.
		if (totalizationTarget == TotalizationTarget.invoice) {
			intent.putExtra("forzeInvoice", true);
		}
		else if (totalizationTarget == TotalizationTarget.ticket) {
			intent.putExtra("forzeTicket", true);
		}
		else if (totalizationTarget == TotalizationTarget.deliveryNote) {
			intent.putExtra("forzeDeliveryNote", true);
		}
		else if (totalizationTarget == TotalizationTarget.order) {
			intent.putExtra("forzeSaleOrder", true);
		}
		else if (totalizationTarget == TotalizationTarget.electronicInvoice) {
			intent.putExtra("forzeElectronicInvoice", true);
		}
		else if (totalizationTarget == TotalizationTarget.contingencyInvoice) {
			intent.putExtra("forzeContingencyInvoice", true);
		}

		intent.putExtra("isOnlyCash", controller.isExternalReturnOnlyCash());

		// isPassingBy is sent only under the hair dresser license.
		if (configuration.isHairDresserLicense()) {
			intent.putExtra("isPassingBy", controller.isPassingBy());
		}

		if (controller.isLoyaltyCardAssociated() && controller.getLoyaltyCard() != null) {
			try {
				// The extra is a boolean that is true when persistLoyaltyCardCache returns
				// non-null. If it throws, the failure is audited, the extra is left out and
				// totalization still continues.
				intent.putExtra("loyaltyCardInstance", LoyaltyCardCacheManager.persistLoyaltyCardCache(this, controller.getLoyaltyCard()) != null);
			}
			catch (Exception e) {
				globalAuditManager.audit("SALE - EXCEPTION", "Exception serializing loyalty card " + e.getMessage());
			}
		}

		// The customer's bonus sold list is serialized to a string. A failure is reported through
		// onException, but the intent is still launched without it.
		if (controller.getCustomer() != null && getProductSelector().existCustomerBonusSoldListCache()) {
			try {
				BonusSoldList bonusSoldList = new BonusSoldList();
				bonusSoldList.setBonusSoldList(getProductSelector().getCustomerBonusSoldListCache());

				String customerBonusSoldList = bonusSoldList.serialize();
				intent.putExtra("customerBonusSoldList", customerBonusSoldList);
			}
			catch (Exception e) {
				onException(e);
			}
		}

		// Reset only after the value has been copied into the intent.
		currentFastTotalPaymentMean = -1;
		hasDocumentMultipleParts = controller.getSplitDocumentCount() > 1;

		boolean isOrderTicketSent = false;
		// The order ticket is finalized only when none of the following applies: a split is being
		// put on hold, the activity was cancelled, the document is in reopening mode, or
		// lockSubtotalizedSales is on and the document is subtotalized. Otherwise
		// isSettingSplitOnHold is cleared, so it affects just one totalization.
		if (!isSettingSplitOnHold && !isCancelledActivity && !controller.isReopeningMode && (!configuration.getPosTypeConfiguration().lockSubtotalizedSales || !controller.getCurrentDocument().getHeader().isSubTotalized)) {
			controller.setSaleToKitchen(false);
			// 151 is passed as the follow-up action. When this returns true, starting the activity
			// is left to case 151 of doActionAfterOrderTicket.
			isOrderTicketSent = controller.finalizeOrderTicket(151, false);
		}
		else {
			isSettingSplitOnHold = false;
		}

		if (isOrderTicketSent) {
			//The totalization activity is opened once the order ticket has been finalized
			intentForOrderTicket = intent;
		}
		else {
			// Request code 9107 is shared with the deferred launch, so both paths return through
			// the same result handling.
			startActivityForResult(intent, 9107);
		}
	}

	// Runs the step the controller recorded for after the order ticket. Values other than 150 to
	// 154 do nothing.
	private void doActionAfterOrderTicket() {
		switch (controller.getActionAfterOrderTicket()) {
			case 150:
				controller.setDocumentOnHoldAfterFiscalPrinter();
				break;

			case 151:
				// This case depends on showTotalizationActivity having stored intentForOrderTicket
				// when finalizeOrderTicket returned true.
				startActivityForResult(intentForOrderTicket, 9107);
				break;

			case 152:
				launchSplitActivity();
				break;

			case 153:
				controller.removeEmptyDocument();
				break;

			case 154:
				controller.totalizeCashAfterFiscalPrinter();
				break;
		}
	}
}
