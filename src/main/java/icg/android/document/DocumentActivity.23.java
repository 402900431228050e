/*
 * Handles the touch, scan and popup events of the document editing screen and routes them to the
 * injected DocumentController, which holds the current document and its line builder. The numeric
 * currentMode chooses which header options are shown, which extras go to the product picker, and
 * which unit checks apply. Product searches by id, reference or EAN-128 code pass through shared
 * guards first: activity in the foreground, not totalizing, no pause after a product was not
 * found. On the first line of a mode 1 document, a possible price list change is checked before
 * the product is located. checkUnitsInPopup must run before a product is added, because it takes
 * the typed units from the keyboard popup and checks them, and the line builder then carries those
 * units into the next locate call.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.MenuItem;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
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
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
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
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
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
import icg.android.print.PackagingLabelPrinter;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.productPicker.ProductPickerActivity;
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
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.TopProduct;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the listener for the controller, the popups, the devices and the cloud services, so
 * their callbacks all arrive here and are forwarded to the controller or documentPopups.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, 
						OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, 
						OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, 
						OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, 
						OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, 
						OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
						OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, 
						OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener,
						OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener,
						OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
						KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, 
						OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
						OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, 
						ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, 
						OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener,
						CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
						MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, 
						OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
						ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener,
						OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener,
						OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
						OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
						ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// Set to true by searchBonusProductByIdAndSizeId before its not-found guard, so it is raised
	// even when that search then returns without locating anything.
	private boolean isSearchProductByIdInBonusServicePlanMode;
	// When true at product selection, it is cleared and the line builder's current line is
	// discarded before the new product is handled.
	private boolean isAskingForWeight;
	// Together with pauseAfterProductNotFound in the POS type configuration, this blocks searches
	// by id, by product size and by reference while it stays true.
	private boolean isProductNotFound;
	// searchProductByReference discards and audits any scan that arrives while this is false.
	private boolean isActive;
	
	@Inject
	public DocumentController controller;
	@Inject
	public DocumentApiController documentApiController;
	@Inject
	ServiceTypeManager serviceTypeManager;
	@Inject
	PriceListGetter priceListGetter;

	// Gives access to the header, keyboard, message box and product info popups that these
	// handlers show and hide.
	public DocumentPopups documentPopups;
	protected NumericKeyboard keyboard;
	private LayoutHelperDocument layoutHelper;
	public MainMenuDocument mainMenu;
	private PackagingLabelPrinter packagingLabelPrinter;
	private ServiceMultiSelectionController serviceMultiSelectionController;
	private FiscalPrinter fiscalPrinter;
	// Numeric document mode compared against literal values throughout: 1 and 6 give sale options,
	// 3 and 11 give inventory-style product picking, and mode 1 alone checks shift changes and
	// decimal units.
	public int currentMode;

	@Override
	public void onHeaderSelected() {
		// Lines are unselected and auxiliary popups closed first, so the header popup does not
		// open over a selected line's own editing options.
		controller.unselectAllLines();
		hideAuxiliarPopups();
		
		// In the document grid view the numeric keyboard is hidden, and the grid case is also
		// passed on so the header popup layout is adjusted for it.
		if(retailView == RetailView.documentGrid)
			keyboard.hide();
		
		layoutHelper.updateHeaderPopupLayout(retailView == RetailView.documentGrid);
		
		// Any mode without a case here opens no header options, although the lines were still
		// unselected and the popups closed above.
		switch(currentMode) {
		
			case 1:
			case 6:
				// Sale options need a document, so nothing is shown when the controller has none
				// loaded yet.
				if (controller.getCurrentDocument() != null)
					documentPopups.getHeaderPopup().showSaleOptions(controller.getCurrentDocument(), getDocumentAPIs(), serviceTypeManager, fiscalPrinter);
				break;

			case 2:
			case 10:
				documentPopups.getHeaderPopup().showOldPurchaseOptions();
				break;
				
			case 3:
				documentPopups.getHeaderPopup().showInventoryOptions();
				break;
				
			case 4:
				documentPopups.getHeaderPopup().showLabelOptions();
				break;
				
			case 5:
				documentPopups.getHeaderPopup().showOrderOptions();
				break;
				
			case 7:
				// Transfer options depend on whether the transfer needs a transit warehouse, on
				// user permission 95 and on whether the price list is valorated.
				documentPopups.getHeaderPopup().showTransferOptions(controller.getTransferEditor().getRequiresTransitWarehouse(), user.hasPermission(95), controller.isPriceListValorated());
				break;
				
			case 8:
			case 9:
				// Modes 8 and 9 share the self-consumption options and differ only in the flag,
				// which is true just for mode 8.
				documentPopups.getHeaderPopup().showSelfConsumOptions(controller.isPriceListValorated(), currentMode == 8);
				break;
				
			case 11:
				documentPopups.getHeaderPopup().showStockAdjustmentOptions();
				break;

			case 12:
				// Packaging label options are adjusted to whether the selected product uses serial
				// or batch numbers and whether the label printer's design is fixed.
				documentPopups.getHeaderPopup().showLabelsPackagingOptions(controller.selectedProductUseSerialNumbers(), controller.selectedProductUseBatchNumbers(), packagingLabelPrinter.isLabelDesignFixed());
				break;

		}
	}

	// Returns an empty list when no DocumentApiController was injected, so the sale options popup
	// always receives a list it can iterate.
	private List<DocumentAPI> getDocumentAPIs() {
		return documentApiController != null ? documentApiController.getDocumentAPIs() : new ArrayList<>();
	}

	@Override
	public void onExpandButtonSelected() {
		// The receipt viewer can only be expanded or collapsed when the vertical-screen retail
		// license is absent.
		if (!hasVerticalScreenRetailLicense())
			layoutHelper.expandOrCollapseReceiptViewer();
	}

	@Override
	public void onKeyboardButtonSelected() {
        // Toggles the numeric keyboard, showing it when it is not VISIBLE and hiding it otherwise.
        if (keyboard.getVisibility() == View.VISIBLE) 
        	keyboard.hide();
        else
        	keyboard.show();
	}

	@Override
	public void onProductButtonSelected() {
		// Opens the product picker for a result under request code 9112. Modes 3 and 11 open it as
		// an inventory picker without a back button, and every other mode shows the back button.
		Intent productPickerIntent = new Intent(this, ProductPickerActivity.class);
		productPickerIntent.putExtra("showBackButton", currentMode != 3 && currentMode != 11);
		productPickerIntent.putExtra("isInventory", currentMode == 3 || currentMode == 11);

		// The warehouse id is only sent when a document exists, so the picker is not tied to any
		// warehouse before one is loaded.
		if(getCurrentDocument() != null)
			productPickerIntent.putExtra("warehouseId", getCurrentDocument().getHeader().wareHouseId);

		startActivityForResult(productPickerIntent, 9112);
	}

	// Chooses between layouts; when it equals documentGrid, header selection hides the keyboard
	// and uses the grid popup layout.
	protected RetailView retailView;

	@Override
	public void onTotalAmountSelected() {
		// Tapping the total runs main menu option 10 only if that item exists and is enabled, so
		// this tap cannot bypass a disabled menu entry.
		MenuItem item = this.mainMenu.getItemById(10);

		if(item != null && item.isEnabled) {
			this.executeMainMenuOption(10);
		}
	}

	// Locates a product by product id and size id, without the shift change check that
	// searchProductById performs.
	public void searchBonusProductByIdAndSizeId(int productId, int productSizeId) {
		this.isSearchProductByIdInBonusServicePlanMode = true;
		if (this.isProductNotFound && configuration.getPosTypeConfiguration().pauseAfterProductNotFound)
			return;

		controller.locateProductByProductSizeId(productId, productSizeId);
	}

	// Passes 0 units, leaving the quantity to the controller's locate call.
	public void searchProductById(int productId) {
		searchProductById(productId, 0);
	}

	// The units value comes from onProductSelected, taken from the line builder after
	// checkUnitsInPopup, and is passed to locateProductByProductId with currentMode.
	public void searchProductById(int productId, double units) {
		if (this.isProductNotFound && configuration.getPosTypeConfiguration().pauseAfterProductNotFound)
			return;

		// The shift check runs only on the first line of a mode 1 document whose price list is not
		// fixed and which has no table assigned, so products are priced under the new list before
		// any line exists.
		if (this.isMainActivity() && controller.getCurrentDocument().getLines().isEmpty() && 
				!controller.getCurrentDocument().getHeader().isPriceListFixed &&
				!controller.getCurrentDocument().getHeader().isTableAssigned() &&
				currentMode == 1) {
			checkForShiftChange();
		}

		controller.locateProductByProductId(productId, currentMode, units);
	}

	private void searchProductByReference(String reference) {

		// Scans that arrive while the screen is not active are dropped instead of being added to a
		// document the user cannot see.
		if (!isActive) {
			globalAuditManager.audit("SALE - EVENT DISCARDED", "Searching for reference when activity is in background");
			return;
		}

		if (this.isProductNotFound && configuration.getPosTypeConfiguration().pauseAfterProductNotFound)
			return;

		// Once totalizing has started, scans are discarded so no lines are added during payment.
		if (controller.isTotalizing) {
			globalAuditManager.audit("SALE - EVENT DISCARDED", "Searching for reference after total click");
			return;
		}
		
		// Unlike the id search, this check does not exclude documents with an assigned table.
		if (this.isMainActivity() && controller.getCurrentDocument().getLines().isEmpty() && 
				!controller.getCurrentDocument().getHeader().isPriceListFixed &&
				currentMode == 1) {
			checkForShiftChange();
		}
		
		//Check if the reference is a delivery note
		if (this.configuration.getShopConfiguration().recoverExternalDeliveryNote && reference.startsWith("ICG")) {
			ICGDeliveryNoteProcess.INSTANCE.execute(this, controller, reference);
			return;
		}

		// Tries to read the reference as an EAN-128 code using the shop's configured separator. A
		// null result means it is not one, and the plain reference lookup is used instead.
		ProductLocatorResult ean128 = EAN128Decoder.decodeEAN128(reference, configuration.getShopConfiguration().ean128Separator);
		
		if (ean128 == null)
			controller.locateProductByReference(reference);
		else 
			controller.locateProductByEan128(ean128);
	}

	// Asks priceListGetter for the price list of the document's service type and switches to it
	// only when the id is positive, differs from the document's current list and no loyalty card
	// number is set. Returns true when it switched. Example: current list 3, getter returns 5, no
	// card, so the list changes to 5 and true is returned.
	private boolean checkForShiftChange() {
		int priceListId = priceListGetter.getPriceList(0, 0, controller.getCurrentDocument().getHeader().serviceTypeId);
		
		if (priceListId > 0 && controller.getCurrentDocument().getHeader().priceListId != priceListId &&  
				controller.getCurrentDocument().getHeader().loyaltyCardNumber == null) {

			changePriceList(priceListId);
			return true;
		}
		
		return false;
	}
	
	// Each switch is audited. Unless the e-commerce sale screen is used, the product selector's
	// cache is cleared and its page reloaded, so the buttons show prices from the new list.
	private void changePriceList(int priceListId) {
		this.globalAuditManager.audit("SALE - SHIFT CHANGE", "PriceList changed : " + priceListId);
		
		if (!configuration.useECommerceSaleScreen()) {
			getProductSelector().clearProductCache();  
			getProductSelector().setCurrentPriceListId(priceListId);  
			getProductSelector().reloadCurrentProductPage();
		}
		
		// Only priceListId is filled in; the controller receives just the id inside a new
		// PriceList.
		PriceList priceList = new PriceList();
		priceList.priceListId = priceListId;
		
		controller.changePriceList(priceList);
	}

	/*
	 * This method query for units value, and updates the LineBuilder.
	 * @return false if we could not get the units value.
	 */
	private boolean checkUnitsInPopup() {
		// Stays unassigned unless a units-type popup is visible, and it is only used inside that
		// branch.
		double units;
		
		// Only UNITS and REFERENCE_UNITS_PRICE popups supply a quantity. Any other visible popup
		// is just closed, and the method still returns true.
		if(documentPopups.getKeyboardPopup().isVisible() && (
			documentPopups.getKeyboardPopup().getPopupType() == KeyboardPopupType.UNITS || 
			documentPopups.getKeyboardPopup().getPopupType() == KeyboardPopupType.REFERENCE_UNITS_PRICE))
		{
			// A lone "-" typed without digits means minus one unit, so entering "-" before a
			// product returns it once.
			if(documentPopups.getKeyboardPopup().getCurrentResult().stringValue.equals("-"))
				units = -1;
			else
				units = documentPopups.getKeyboardPopup().getCurrentResult().doubleValue;

			// The popup is closed before validation, so on rejection the user sees the message box
			// with the popup already gone.
			documentPopups.getKeyboardPopup().hide();
			// se ha cerrado el popup, activamos el ReceiptViewer y el TextKeyboard
			updateVisibilityReceiptViewerKeyboard(false);
			layoutHelper.hideKeyboardIfNeeded();

			// In this branch the only test is mixing signs. Because the test is units < 0.001, a
			// value of 0 counts as the negative side: 0 with an existing positive line is
			// rejected, and 2 with an existing negative line is rejected.
			if (configuration.isPortugal() || configuration.isAngola()){
				if ((units < 0.001 && controller.existsLineWithSign(true))
					|| (units > 0.001 && controller.existsLineWithSign(false))){
					//Caso especial para Portugal y Angola
					//Si intentamos dejar un producto con unidades negativas y existen ya
					//un producto con unidades positivas, o viceversa, se procede a rechazar la línea.
					documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotMergeLines"));
					return false;
				}
			}else {
				// Rejects 0 and tiny positive values such as 0.0005. A tiny negative value such as
				// -0.0005 passes this test and goes on to the permission check for negative units.
				if (units == 0 || (units > 0 && units < 0.001)) {
					documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantSetZeroUnits"));
					return false;
				}

				// The bound applies in both directions: 100001 and -100001 are both rejected,
				// while 100000 is accepted.
				if (Math.abs(units) > 100000) {
					documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("UnitsExceeded"));
					return false;
				}

				// Negative quantities, which include the "-" shortcut, need user permission 262.
				if (units < 0 && !user.hasPermission(262)) {
					documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoHavePermission"));
					return false;
				}

				// Only in mode 1, fractional units need permission 136. For example, 2.5 differs
				// from its int cast 2 and is rejected, while 3.0 passes.
				if (currentMode == 1 && units != ((int) units) && !user.hasPermission(136)) {
					documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantSetDecimalUnits"));
					return false;
				}
				// Valid units are stored in the line builder, from which onProductSelected reads
				// them for the next locate call.
				controller.lineBuilder.setUnits(units);
			}
		}
		else
		{
			// Popup of another type: just close it
			if(documentPopups.getKeyboardPopup().isVisible() ){
				documentPopups.getKeyboardPopup().hide();
				layoutHelper.hideKeyboardIfNeeded();
			}
		}
		// Also returns true when no popup was visible, so callers go ahead with whatever units the
		// line builder already holds.
		return true;
	}

	// Selection of a Product (either with keyboard popup opened or not):
	@Override
	public void onProductSelected(FamilyProduct product, boolean allowMultiSelection) {

		// Without a current document the selection is ignored entirely, and the lines are not
		// unselected either.
		if (controller.getCurrentDocument() != null) {

			if (controller.isTotalizing) {
				globalAuditManager.audit("SALE - PRODUCT DISCARDED", "Product selection discarded because totalizing", controller.getCurrentDocument());
				return;
			}

			// Products marked unavailable can only be sold by users with permission 142, and the
			// selection is silently dropped for everyone else.
			if (product.isUnavailable && !user.hasPermission(142))
				return;

			mainMenu.collapse();
			
			if (isAskingForWeight) {
				isAskingForWeight = false;
				controller.lineBuilder.clearCurrentLine();
			}
			
			// With the hairdresser license, selecting a service with a positive duration and
			// multi-selection allowed turns on service multi-selection.
			if(configuration.isHairDresserLicense() && product.duration > 0 && allowMultiSelection)
				serviceMultiSelectionController.setMultiSelectionEnabled(true);
			
			// The units are read from the current line and then reset to 1 before searching, so
			// the next product starts from one unit unless new units are typed. Example: typing 3
			// then tapping a product locates it with 3 units and leaves the builder at 1.
			if(checkUnitsInPopup())
			{
				double units = controller.lineBuilder.getCurrentLine().getUnits();
				controller.lineBuilder.getCurrentLine().setUnits(1);
				searchProductById(product.productId, units);
			}
			
			// Runs whether or not the units check passed, so a rejected entry still clears any
			// line selection.
			controller.unselectAllLines();
		}
	}
	
	@Override
	public void onCustomerOldDocumentLineSelected(DocumentLine oldLine) {
		// Called only to apply and close any units popup; the old line is copied whatever this
		// returns.
		checkUnitsInPopup();

		// Taxes are assigned and calculated on the old line before it is copied, so the new line
		// carries current tax values.
		controller.getSaleEditor().assignAndCalculateTaxes(oldLine);

		controller.addNewLineFromOtherDocument(oldLine, false, false);
		// Linked taxes are applied again after the line is added, only when the document's
		// customer has applyLinkedTax set.
		if (getCurrentDocument().getHeader().getCustomer() != null &&
				this.getCurrentDocument().getHeader().getCustomer().applyLinkedTax)
			controller.applyLinkedTaxes();
	}

	@Override
	public void onCustomerTopProductSelected(TopProduct topProduct) {

		// When the units check fails nothing is searched, but line selection is still cleared
		// below.
		if (checkUnitsInPopup()) {

			// With cloud products the lookup goes through the controller by product and size id.
			// Otherwise it uses searchProductById, which keeps the shift change check and the
			// not-found pause.
			if (configuration.getPosTypeConfiguration().useCloudProducts) {
				controller.searchProductByProductIdAndProductSize(topProduct.productId, topProduct.productSizeId);
			} else {
				searchProductById(topProduct.productId);
			}
		}
		
		controller.unselectAllLines();
	}

	@Override
	public void onProductInfoQuerySelected(FamilyProduct product) {
		// The modal background is shown before the product info popup so the screen behind it
		// cannot be used while the popup is open.
		showModalBackground(true);
		List productSizes = null;
		// Sizes and their sale prices are loaded only for products with sizes; for the rest the
		// popup receives null.
		if (product.hasSizes()) {
			productSizes = controller.getSaleSizesAndPrices(product.productId);
		}
		documentPopups.getProductInfoPopup().setDataSource(product, productSizes);
		documentPopups.getProductInfoPopup().bringToFront();
		documentPopups.getProductInfoPopup().show();
	}

	@Override
	public void onBlockUserInterface() {
		// Posted through runOnUiThread so the modal background is changed on the UI thread,
		// whichever thread raises this event.
		runOnUiThread(() -> showModalBackground(true));
	}

}
