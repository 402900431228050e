/*
 * Hosts the document editing screen and its header menu. The activity gets its document
 * controller, document API controller and cloud document loader by injection, and implements many
 * listener interfaces so popups, devices and services can call back into the same instance. The
 * method shown turns a header menu option number into an action. It checks numeric ranges first,
 * then a switch of fixed codes. Most branches write an audit entry for the current document
 * through globalAuditManager, then open a popup, launch an activity for a result or call the
 * controller. Fields such as currentMode, targetDiscount, targetWarehouse, sellerSelectionTarget
 * and lineEditingSerialNumbers are set here before the follow-up flow starts.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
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
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.dashboards.Dashboards;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinter;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.ActivityLauncher;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.serialNumber.SerialNumberActivity;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.math.BigDecimal;

import javax.inject.Inject;

public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener,
	    OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
	    OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener,
		OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, 
		OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
		OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener,
		OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
		OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
		PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, 
		OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, 
		PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
		ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, 
		OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, 
		PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// Holds the document state used by every menu branch: getCurrentDocument(), the isTotalizing
	// and isFastTotalizing flags, isParkingDocument and the line selection helpers.
	@Inject
	public DocumentController controller;
	// Although injected, it is still null-checked before document API options run. When it is
	// null, options 10001 to 999999 fall through to the switch, match no case and do nothing.
	@Inject
	public DocumentApiController documentApiController;
	// Used only by the kitchen state option, which passes it the current document id.
	@Inject
	CloudDocumentLoader documentLoader;
	
	// Compared with RetailView.documentGrid at the end of the menu dispatch to decide whether the
	// numeric keyboard is shown again.
	protected RetailView retailView;
	public DocumentPopups documentPopups;

	protected NumericKeyboard keyboard;
	// Option 152 resets its label design to 0 and, in the same step, clears the design name shown
	// by receiptViewer so the two stay in agreement.
	private PackagingLabelPrinter packagingLabelPrinter;

	public ReceiptViewer receiptViewer;
	
	// Set to cashier just before the seller list activity opens, so the field records what the
	// pending seller selection is for.
	private SellerSelectionTarget sellerSelectionTarget;
	// Optional: when it is null, option 200 skips the modify sale call and writes no audit entry.
	private FiscalPrinter fiscalPrinter;

	// Mode number read by several options. A value of 12 swaps in the packaging-label price list
	// selector, 5 sends provider selection to all lines, and 1 refreshes the customer screen after
	// a service type change.
	public int currentMode;

	// Set to 10 by the discount option before applyDiscountReasons runs, so the value is already
	// in place during that flow.
	private int targetDiscount;
	// Set to 50 by option 145 before the shop warehouses popup is shown.
	private int targetWarehouse;
	// Raised by the march order option before marchOrder() is called, so it is already true while
	// that call runs. Nothing in this method resets it.
	private boolean isMarchingOrder;

	// Filled by options 150 and 151 through setLineEditingSerialNumbers and then read into the
	// intent. The setter must therefore run first. The field is null when the document has no
	// lines.
	private DocumentLine lineEditingSerialNumbers;

	// The order of checks matters. Codes of 1000000 and above go to Dashboards before the >10000
	// test, so 1000005 never reaches the document API. Codes 10001 to 999999 go to the document
	// API when its controller exists, and 200 goes to the fiscal module. Everything else,
	// including exactly 10000, reaches the switch, where an unknown code does nothing. The
	// keyboard check at the end runs after every branch.
	private void executeHeaderMenuOption(int option) {
		if(option >= 1000000) {
			// Dashboards receives the raw option value together with the configuration, user and
			// audit manager. No offset is removed here.
			Dashboards.executeOption(this, option, configuration, user, 0,globalAuditManager);
		}
		else if(option > 10000 && documentApiController != null) {
			// Document API actions are refused while a normal or fast totalization is running.
			// Both outcomes are audited against the current document, so the log shows discarded
			// clicks too.
			if (!controller.isTotalizing && !controller.isFastTotalizing) {
			globalAuditManager.audit("SALE - LAUNCH DOCUMENT API", "Header menu click (Modify Document)", controller.getCurrentDocument());
			// The API option index is the menu code minus 10000; for example, 10003 runs index 3.
			// It runs in ManualExecution behavior, with this activity passed as the listener for
			// the result.
			documentApiController.processSpecificDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.ManualExecution, option - 10000, this);
		}
			else {
				globalAuditManager.audit("SALE - LAUNCH DOCUMENT API", "Event discarded while totalizing. Header menu click (Modifiy document)", controller.getCurrentDocument());
				// The refusal message uses the application context, so the toast does not depend
				// on this activity's window state.
				Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableDuringTotal"), Toast.LENGTH_SHORT).show();
			}
		}
		else if (option == 200) {//modify sale
			// Only the fiscal printer branch guards on a null object. Without a fiscal printer,
			// option 200 has no effect at all.
			if (fiscalPrinter != null) {
			globalAuditManager.audit("SALE - FISCAL MODULE > MODIFY SALE", "", controller.getCurrentDocument());
			fiscalPrinter.modifySale(this, this, controller.getCurrentDocument());
			}
		}
		else {
			switch (option) {
			case 100: // customer selection
					// Changing the customer is blocked during either kind of totalization,
					// mirroring the document API rule above. Here the toast is shown before the
					// discard is audited.
					if (!controller.isTotalizing && !controller.isFastTotalizing) {
						globalAuditManager.audit("SALE - CUSTOMER SELECTION", "Header menu click", controller.getCurrentDocument());
						selectCustomer(CustomerSelectionReason.changeCustomer);
					}
					else {
						Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableDuringTotal"), Toast.LENGTH_SHORT).show();
						globalAuditManager.audit("SALE - CUSTOMER SELECTION", "Header menu click. Event discarded (totalizing) ", controller.getCurrentDocument());
					}
					break;
			case 101: // set priceList
					globalAuditManager.audit("SALE - SET PRICELIST", "Header menu click", controller.getCurrentDocument());
					// In mode 12 the packaging-label price list selector replaces the normal one.
					// Every other mode, including 0, gets showPriceListSelector.
					if (currentMode == 12)
						showPriceListSelectorForLabelsPackaging();
					else
						showPriceListSelector();
					break;
			case 102: // split screen
					// Options 102 and 103 are gated by isBasicLicense, while later options use the
					// local isLiteMode flag. A restricted configuration gets the lite message box
					// with the matching feature URL instead of the action.
					if (configuration.isBasicLicense()) {
						documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.documentSplit, configuration);
					} else {
						globalAuditManager.audit("SALE - OPEN SPLIT SCREEN", "Header menu click", controller.getCurrentDocument());
						executeSplitActivity();
					}
					break;
		case 103: // new split doc
					if (configuration.isBasicLicense()) {
						documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.documentNewFraction, configuration);
					} else {
						globalAuditManager.audit("SALE - NEW SPLIT DOC", "Header menu click", controller.getCurrentDocument());
						// The new split document is created directly by the controller; no
						// activity is opened, unlike option 102.
						controller.newSplitDocument();
					}
					break;
		case 104: // set discount
					globalAuditManager.audit("SALE - SET DISCOUNT", "Header menu click", controller.getCurrentDocument());
					targetDiscount = 10;
					// The full line list of the current document is passed, with targetDiscount
					// already set to 10 by the line before.
					applyDiscountReasons(controller.getCurrentDocument().getLines());
					break;
		case 105: // set covers
					globalAuditManager.audit("SALE - SET COVERS", "Header menu click", controller.getCurrentDocument());
					askForCovers();
					break;
				case 106: // selectAllLines
					globalAuditManager.audit("SALE - SELECT ALL LINES", "Header menu click", controller.getCurrentDocument());
					// Selection happens in the controller; the screen updates through the
					// controller's own listener callbacks rather than here.
					controller.selectAllLines();
					break;
		case 107: // take away
					globalAuditManager.audit("SALE - SET TAKEAWAY", "Header menu click", controller.getCurrentDocument());
					// The same process handles both service type options, called with 2 here and 1
					// for option 108. The customer screen is refreshed only in mode 1, after the
					// change has been applied.
					ChangeServiceTypeProcess.INSTANCE.execute(this, 2);
				    if (currentMode == 1)
					   showDocumentOnCustomerScreen(controller.getCurrentDocument());
					break;
		case 108: // local service type
					globalAuditManager.audit("SALE - SET LOCAL SERVICE TYPE", "Header menu click", controller.getCurrentDocument());
					ChangeServiceTypeProcess.INSTANCE.execute(this, 1);
					if (currentMode == 1)
						showDocumentOnCustomerScreen(controller.getCurrentDocument());
					break;
		case 109: // march order
					// No audit entry is written for this option. The flag is set first so
					// marchOrder() can already see it.
					isMarchingOrder = true;
					marchOrder();
					break;
		case 110: // Invoice Service Charge
					globalAuditManager.audit("SALE - EDIT SERVICE CHARGE", "Header menu click", controller.getCurrentDocument());
					// The numeric keyboard is shown and then a percentage keyboard popup starting
					// at 20. Its title comes from the ServiceCharge message localized with the
					// configuration's country ISO code.
					keyboard.show();
					documentPopups.getKeyboardPopup().show(KeyboardPopupType.PERCENTAGE, 20);
					documentPopups.getKeyboardPopup().setTitle(MsgCloud.getLocalizedMessage("ServiceCharge", configuration.getCountryIsoCode()));
					break;
				case 111: // kitchen state
					globalAuditManager.audit("SALE - SET KITCHEN STATE", "Header menu click", controller.getCurrentDocument());
					// Only the document id is handed to the loader; nothing is received or awaited
					// in this branch.
					documentLoader.getKitchenStateSale(controller.getCurrentDocument().getHeader().getDocumentId());
					break;
				case 112: // Combine sale
					if (configuration.getLocalConfiguration().isLiteMode)
						documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.documentCombine, configuration);
					else {
						globalAuditManager.audit("SALE - COMBINE SALE", "Header menu click" , controller.getCurrentDocument());
						// Combining reuses customer selection with the combineSale reason, so the
						// customer chosen later decides which sale is combined.
						selectCustomer(CustomerSelectionReason.combineSale);
					}
					break;
				case 113: // select Provider
					globalAuditManager.audit("PURCHASE - SELECT PROVIDER", "Header menu click", controller.getCurrentDocument());
					// In mode 5 the chosen provider targets all lines. In other modes the
					// no-argument overload is used.
					if (currentMode == 5)
						 selectProvider(ProviderSelectionTarget.allLines);
					else
						selectProvider();
					 break;
				case 115: // choose warehouse
					globalAuditManager.audit("SALE - SET WAREHOUSE", "Header menu Click", controller.getCurrentDocument());
					selectWareHouse();
					break;
				case 116: // choose Transfer Warehouse
					globalAuditManager.audit("SALE - SET TRANSFER WAREHOUSE", "Header menu click", controller.getCurrentDocument());
					selectTransferWareHouse();
					break;
				case 117: // choose Origin Warehouse
					globalAuditManager.audit("SALE - SET ORIGIN WAREHOUSE", "Header menu click", controller.getCurrentDocument());
					selectOriginWareHouse();
					break;
				case 118: // select a service type
					if (configuration.getLocalConfiguration().isLiteMode)
						documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.documentServiceType, configuration);
					else {
						globalAuditManager.audit("SALE - SET SERVICE TYPE", "Header menu click", controller.getCurrentDocument());
						showServiceTypeSelectorPopup();
					}
					break;
				case 119: // loyalty benefits
					// The option needs either the HiOffice loyalty module or active external
					// module 1002. Otherwise it only shows the LoyaltyModuleNotContracted message
					// and writes no audit entry.
					if (configuration.useHiOfficeLoyaltyModule() || externalModuleProvider.isModuleActive(1002)) {
						globalAuditManager.audit("SALE - READ CARD", "Header menu click", controller.getCurrentDocument());
						// With no loyalty card loaded yet, the screen switches to card reading
						// mode instead of showing card data.
						if (controller.getLoyaltyCard() != null) {
							// A header minimum amount above zero, for example 25.00, shows the
							// table reservation status. A value of 0.00 or less shows the loyalty
							// card info for the loaded card.
							if(controller.getCurrentDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
								showTableReservationStatus();
							} else {
								showLoyaltyCardInfoPopup(controller.getLoyaltyCard());
							}
						}
						else
							activateReadLoyaltyCardMode();
					} else
						showMessage("", MsgCloud.getMessage("LoyaltyModuleNotContracted"));
					break;
				case 120: // labels from sale document
					globalAuditManager.audit("SALE - LABELS", "Header menu click", controller.getCurrentDocument());
					showLabelsAmountPopup();
					break;
				case 121: // return sale from a QR code
					globalAuditManager.audit("SALE - RETURN SALE", "Header menu click", controller.getCurrentDocument());
					// Opens the QR input dialog with mode 2. Whether typing is allowed depends on
					// returnTicketBySerieNumber: the keyboard input button is hidden unless that
					// flag is true.
					documentPopups.getCardInputDialog().show(MsgCloud.getMessage("ScanAQR"), BarcodeType.QR, 2);
					if(!configuration.getPosTypeConfiguration().returnTicketBySerieNumber)
						documentPopups.getCardInputDialog().hideKeyboardInputButton();
					else
						documentPopups.getCardInputDialog().showKeyboardInputButton();
					break;
			case 122: // reservation
					globalAuditManager.audit("SALE - RESERVATION", "Header menu click", controller.getCurrentDocument());
					if (configuration.getLocalConfiguration().isLiteMode)
						documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.documentReservation, configuration);
					else {
						// A reservation needs a customer. If the header already has one the sale
						// order activity opens directly; otherwise customer selection starts with
						// the reservation reason.
						if (controller.getCurrentDocument().getHeader().hasCustomer())
							showSaleOrderActivity();
						else
						    selectCustomer(CustomerSelectionReason.reservation);
					}
					break;
				case 123: // invoice reservation
					globalAuditManager.audit("SALE - INVOICE RESERVATION", "Header menu click", controller.getCurrentDocument());
					if (configuration.getLocalConfiguration().isLiteMode)
						documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.documentInvoiceReservation, configuration);
					else {
					    // Same QR dialog as option 121 but with mode 1. The keyboard input button
					    // is always shown here, with no configuration check.
					    documentPopups.getCardInputDialog().show(MsgCloud.getMessage("ScanAQR"), BarcodeType.QR, 1);
					    documentPopups.getCardInputDialog().showKeyboardInputButton();
					}
					break;
		case 124: // interventor selection
					globalAuditManager.audit("SALE - INTERVENTOR", "Header menu click", controller.getCurrentDocument());
					if (configuration.getLocalConfiguration().isLiteMode)
						documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.documentIntervention, configuration);
					else
						showInterventorSelectionActivity();
					break;
		case 126: // read loyalty coupon
					globalAuditManager.audit("SALE - READ COUPON", "Header menu click", controller.getCurrentDocument());
					activateReadCouponMode();
					break;
		case 127: // select all lines without provider
					controller.selectLinesWithoutProvider();
					break;
		case 128: // collect a reservation advanced payment.
					collectReservationAdvancedPayment();
					break;
		case 129: // park document
					// Parking is skipped for an empty document. For a non-empty one,
					// isParkingDocument is set before the permission check, so it stays true even
					// when the user lacks permission 267 and main menu option 13 is not run.
					if(!controller.getCurrentDocument().isEmpty()) {
						controller.isParkingDocument = true;
						if(user.hasPermission(267)) {
							executeMainMenuOption(13);
						}
					}
					break;
		case 130: //select a date
					// Requests a single date in the current orientation. Week, month, quarter,
					// year and range modes are all turned off.
					Intent intent = new Intent(this, DateSelectionActivity.class);
					intent.putExtra("isHorizontal", ScreenHelper.isHorizontal);
					intent.putExtra("showWeek", false);
					intent.putExtra("showMonth", false);
					intent.putExtra("showQuarter", false);
					intent.putExtra("showYear", false);
					intent.putExtra("rangeMode", false);
					// Request code 9154 identifies the chosen date when the activity result comes
					// back through the standard Android result callback.
					startActivityForResult(intent, 9154);			
					break;
				case 131: //set reference doc number
					globalAuditManager.audit("PURCHASE - SELECT REFERENCE DOC", "Header menu click", controller.getCurrentDocument());
					// Reuses the same intent variable declared in case 130, since all switch cases
					// share one scope.
					intent = new Intent(this, keyboardInputActivity.class);
					intent.putExtra("caption", MsgCloud.getMessage("ReferenceDoc"));
					// The reference document number is limited to 50 characters. The result
					// returns under request code 9155.
					intent.putExtra("maxLength", 50);
					startActivityForResult(intent, 9155);
					break;
				case 132: //set document date
					// Setting the document date is delegated to a singleton process that receives
					// this activity; no audit entry is written here.
					SetDocumentDateProcess.INSTANCE.execute(this);
					break;
				case 134: // Transfer order reason 
					globalAuditManager.audit("TRANSFER - SET TRANSFER REASON", "Header menu Click", controller.getCurrentDocument());
					showTransferReasonSelector();
					break;
				case 135: // carrier data
					globalAuditManager.audit("TRANSFER - SET TRANSFER CARRIER DATA", "Header menu Click", controller.getCurrentDocument());
					showCarrierDataActivity();
					break;
				case 136: // allergens 
					if (configuration.getLocalConfiguration().isLiteMode) {
						documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.productEditorAllergens, configuration);
					} else {
						showAllergensPopup();
					}
					break;
				case 137: // set cashier
					if (configuration.getLocalConfiguration().isLiteMode) {
						documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.documentSetCashier, configuration);
	        	} else {
				    	    // Cashier selection needs the cloud server online. When it is offline,
				    	    // the NotAvailableWithoutInternet message is shown and the seller list
				    	    // is not opened.
				    	    if(ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
				    		    sellerSelectionTarget = SellerSelectionTarget.cashier;
							    // sellerSelectionTarget was set on the line before, so it is
							    // already cashier when the seller list result is handled.
							    ActivityLauncher.showSellerListActivity(this);
				    	    } else
				    		    showMessage("", MsgCloud.getMessage("NotAvailableWithoutInternet"));
	        	}
					break;
				case 138: //ICG return sale
					globalAuditManager.audit("SALE - ICG RETURN SALE", "Header menu click", controller.getCurrentDocument());
					returnICGSale();
					break;
				case 142: //generate serial numbers
					globalAuditManager.audit("SALE - GENERATE SERIAL NUMBERS", "Header menu click", controller.getCurrentDocument());
					GenerateSerialNumbersProcess.INSTANCE.execute(this);
					break;
				case 143:
					globalAuditManager.audit("SALE - SET SHRINKAGE REASON", "Header menu click", controller.getCurrentDocument());
					documentPopups.getShrinkageReasonsPopup().show();
					break;
				case 144: //sale register
					if (configuration.getLocalConfiguration().isLiteMode) {
						documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.documentCheckSaleRegister, configuration);
	        	} else {
					    // The sale register activity receives only the current document id.
					    ActivityLauncher.showSaleRegisterActivity(this, controller.getCurrentDocument().getHeader().getDocumentId());
	        	}
					break;
				case 145: //Select warehouse for all lines
					globalAuditManager.audit("SALE - WAREHOUSE OPTION SELECTED", "Header menu click", controller.getCurrentDocument());
					// 50 marks this popup as the all-lines warehouse choice while it is open.
					// Other warehouse options (115 to 117) do not touch this field.
					targetWarehouse = 50;
					documentPopups.getShopWarehousesPopup().show();
					break;
				case 146:
					globalAuditManager.audit("SALE - ADD SALES ON HOLD OPTION SELECTED", "Header menu click", controller.getCurrentDocument());
					showAddSalesOnHoldActivity();
					break;
				case 148: //finalize order ticket
					// The controller finalizes the order ticket with the fixed arguments 154 and
					// true; no audit entry is written.
					controller.finalizeOrderTicket(154, true);
					break;
				case 149: // labels from Products
					showPrintLabelsPopup();
					break;
				case 150: // serial numbers
				case 151: // batch numbers
					// Options 150 and 151 share this code. 151 sets isEditingBatchNumbers to true
					// and returns under request code 9158, while 150 edits serial numbers and
					// returns under 9146. withStockOnly is always false from the header menu.
					intent = new Intent(this, SerialNumberActivity.class);
					// The first document line is used as the selected line. A null or empty line
					// list gives null, so the serial number activity receives no line.
					setLineEditingSerialNumbers((controller.getCurrentDocument().getLines() == null || controller.getCurrentDocument().getLines().isEmpty()) ? null : controller.getCurrentDocument().getLines().get(0));
					intent.putExtra("selectedLine", lineEditingSerialNumbers);
					intent.putExtra("isEditingBatchNumbers", option == 151 ? true : false);
					intent.putExtra("withStockOnly", false);
					startActivityForResult(intent, option == 151 ? 9158 : 9146);
					break;
				case 152: // reset packaging label design
					// Design 0 is the reset value. Clearing the receipt viewer's design name keeps
					// the displayed name in step with the printer.
					packagingLabelPrinter.setLabelDesign(0);
					receiptViewer.setLabelDesignName(null);
					break;
			}
		}
		// After any option, the numeric keyboard is shown again only on the document grid view and
		// only while neither the lines popup nor the allergens selector popup is visible. This
		// avoids covering those popups.
		if(retailView == RetailView.documentGrid && !documentPopups.getLinesPopup().isVisible() && !documentPopups.getAllergensSelectorPopup().isVisible())
			keyboard.show();
	}
}
