/*
 * Runs the sale document screen and decides whether the current document may go on to payment.
 * totalize acts only in modes 1 and 6 with a current document. It cancels on an empty document, an
 * unmet delivery minimum, or a failed money laundering check. Otherwise it adds or removes the
 * delivery charge line against the free-delivery threshold, then either exports a phone order for
 * another shop or opens totalization. Each cancel path clears the controller's isTotalizing and
 * isTotalizingAfterDocumentApi flags and re-enables main menu items, so a new totalization can
 * start. onDocumentFinished later decides whether the post-finish action runs.
 */
package icg.android.document;
import android.view.View;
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
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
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
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Implements a very large set of listener interfaces so one screen instance can be registered as
 * the callback for controllers, popups, devices and services alike; results of dialogs opened
 * here, such as the message box query in checkMoneyLaunderingPrevention, return through these
 * interfaces.
 */
public class DocumentActivity extends Hilt_DocumentActivity 
                              implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener,
                                         OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
                                         OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, 
                                         OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, 
                                         OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
                                         OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener,
                                         OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
                                         View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
										 OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener,
                                         OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
                                         ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener,
                                         SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
                                         PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener,
                                         OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener,
                                         LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
                                         GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// Main menu whose items are re-enabled by number whenever totalize cancels, so the user can
	// act on the document again.
	public MainMenuDocument mainMenu;

	// Owns the current document, the sale editor and the totalization flags isTotalizing,
	// isTotalizingAfterDocumentApi and isFastTotalizing that the methods below read and reset.
	@Inject
	public DocumentController controller;
	@Inject
	public DocumentApiController documentApiController;

	// totalize compares this only against 1 and 6; any other value makes it return without doing
	// anything.
	public int currentMode; //what the user is doing in the screen
	public DocumentPopups documentPopups;

	// Used to tell whether the document's service type is delivery and whether it is a phone order
	// for a different shop.
	@Inject ServiceTypeManager serviceTypeManager; //Sale type manager

	// While true, onDocumentFinished skips the post-finish action no matter how logout is
	// configured.
	private boolean isTotalCash;
	// Read only in onDocumentFinished, where it stops the post-finish action on the main activity
	// when logout after total is configured.
	private boolean goToRoomActivity;

	// doActionAfterFinish runs when isTotalCash is false and either logoutAfterTotal is off, or
	// this is the main activity and goToRoomActivity is false. Example: logoutAfterTotal on, main
	// activity, goToRoomActivity false, so the action runs. With goToRoomActivity true instead,
	// nothing runs here.
	@Override
	public void onDocumentFinished() {
		if (!isTotalCash){
			if(!configuration.getPosTypeConfiguration().logoutAfterTotal || (isMainActivity() && !goToRoomActivity)) {
				doActionAfterFinish();
			}
		}
	}

	// Checks run in a fixed order, and the first failure returns: empty document, delivery
	// minimum, money laundering, then the delivery line adjustment and hand-off. A null document
	// or another mode returns silently, without resetting controller flags or menu items.
	public void totalize(boolean isFastTotalization) {

		// 1: normal sale mode, 6: delivery mode
		if ((currentMode == 1) || (currentMode == 6)){

			if (controller.getCurrentDocument() != null){

				// The empty check is bypassed when mix and match is enabled and the header has a
				// customer. In that case even an empty document continues to the delivery and
				// money laundering checks.
				if (!(configuration.getLocalConfiguration().hasMixAndMatch && controller.getCurrentDocument().getHeader().hasCustomer()) && controller.getCurrentDocument().isEmpty()) {

					globalAuditManager.audit("SALE - TOTAL CANCELED", "Document is empty", controller.getCurrentDocument());

					// Clearing both flags stops the controller from treating a totalization as
					// still in progress after this cancel.
					controller.isTotalizing = false;
					controller.isTotalizingAfterDocumentApi = false;

					// Item 21 follows controller.isTicketEnabled() instead of being forced on, so
					// ticket availability is kept as the controller decides.
					mainMenu.setItemEnabled(10, true);
					mainMenu.setItemEnabled(22, true);
					mainMenu.setItemEnabled(27, true);
					mainMenu.setItemEnabled(30, true);
					mainMenu.setItemEnabled(21, controller.isTicketEnabled());
					mainMenu.setItemEnabled(28, true);
					mainMenu.setItemEnabled(29, true);
					mainMenu.setItemEnabled(11, true);
					mainMenu.setItemEnabled(25, true);
					return;
				}

				// Blocks on two cases. In mode 6 a positive delivery minimum above the net amount
				// blocks: minimum 15, net 12 blocks, net 15 passes. For a delivery service type, a
				// net below either the omnichannel minimum or the document's zone minimum blocks.
				if ((currentMode == 6 && controller.getDeliveryData() != null && controller.getDeliveryData().minOrderAmount > 0.0 && controller.getDeliveryData().minOrderAmount > getCurrentDocument().getHeader().getNetAmount().doubleValue())
						|| (serviceTypeManager.isDelivery(getCurrentDocument().getHeader().serviceTypeId) && ((controller.getOmnichannelData()!=null && controller.getOmnichannelData().minOrderAmount > getCurrentDocument().getHeader().getNetAmount().doubleValue()) || (getCurrentDocument().minZoneAmount > getCurrentDocument().getHeader().getNetAmount().doubleValue())))) {

					// The message text carries a %1 placeholder that is filled with the minimum
					// amount and currency initials below.
					String message = MsgCloud.getMessage("MinPriceDelivery");

					// The amount shown comes from the mode 6 delivery data first. For a delivery
					// service type it comes from omnichannel data whenever that exists, otherwise
					// from the zone minimum.
					double amount = 0;
					if(currentMode == 6 && controller.getDeliveryData()!=null){
						amount = controller.getDeliveryData().minOrderAmount;
					} else if (serviceTypeManager.isDelivery(getCurrentDocument().getHeader().serviceTypeId)){
						if(controller.getOmnichannelData()!=null) amount = controller.getOmnichannelData().minOrderAmount;
						else amount = getCurrentDocument().minZoneAmount;
					}
					// amount is a double, so 15 prints as "15.0". With initials "X" the text
					// becomes "X 15.0" when initialsBefore is set, else "15.0 X".
					if (configuration.getDefaultCurrency().initialsBefore)
						message = message.replace("%1", configuration.getDefaultCurrency().getInitials() + " " + amount);
					else
						message = message.replace("%1", amount + " " + configuration.getDefaultCurrency().getInitials());

					// The audit record keeps the filled-in message, so the log shows the exact
					// minimum that was not reached.
					globalAuditManager.audit("SALE - TOTAL CANCELED", "Delivery conditions not met. " + message, controller.getCurrentDocument());

					showMessage(MsgCloud.getMessage("Warning"), message);

					mainMenu.setItemEnabled(10, true);
					mainMenu.setItemEnabled(22, true);
					mainMenu.setItemEnabled(27, true);
					mainMenu.setItemEnabled(30, true);
					mainMenu.setItemEnabled(21, controller.isTicketEnabled());
					mainMenu.setItemEnabled(28, true);
					mainMenu.setItemEnabled(29, true);

					controller.isTotalizing = false;
					controller.isTotalizingAfterDocumentApi = false;

					return;
				}

				// On failure checkMoneyLaunderingPrevention has already shown its own message;
				// only menu state and the two totalizing flags are restored here.
				if (!checkMoneyLaunderingPrevention()) {

					globalAuditManager.audit("SALE - TOTAL CANCELED", "Money laundering conditions not met", controller.getCurrentDocument());

					mainMenu.setItemEnabled(10, true);
					mainMenu.setItemEnabled(22, true);
					mainMenu.setItemEnabled(27, true);
					mainMenu.setItemEnabled(30, true);
					mainMenu.setItemEnabled(28, true);
					mainMenu.setItemEnabled(29, true);
					mainMenu.setItemEnabled(11, true);
					mainMenu.setItemEnabled(25, true);

					controller.isTotalizing = false;
					controller.isTotalizingAfterDocumentApi = false;
					return;
				}

				// Free delivery threshold for mode 6. The comparison is strict: with a threshold
				// of 30, a net of 35 removes the delivery line, while a net of exactly 30 adds it.
				if (currentMode == 6 && controller.getDeliveryData() != null && controller.getDeliveryData().minOrderAmountFreeDelivery > 0.0) { //If min free amount is reached, the delivery expenses are eliminated

					if (controller.getDeliveryData().minOrderAmountFreeDelivery < controller.getCurrentDocument().getHeader().getNetAmount().doubleValue())
						controller.getSaleEditor().removeDeliveryAmountLine();
					else
						controller.getSaleEditor().addDeliveryAmountLine();

				}else if (serviceTypeManager.isDelivery(getCurrentDocument().getHeader().serviceTypeId) && controller.getCurrentDocument().minOrderAmountFreeDelivery > 0 && controller.getCurrentDocument().zoneProductId > 0 && controller.getCurrentDocument().zoneProductSizeId > 0) {

					// Compares the net amount without the delivery line, so the delivery charge
					// itself cannot push the total over the threshold. This branch needs both the
					// zone product and size ids above zero, because they identify the line to add
					// or remove.
					if (controller.getCurrentDocument().minOrderAmountFreeDelivery < controller.getNetAmountExcludingDelivery(controller.getCurrentDocument()))
						controller.getSaleEditor().removeDeliveryAmountLine(controller.getCurrentDocument().zoneProductId, controller.getCurrentDocument().zoneProductSizeId);
					else
						controller.getSaleEditor().addDeliveryAmountLine(controller.getCurrentDocument().zoneProductId, controller.getCurrentDocument().zoneProductSizeId);

				}

				// Phone orders for another shop are exported instead of opening the totalization
				// screen. The fast flag is passed on only in the normal path.
				if (serviceTypeManager.isPhoneOrderForOtherShop(configuration.getShop().shopId, controller.getCurrentDocument())){
					exportPhoneOrdersForOtherShop();
				}else{
					showTotalizationActivity(false, false, false, isFastTotalization);
				}
			}
		}
	}

	// Returns false when the sale must stop. The no-customer and missing-fiscal-ID paths clear all
	// three totalizing flags, while the cash limit paths clear only isFastTotalizing. totalize
	// then clears the other two on false.
	private boolean checkMoneyLaunderingPrevention(){
		boolean result = true;

		// -> Check for prevention of money laundering
		boolean checkRequired = !(controller.isFastTotalizing && useDefaultPaymentMean()); // Skipped on fast totalization with the default payment mean
		BigDecimal docTotalAmount = controller.getCurrentDocument().getHeader().getNetAmount(); // Document amount

		// The amount compared with the ticket threshold is computed by the document and depends on
		// whether the configuration is for Colombia.
		boolean exceedMaxAmountToGenerateTicket = configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(controller.getCurrentDocument().getAmountToGenerateTicket(configuration.isColombia())); // Document amount has exceeded request threshold
		boolean exceedMaxCashAmountResidents = configuration.getShopConfiguration().exceedMaxCashAmountResidents(docTotalAmount); // Document amount has exceeded maximum for cash sale - Residents
		boolean exceedMaxCashAmountNonResidents = configuration.getShopConfiguration().exceedMaxCashAmountNonResidents(docTotalAmount); // Document amount has exceeded maximum for cash sale - Non residents
		boolean exceedMaxCashAmountForJuridicPersons = configuration.getShopConfiguration().exceedMaxCashAmountForJuridicPersons(docTotalAmount); // Document amount has exceeded maximum for cash sale - Juridic persons

		// The juridic person limit is not part of this gate. If only that limit is exceeded,
		// nothing is checked, and the juridic check below runs only when one of the other three
		// limits is also exceeded.
		if (checkRequired && (exceedMaxAmountToGenerateTicket || exceedMaxCashAmountResidents || exceedMaxCashAmountNonResidents)) {

			boolean hasCustomer = controller.getCurrentDocument().getHeader().hasCustomer();
			Customer customer = controller.getCurrentDocument().getHeader().getCustomer();

			// Blocks when the ticket threshold is exceeded and either there is no customer while
			// fast totalizing or without an active document API module, or the customer's fiscal
			// ID is empty. A Swiss customer under a Switzerland configuration is exempt from the
			// empty fiscal ID rule.
			if ((exceedMaxAmountToGenerateTicket && !hasCustomer && (controller.isFastTotalizing || !(documentApiController != null && documentApiController.isModuleActive()))) || exceedMaxAmountToGenerateTicket && hasCustomer && customer.getFiscalId().isEmpty() && (!configuration.isSwitzerland() || customer.countryCode != Country.Switzerland.getCountryId())) {
				/* Document amount has exceeded the maximum amount for generate a ticket and customer has no associated fiscal ID */

				if (!hasCustomer) { // Customer not associated with document. Fiscal ID not registered and maximum amount for generate a ticket exceeded
					// The query's answer arrives later through the message box listener callbacks
					// rather than here. The progress dialog is hidden because the totalization is
					// abandoned at this point.
					documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaxAmountToGenerateTicketExceed"), 9156, MsgCloud.getMessage("Accept"), 1, 525, MsgCloud.getMessage("Cancel"), 2, false);

					controller.isFastTotalizing = false;
					controller.isTotalizing = false;
					controller.isTotalizingAfterDocumentApi = false;
					hideProgressDialog();
				} else { // Customer is associated and fiscal ID is not registered
					showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerWithoutFiscalId"));
					controller.isFastTotalizing = false;
					controller.isTotalizing = false;
					controller.isTotalizingAfterDocumentApi = false;
				}
				result = false;
			} else if (controller.isFastTotalizing) {
				if (exceedMaxCashAmountResidents || exceedMaxCashAmountNonResidents) {
					// Maximum amount exceeded for cash sales to resident or non-resident people
                    boolean isResident = customer == null || customer.isResident(configuration.getShop().getCountryIsoCode());

					// Only the limit matching the customer's residency matters. Example: a
					// non-resident customer with only the residents' limit exceeded is not blocked
					// here.
					if ((isResident && exceedMaxCashAmountResidents) || (!isResident && exceedMaxCashAmountNonResidents)) {
						showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaxCashAmountExceed"));
						controller.isFastTotalizing = false;
						return false;
					}
				}
				// Requires a customer, because the juridic check cannot apply to an anonymous
				// sale, and the document must exceed the juridic persons' cash limit.
				if (customer != null && exceedMaxCashAmountForJuridicPersons && customer.isJuridicPerson()) {
					// Maximum amount exceeded for cash sales to juridic person
					showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaxCashAmountExceed"));
					controller.isFastTotalizing = false;
					return false;
				}

			}
		}

		// Still true when no limit was exceeded, when checks were skipped for fast totalization
		// with the default payment mean, or when every condition passed.
		return result;
	}
}
