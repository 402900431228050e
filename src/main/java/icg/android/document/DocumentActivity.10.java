/*
 * Refreshes the sale screen each time a sale document finishes loading, and sends documents loaded
 * for delivery to a delivery or payment screen instead. onDocumentLoaded does all its work on the
 * UI thread. It first checks one-shot flags held by the activity and the controller: loading to
 * deliver, a pending action code, a locked subtotal, split or reopen modes, and broken-sale
 * recovery. Several of these end the method early, and each is cleared so the next load starts
 * clean. On the normal path it resets per-sale state, audits the load, sets up kitchen, order
 * ticket and stock managers for fresh loads, and pushes the document into the receipt viewer,
 * grid, toolbar and amount panel. It then re-checks menus, floating buttons, cash count, service
 * type and forced shift.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.colorStyle.ColorStyle;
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
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.product.DaoProduct;
import icg.android.deliverManagement.DeliverManagementActivity;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentFloatingButtons;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalAmountPanel.TotalAmountPanel;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.logs.LogHelper;
import icg.android.pendingPayments.PendingPaymentsActivity;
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
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;

import javax.inject.Inject;

public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
		OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener,
		OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
		OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener,
		OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener,
		OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener,
		OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener,
		ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
		KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
		View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener,
		OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
		PrePrintController.OnPreprintControllerListener, KeyboardHelper.OnKeyListener, OnServiceTypeSelectorPopupListener,
		OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
		OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
		ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
		ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener,
		OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener,
		OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener,
		ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
		PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
		OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener,
		OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener,
		LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener,
		LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener,
		CashdroDisplayListener {

	// onDocumentLoaded copies this onto the document only when it initialises managers for a fresh
	// load. Every normal load then clears it, so it affects a single load.
	private boolean isQueue;
	private boolean isBar;
	// When set, the next normal load audits the sale and opens totalization for the broken sale
	// instead of showing its last line. It is cleared right after.
	private boolean isRecoveringBrokenSale;
	// onDocumentLoaded resets this and ignoreDisplayQR to false on every load that gets past the
	// delivery branch.
	private boolean ignoreQRHiOrder;
	private boolean ignoreDisplayQR;
	public MainMenuDocument mainMenu;
	public ReceiptViewer receiptViewer;
	public ReceiptGrid receiptGrid;
	public DocumentPopups documentPopups;
	private LayoutHelperDocument layoutHelper;

	@Inject
	public DocumentController controller;

	// Read only to put the customer name on the receipt viewer under the HiOrder or vertical
	// retail licence.
	private Customer currentCustomer;
	// This and serializedBonusLineListResult are cleared on each normal load. The bonus list is
	// reloaded near the end of the method when the controller has a customer.
	private int bonusCustomer;
	private String serializedBonusLineListResult;
	@Inject ServiceTypeManager serviceTypeManager;

	// onDocumentLoaded compares this against fixed values to choose which parts of the screen to
	// refresh. For example, only mode 1 loads hairdresser services and shows the document on the
	// customer screen.
	public int currentMode;
	// A one-shot code read by onDocumentLoaded. 200 totalizes the sale and 201 builds a new sale
	// from a queued order. It is zeroed before the action runs, so the action happens once. The
	// locked-subtotal branch returns before this check and leaves the code pending.
	private int actionAfterLoadDocument;
	// Skips manager initialisation for one load and is then cleared.
	private boolean isInvoicingReservation;

	@Inject LogHelper logHelper;
	@Inject HairDresserLogic hairDresserLogic;
	@Inject CloudDocumentLoader documentLoader;
	@Inject DaoProduct daoProduct;
	protected TotalToolbar totalToolbar;
	private TotalAmountPanel totalAmountPanel;
	private DocumentFloatingButtons documentFloatingButtons;
	// May be null, so it is checked before its behavior is read.
	private FiscalPrinter fiscalPrinter;
	// This field and the two below are passed to newSaleFromQueuedOrder when the pending action is
	// 201. All three are reset to 0 afterwards, whatever the outcome.
	private int newSaleFromQueuedOrderRoomId;
	private int newSaleFromQueuedOrderTableId;
	private int newSaleFromQueuedOrderCoverCount;

	// Callback for a finished document load. The branches run in a fixed order: delivery, locked
	// subtotal, pending actions 200 and 201, then the full screen refresh. Their placement decides
	// which resets and updates still run before a branch returns.
	@Override
	public void onDocumentLoaded(final Document document) {
		// Everything is posted to the UI thread. The caller returns before this body runs, and the
		// body runs in order with other UI messages.
		runOnUiThread(() -> {
			// The delivery path skips all screen refresh. It only hides the progress dialog and
			// hands the document to another activity.
			if (controller.isLoadingToDeliver) {
				//CASE: Loading a document to deliver it
				hideProgressDialog();
				boolean mustPay = false;
				// mustPay becomes true on the first credit payment mean found, and the loop stops
				// there. Example: cash plus credit gives true. No payment means, or only
				// non-credit ones, gives false, which opens the delivery screen.
				for (DocumentPaymentMean paymentMean : document.getPaymentMeans())
					if (controller.isCreditPaymentMean(paymentMean.paymentMeanId)) {
						mustPay = true;
						break;
					}
				// Cleared before the activity starts, so a later load of any document takes the
				// normal path.
				controller.isLoadingToDeliver = false;
				startDeliverOrPaymentActivity(document, mustPay);
				return;
			}

			setLoyaltyCardToSecondScreen(controller.getLoyaltyCard());

			ignoreQRHiOrder = false;
			ignoreDisplayQR = false;
			// Per-sale state is reset here, before any early return below, so even totalization or
			// queued-order paths start without leftover subtotal or bonus data.
			controller.isSubTotalizing = false;
			bonusCustomer = 0;
			serializedBonusLineListResult = null;

			// With lockSubtotalizedSales on, a subtotalized sale goes straight to totalization and
			// none of the screen refresh below runs.
			if (configuration.getPosTypeConfiguration().lockSubtotalizedSales && document.getHeader().isSubTotalized) {
				showTotalizationActivity(false);
				return;
			}

			// Marks the header only when all three hold: the fiscal printer behaviour asks for it,
			// the serie is not empty, and the sale is subtotalized. This runs before the action
			// 200 branch, so totalize sees the flag.
			if (fiscalPrinter != null && fiscalPrinter.behavior.subtotalSetsSerieNumber && !document.getHeader().getSerie().isEmpty() && document.getHeader().isSubTotalized)
				document.getHeader().subtotalSetsSerieNumber = true;

			if (actionAfterLoadDocument == 200) {
				actionAfterLoadDocument = 0;
				totalize(false);
				return;
			}

			if (actionAfterLoadDocument == 201) {
				actionAfterLoadDocument = 0;
				// Only a document of type 41 becomes a new sale. The queued order is then deleted
				// by its document id. Any other document shows a warning instead.
				if (document != null && document.getHeader().documentTypeId == 41) {
					globalAuditManager.audit("SALE - NEW DOCUMENT FROM QUEUED ORDER", "GENERATING NEW DOCUMENT WITH QUEUED ORDER INFO", document);
					controller.newSaleFromQueuedOrder(document, newSaleFromQueuedOrderRoomId, newSaleFromQueuedOrderTableId, newSaleFromQueuedOrderCoverCount);
					documentLoader.deleteQueuedOrder(document.getHeader().getDocumentId());
				} else
					documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoSaleFoundWithId"));

				newSaleFromQueuedOrderRoomId = 0;
				newSaleFromQueuedOrderTableId = 0;
				newSaleFromQueuedOrderCoverCount = 0;
				hideProgressDialog();
				return;
			}

			// For a bar sale, the bar number shown is the table number looked up from the header's
			// room and table.
			if (isBar) {
				document.getHeader().isBar = true;
				document.getHeader().barNumber = controller.getTableNumber(document.getHeader().roomId, document.getHeader().tableId);
			}

			// The audit text is the line count, such as "3 lines", or "BAR - 3 lines" for a bar
			// sale. A new document with no lines is audited as a new document instead.
			String linesText = document.getLines().size() + " lines";
			if (document.isNew() && document.getLines().isEmpty())
				globalAuditManager.audit("SALE - NEW DOCUMENT", (isBar ? "BAR " : ""), document);
			else
				globalAuditManager.audit("SALE - DOCUMENT LOADED", (isBar ? "BAR - " + linesText : linesText), document);

			// Kitchen managers, order ticket and stock availability are set up only for a fresh
			// load. They are skipped when changing split, invoicing a reservation, reopening, or
			// reloading after the document API has processed the sale.
			if (!controller.isChangingSplit && !isInvoicingReservation && !controller.isReopeningMode && !controller.isLoadingAfterDocumentApiProcessed) {
				document.isQueue = isQueue;
				controller.initializeKitchenManagers();
				controller.initializeOrderTicket(document);
				controller.initializeStockAvailability();

			}

			// These flags are cleared on every normal load whether or not initialisation ran.
			// document.isQueue is cleared only after the managers above have read it.
			controller.isChangingSplit = false;
			isInvoicingReservation = false;
			controller.isLoadingAfterDocumentApiProcessed = false;
			isQueue = false;
			document.isQueue = false;

			// Hairdresser services are loaded for the header's customer id. This needs mode 1 and
			// either the premium hairdresser features or the schedule licence.
			if ((configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) && currentMode == 1)
				hairDresserLogic.loadServices(document.getHeader().customerId);

			// Only these modes recompute whether the price list is valorated; other modes keep the
			// viewer's previous value.
			if (currentMode == 9 || currentMode == 8 || currentMode == 7 || currentMode == 3 || currentMode == 11)
				receiptViewer.isPriceListValorated = controller.isPriceListValorated();

			receiptViewer.setDocument(document, daoProduct);
			// The receipt viewer always gets the document; the grid gets it only on a horizontal
			// screen. Mode 10 also tints the grid background.
			if (ScreenHelper.isHorizontal) {
				receiptGrid.setDocument(document, daoProduct, configuration, serviceTypeManager);
				if(currentMode == 10) {
					receiptGrid.documentColor = ColorStyle.getBackgroundColor(5);
				}
			}

			if (currentMode == 1 || currentMode == 6)
			{
				// A minimised receipt viewer under the vertical retail licence always hides the
				// on-hold button. Otherwise the controller decides whether it is shown.
				if (hasVerticalScreenRetailLicense() && receiptViewer.isMinimized())
					receiptViewer.setButtonOnHoldVisibility(false);
				else
					receiptViewer.setButtonOnHoldVisibility(controller.isGetDocumentOnHoldAvailable());
			}
			// Mode 12 blanks the seller name in the viewer, while the grid always shows it.
			receiptViewer.setSellerName((currentMode == 12) ? "" : user.getSellerName());
			receiptGrid.setSellerName(user.getSellerName());
			updateReceiptViewerWithWarehouseData();

			if (configuration.isHiOrderLicense() || hasVerticalScreenRetailLicense())
				if (currentCustomer != null)
					receiptViewer.setCustomerName(currentCustomer.getName());

			if(useCustomerMostPurchasedProductsFrame())
				showCustomerMostPurchasedProductsFrameForSale();
			else
				hideCustomerMostPurchasedProductsFrameForSale();

			totalToolbar.setDocument(document);
			totalToolbar.setLoyaltyCard(controller.getLoyaltyCard());
			totalToolbar.setOptionsRegionTitle(document);
			totalAmountPanel.setDocument(document);

			// Main Menu Updates
			updateMainMenu(document);

			// TotalToolbar options
			updateTotalToolbarOptions(document);

			// Because && binds tighter than ||, the schedule button follows document.isEmpty() in
			// two cases: a hairdresser licence with no customer on the header, or premium
			// hairdresser features turned off.
			if (configuration.isHairDresserLicense() && !document.getHeader().hasCustomer() || !configuration.usePremiumHairDresserFeatures()) {
				totalToolbar.enableScheduleButton(document.isEmpty());
			}

			// A broken-sale recovery replaces the usual last-line display with totalization.
			if (isRecoveringBrokenSale) {
				globalAuditManager.audit("SALE - TOTALIZE BROKEN DOCUMENT ", "Recovery from possible system crash", document);
				showTotalizationActivityForBrokenSale();
				isRecoveringBrokenSale = false;
			} else if (!document.getLines().isEmpty())
				showDocumentLineOnDisplay(document.getLastLine());

			// ends the network debug log transaction
			if (configuration.getPosConfiguration().debugNetwork)
				logHelper.stopLogTransaction(true, "");

			//Show document on Customer Screen.
			if(currentMode == 1)
				showDocumentOnCustomerScreen(document);

			// Popups and the modal background are hidden only after all views hold the new
			// document.
			layoutHelper.hidePopups();
			showModalBackground(false);

			//reloading bonus
			if (controller.getCustomer() != null && configuration.isHairDresserOrScheduleLicense()) {
				loadCustomerBonusList();
			}

			//CASE: the interventor is not initialized when reloading a document
			if (!controller.isReloadingDocument()) {
				initializeInterventor();
			}

			controller.setReloadingDocument(false);

			documentFloatingButtons.checkFloatingButtonsVisibility();

			// Receipt viewer keyboard visibility is refreshed only while the viewer is not
			// expanded.
			if(!layoutHelper.isReceiptViewerExpanded) {
				updateVisibilityReceiptViewerKeyboard();
				setReceiptViewerKeyboardButtonBackgroundVisibility(0);
			}

			mainMenu.setItemEnabled(21, controller.isTicketEnabled());

			checkIfMustExecuteCashCount();

			// The controller sets the document type only when the type is still 0 and the hub sale
			// state is 5.
			if (document.getHeader().documentTypeId == 0 && document.getHeader().hubSaleStateId == 5)
				controller.setDocumentTypeId();

			// Clearing the static isAlreadySelected makes the helper ask again. If both tests
			// hold, the selector popup wins over the fixed service type. The document flag is
			// reset so this runs once per document.
			if (document.serviceTypeNotInitialized) {
				//CASE: the service type selection must be done again
				ServiceTypeSelectionHelper.isAlreadySelected = false;
				document.serviceTypeNotInitialized = false;

				if (ServiceTypeSelectionHelper.mustSelectServiceType(configuration, controller.getCurrentDocument(), false, serviceTypeManager)) {
					showServiceTypeSelectorPopup();
				} else if (ServiceTypeSelectionHelper.mustApplyFixedServiceType(configuration, controller.getCurrentDocument(), false, serviceTypeManager)) {
					applyFixedServiceType();
				}
			}

			// The forced shift is checked last, with this activity as the listener for the result.
			controller.loadForcedShift(this);
		});
	}

	// Opens the delivery screen when nothing is owed; otherwise opens pending payments so the
	// amount is collected and products delivered.
	private void startDeliverOrPaymentActivity(Document document, boolean mustPay) {

		// The delivery screen receives only the sale id as a string, under "saleUUID".
		if(!mustPay) {
			Intent intent = new Intent(this, DeliverManagementActivity.class);
			intent.putExtra("saleUUID", document.getHeader().getDocumentId().toString());
			startActivity(intent);
			return;
		}

		// The header may have no customer, in which case no customer extras are added.
		Customer customer = document.getHeader().getCustomer();

		Intent intent = new Intent(this, PendingPaymentsActivity.class);

		if(customer != null) {
			intent.putExtra("customerId", customer.customerId);
			intent.putExtra("customerName", customer.getName());
			intent.putExtra("fiscalId", customer.getFiscalId());
			intent.putExtra("address", customer.getAddress());
			intent.putExtra("roadNumber", customer.getRoadNumber());
			intent.putExtra("block", customer.getBlock());
			intent.putExtra("stairCase", customer.getStairCase());
			intent.putExtra("floor", customer.getFloor());
			intent.putExtra("door", customer.getDoor());
			intent.putExtra("city", customer.getCity());
			intent.putExtra("postalCode", customer.getPostalCode());
			intent.putExtra("phone", customer.getPhone());
			intent.putExtra("observations", customer.getObservations());
			intent.putExtra("email", customer.getEmail());
			intent.putExtra("sendDocumentByEmail", customer.sendDocumentsByEmail);
			intent.putExtra("sendServiceConfirmation", customer.sendServiceConfirmation);
		}

		// The document id and the delivery flag are always sent, with or without a customer.
		intent.putExtra("documentId", document.getHeader().getDocumentId().toString());
		intent.putExtra("mustDeliverProducts", true);

		// Started for a result with request code 9152, so the outcome returns to this activity
		// tagged with that code.
		startActivityForResult(intent, 9152);
	}
}
