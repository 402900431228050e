/*
 * Handles the result of the customer selection screen inside the sale document activity and
 * decides how the sale continues. On success it rebuilds a Customer from the returned Intent
 * extras and attaches it to the shared DocumentController. It then either opens the combine
 * screen, puts the document on hold, or resumes the flow recorded in customerSelectionReason
 * (omnichannel product, delivery, pickup, reservation, totalization or loyalty card loading). On
 * cancel it clears the totalization flags, re-enables the total options and reloads the customer
 * already on the document. The activity's fields hold the state that these callbacks and the other
 * listener methods share.
 */
package icg.android.document;
import android.content.Intent;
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
import icg.android.database.models.customer.ColombiaCustomerValidator;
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
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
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
import icg.android.saleCombine.SaleCombineActivity;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener,
		OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, 
		OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
		OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, 
		OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener,
		OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
		OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener,
		OnSellerPopupListener, OnServiceErrorListener,
		KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener,
		OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
		OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
		KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
		DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener,
		OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener,
		OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
		PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener,
		SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
		PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
		OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener,
		OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener,
		LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// Filled in by dependency injection, so it must not be used before injection has run in the
	// activity lifecycle; every branch below reads and changes the current document through it.
	@Inject
	public DocumentController controller;

	// views
	public ReceiptViewer receiptViewer;
	// Refreshed after a customer is set and, in mode 1 with a retail license, asked to enable the
	// customer options for the selected customer.
	protected TotalToolbar totalToolbar;

	// Carries currentServiceTypeId, which the delivery and pickup branches read as the service
	// type to open and then set back to 0.
	@Inject
	ServiceTypeManager serviceTypeManager;

	// Run from the totalization branch once a valid customer has been chosen.
	public BeforeTotalProcess beforeTotalProcess;
	private DiscountReason discountReason;

	// Set to 3 just before the document is put on hold after a customer is selected.
	private int exitTarget;

	// Compared with 1 to decide whether the total toolbar's customer options are enabled after a
	// selection.
	public int currentMode;

	// Records why customer selection was opened; the result handler branches on its ordinal, and
	// most branches, as well as the cancel path, set it back to none.
	private CustomerSelectionReason customerSelectionReason;
	// Given the value 10 just before a customer's discount reason is applied, so it is already set
	// when onDiscountReasonSelected runs.
	private int targetDiscount;
	// Replaced with a new Customer on every successful selection; the controller and the views
	// below receive this instance.
	private Customer currentCustomer;

	// Cleared when customer selection is cancelled, so a later omnichannel flow does not totalize
	// on its own.
	private boolean mustTotalizeAfterOmnichannel; //omnichannels sales
	// Set true by the omnichannel, delivery and pickup branches when both loyalty modules are
	// enabled, and reset to false by the default branch, which loads the cards directly instead.
	private boolean mustShowLoyaltyCards;

	// Called with the result of the customer selection activity. Anything other than RESULT_OK
	// with a non-null Intent counts as a cancellation and goes to the else branch. Missing string
	// or serializable extras come back as null, and missing numeric or boolean extras take the
	// defaults given here.
	private void onCustomerSelected(int resultCode, Intent data){
		if (resultCode == RESULT_OK && data != null) {
			//we first retrieve the customer from the new activity.
			currentCustomer = new Customer();
			currentCustomer.customerId = data.getIntExtra("customerId", 0);
			currentCustomer.contactId = data.getIntExtra("contactId", 0);
			currentCustomer.setName(data.getStringExtra("customerName"));
			currentCustomer.contactTypeId = data.getIntExtra("contactTypeId", 0);
			currentCustomer.gender = data.getIntExtra("gender", 0);
			currentCustomer.setFiscalIdDocumentType(data.getIntExtra("fiscalDocumentType", 0));
			currentCustomer.setFiscalId(data.getStringExtra("fiscalId"));
			currentCustomer.setEmail(data.getStringExtra("email"));
			currentCustomer.sendDocumentsByEmail = data.getBooleanExtra("sendDocumentByEmail", false);
			currentCustomer.sendServiceConfirmation = data.getBooleanExtra("sendServiceConfirmation", false);
			currentCustomer.setPostalCode(data.getStringExtra("postalCode"));
			currentCustomer.setAddress(data.getStringExtra("address"));
			currentCustomer.setRoadNumber(data.getStringExtra("roadNumber"));
			currentCustomer.setBlock(data.getStringExtra("block"));
			currentCustomer.setStairCase(data.getStringExtra("stairCase"));
			currentCustomer.setFloor(data.getStringExtra("floor"));
			currentCustomer.setDoor(data.getStringExtra("door"));
			currentCustomer.setCity(data.getStringExtra("city"));
			currentCustomer.setState(data.getStringExtra("state"));
			currentCustomer.setPhone(data.getStringExtra("phone"));
			currentCustomer.invoice = data.getBooleanExtra("isInvoice", false);
			currentCustomer.electronicInvoice = data.getBooleanExtra("electronicInvoice", false);
			currentCustomer.billWithoutTaxes = data.getBooleanExtra("billWithoutTaxes", false);
			currentCustomer.setObservations(data.getStringExtra("observations"));
			currentCustomer.discountReasonId = data.getIntExtra("discountReasonId", 0);

			// Turns an absent or empty taxExemption string into a null BigDecimal. Otherwise the
			// text is parsed to a double through DecimalUtils and wrapped in a BigDecimal, so "21"
			// becomes a BigDecimal of 21.
			String customerTaxExemption = data.getStringExtra("taxExemption");
			double customerDoubleTaxExemption = DecimalUtils.getDoubleValue(customerTaxExemption);
			currentCustomer.taxExemption = (customerTaxExemption != null && !customerTaxExemption.isEmpty()) ? new BigDecimal(customerDoubleTaxExemption) : null;
			currentCustomer.setNumeroOrdenCompraExenta(data.getStringExtra("hndNumOCExenta"));
			currentCustomer.setNumeroConstanciaRegistroExonerado(data.getStringExtra("hndNumRegExonerado"));
			currentCustomer.setNumeroRegistroSAG(data.getStringExtra("hndNumRegSAG"));

			currentCustomer.billRegimeId = data.getIntExtra("billRegimeId", 0);
			currentCustomer.exemptTaxId = data.getIntExtra("exemptTaxId", 0);

			currentCustomer.countryId = data.getStringExtra("countryId");
			currentCustomer.setCountryName(data.getStringExtra("countryName"));
			currentCustomer.countryCode = data.getIntExtra("countryCode", -1);
			currentCustomer.stateId = data.getStringExtra("stateId");
			currentCustomer.cityId = data.getStringExtra("cityId");
			currentCustomer.responsabilitiesId = data.getStringExtra("responsabilitiesId");
			currentCustomer.applyLinkedTax = data.getBooleanExtra("applyLinkedTax", false);
			// getSerializableExtra returns null when the extra is absent, so birthDate, taxes and
			// alerts may be set to null here.
			currentCustomer.setBirthDate((Date) data.getSerializableExtra("birthDate"));

			currentCustomer.setOriginTypeId(data.getIntExtra("originTypeId", 0));
			currentCustomer.setOriginShopId(data.getIntExtra("originShopId", 0));
			currentCustomer.setOriginShopName(data.getStringExtra("originShopName"));
			currentCustomer.setTaxes((List) data.getSerializableExtra("taxes"));
			currentCustomer.setAlerts((List) data.getSerializableExtra("alerts"));
			// The customer type is copied only when all three extras are present, so a partial set
			// leaves the type returned by getCustomerType() as it was.
			if(data.hasExtra("customerTypeId") && data.hasExtra("customerTypeName") && data.hasExtra("customerTypeColor")){
				currentCustomer.getCustomerType().customerTypeId = data.getIntExtra("customerTypeId", 0);
				currentCustomer.getCustomerType().setName(data.getStringExtra("customerTypeName"));
				currentCustomer.getCustomerType().setColor(data.getStringExtra("customerTypeColor"));
			}

			// Defaults to -1 when the extra is absent. getPriceListValid maps the id, and only a
			// positive result builds a new PriceList, so a result of 0 or below leaves priceList
			// unassigned here.
			int priceListId = data.getIntExtra("priceListId", -1);
			priceListId = controller.getPriceListValid(priceListId);
			if (priceListId > 0) {
				currentCustomer.priceList = new PriceList();
				currentCustomer.priceList.priceListId = priceListId;
			}

			// Only these license types show the customer name on the receipt viewer at this point;
			// the other refreshes happen further down.
			if (configuration.isHiOrderLicense() || hasVerticalScreenRetailLicense()) {
				receiptViewer.setCustomerName(currentCustomer.getName());
			}

			// Formatting runs before the audit and before setCustomer, so the controller and the
			// audit log both see the formatted customer.
			if (configuration.isColombia())
				ColombiaCustomerValidator.formatCustomer(currentCustomer);

			globalAuditManager.audit("SALE - CUSTOMER SELECTED", currentCustomer.getName(), controller.getCurrentDocument());

			// With these licenses the customer is not applied in place. Either a combine screen
			// opens or the document is put on hold with the new customer, and the selection-reason
			// switch below is skipped entirely.
			if (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) {
				if (customerSelectionReason == CustomerSelectionReason.combineSale) {
					// The null check must come first because customerId on the header is an
					// Integer. Comparing it with the int customerId unboxes it and would throw on
					// null. When the header already holds the same customer, nothing happens.
					if(controller.getCurrentDocument().getHeader().customerId == null || currentCustomer.customerId != controller.getCurrentDocument().getHeader().customerId){
						globalAuditManager.audit("SALE - OPEN COMBINE SCREEN", "Combine sales from different customers", controller.getCurrentDocument());
						Intent saleCombineIntent = new Intent(DocumentActivity.this, SaleCombineActivity.class);
						// The source alias is "ID-" followed by customerId formatted by
						// getIntAsStringWithZeros with width 7, and the target is the current
						// document id as text.
						saleCombineIntent.putExtra("sourceAlias", "ID-" + DecimalUtils.getIntAsStringWithZeros(currentCustomer.customerId, 7));
						saleCombineIntent.putExtra("targetId", controller.getCurrentDocument().getHeader().getDocumentId().toString());
						// The combine screen reports back through onActivityResult with request
						// code 205.
						startActivityForResult(saleCombineIntent, 205);
					}
				} else {
					exitTarget = 3;
					// The customer is attached to the controller before the hold call, so the
					// document placed on hold already carries it.
					controller.setCustomer(currentCustomer);
					setDocumentOnHold();
				}
			} else {
				// The standard path sets the customer first, so the discount lookup, the refreshes
				// and the follow-up flows below all work on a document that already has it.
				controller.setCustomer(currentCustomer);

				// A discountReasonId of 0 means no discount. A non-zero id whose reason is not
				// found by the controller is ignored without any message.
				if (currentCustomer.discountReasonId != 0) {
					DiscountReason discountReason = controller.getDiscountReason(currentCustomer.discountReasonId);
					if (discountReason != null) {
						globalAuditManager.audit("SALE - DISCOUNT REASON ASSIGNED", "Selected customer has discount", controller.getCurrentDocument());
						targetDiscount = 10;
						onDiscountReasonSelected(discountReason);
					}
				}

				// Both views are refreshed after setCustomer and after any discount, so they show
				// the customer and the recalculated totals.
				totalToolbar.refresh();
				receiptViewer.refresh();

				if(currentMode == 1 && configuration.isRetailLicense() && totalToolbar.hasCustomerDetailDashboards(user))
					totalToolbar.enableCustomerOptions(currentCustomer);

				// cases are positions of the selection reason in CustomerSelectionReason
				switch (customerSelectionReason.ordinal()) {
					// This branch resumes adding the omnichannel product that was waiting for a
					// customer. The loyalty card flag is raised first so the continuation can see
					// it.
					case 3:
						globalAuditManager.audit("SALE - ADD OMNICHANNEL PRODUCT", "Continue omnichannel after customer selection", controller.getCurrentDocument());

						//si tenemos suscrita la licencia loyalty y modulo loyalty debemos mostrar la pantalla de tarjetas del cliente para elegir una
						if(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule())
							mustShowLoyaltyCards = true;

						// customerSelectionReason is reset only after the continuation call, so
						// that call can still read the original reason.
						continueAddingOmnichannelProductAfterCustomerSelected();
						customerSelectionReason = CustomerSelectionReason.none;
						break;
					// Opens the omnichannel screen with the pending service type, or 3 when none
					// is pending. The pending type is then cleared so a later selection does not
					// reuse it.
					case 4:
						globalAuditManager.audit("SALE - OPEN DELIVERY SCREEN", "Continue delivery after customer selection", controller.getCurrentDocument());

						//si tenemos suscrita la licencia loyalty y modulo loyalty debemos mostrar la pantalla de tarjetas del cliente para elegir una
						if(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule())
							mustShowLoyaltyCards = true;

						// A currentServiceTypeId of 0 or below falls back to 3; for example, a
						// pending id of 5 opens type 5.
						showOmniChannelActivity(serviceTypeManager.currentServiceTypeId > 0?serviceTypeManager.currentServiceTypeId:3, 0);
						serviceTypeManager.currentServiceTypeId = 0;
						break;
					// Same as the delivery branch, but the fallback service type is 6. Here
					// customerSelectionReason is also reset to none.
					case 5:
						globalAuditManager.audit("SALE - OPEN PICKUP SCREEN", "Continue pickup after customer selection", controller.getCurrentDocument());

						//si tenemos suscrita la licencia loyalty y modulo loyalty debemos mostrar la pantalla de tarjetas del cliente para elegir una
						if(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule())
							mustShowLoyaltyCards = true;

						showOmniChannelActivity(serviceTypeManager.currentServiceTypeId > 0?serviceTypeManager.currentServiceTypeId:6, 0);
						customerSelectionReason = CustomerSelectionReason.none;
						serviceTypeManager.currentServiceTypeId = 0;
						break;
					// Opens the sale order screen once a customer exists, then clears the
					// selection reason.
					case 6:
						globalAuditManager.audit("SALE - OPEN RESERVATION SCREEN", "Continue reservation after customer selection", controller.getCurrentDocument());
						showSaleOrderActivity();
						customerSelectionReason = CustomerSelectionReason.none;
						break;
					// Totalization resumes only if the controller accepts the customer; otherwise
					// the flow stops here, and the user is left on the sale.
					case 7:
						globalAuditManager.audit("SALE - CONTINUE TOTALIZATION PROCESS", "Continue Totalization process after customer selection", controller.getCurrentDocument());
						if (controller.isValidCustomer())
							beforeTotalProcess.execute(this);
						break;
					// Covers every other selection reason. Loyalty cards are loaded right away
					// rather than deferred, which is why mustShowLoyaltyCards is forced to false.
					default:
						mustShowLoyaltyCards = false;
						//si tenemos suscrita la licencia loyalty debemos cargar las tarjetas
						if(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
							globalAuditManager.audit("SALE - LOAD LOYALTY CARDS", "Load loyalty cards after customer selection", controller.getCurrentDocument());
							controller.loadCustomerLoyaltyCards(currentCustomer.customerId);
						}

						// Optionally shows the customer's most purchased products after the
						// loyalty cards have been requested.
						if(useCustomerMostPurchasedProductsFrame()){
							showCustomerMostPurchasedProductsFrameForSale();
						}
						break;
				}
			}

		} else {
			//the customer selection has been cancelled
			if(customerSelectionReason == CustomerSelectionReason.totalize)
				cancelOffers(); //to cancel the offers that may have been applied

			globalAuditManager.audit("SALE - CUSTOMER SELECTION CANCELED", "", controller.getCurrentDocument());

			// Every totalization flag is cleared and the total options are re-enabled, so a
			// cancelled selection does not leave the sale stuck mid-totalization with its total
			// buttons disabled.
			customerSelectionReason = CustomerSelectionReason.none;
			mustTotalizeAfterOmnichannel = false;
			controller.isFastTotalizing = false;
			controller.isTotalizing = false;
			controller.isTotalizingAfterDocumentApi = false;
			this.setTotalOptionsEnabled(true);
			// Lines selected for the aborted action are unselected so they do not stay highlighted
			// or carry over into the next action.
			controller.getCurrentDocument().getLines().unSelectAllLines();

			//if the document still has a customer, reload it to pick up possible changes
			if(controller.getCurrentDocument().getHeader().customerId != null && controller.getCurrentDocument().getHeader().customerId > 0) {
				globalAuditManager.audit("SALE - RELOAD CURRENT CUSTOMER", "Reload current customer. Looking for changes", controller.getCurrentDocument());
				controller.loadCustomer(controller.getCurrentDocument().getHeader().customerId);
			}
		}

		//in mix and match licenses we refresh the main menu
		if(configuration.getLocalConfiguration().hasMixAndMatch)
			updateMainMenu(controller.getCurrentDocument());
	}
}
