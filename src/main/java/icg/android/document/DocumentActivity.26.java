/*
 * Handles the sale document screen's reactions to sellers, schedule services, option popups,
 * warehouses and label settings, and turns each choice into changes on the current document held
 * by the injected controller. Many steps can't finish in one call, so they record what they are
 * waiting for in fields before opening a popup, keyboard or hold: the line awaiting a seller, the
 * service and price awaiting modifiers, and numeric targets for exit, discount and warehouse.
 * Later callbacks read those fields to decide what to do. Schedule services flow from saved or
 * finalized events either into sale lines, into a multi-selection list, or out to a schedule
 * activity after the document is put on hold.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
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
import icg.android.database.models.orderReceive.PurchaseControl;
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
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.purchaseOrder.PurchaseOrderActivity;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.schedule.ScheduleActivity;
import icg.android.schedule.ScheduleMobileActivity;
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
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.warehouse.Warehouse;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements a long list of listener interfaces so that this single activity receives the
 * callbacks from its popups, the document controller, devices and cloud services, and dispatches
 * each one to the document it edits.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
		OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
		OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
		sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// Injected through the Hilt base class; it owns the current document, the line builder and the
	// document editor that every handler here reads or changes.
	@Inject
	public DocumentController controller;
	// A line that has been built but is waiting for a seller before it is added; it is set to null
	// only once the line is added without needing modifiers.
	private DocumentLine currentEditingLine;
	// The service most recently touched by a service callback; onOptionSelected uses it to change
	// that service's state when a positive option id arrives.
	private ScheduleService currentService;
	private DiscountReason discountReason;
	// onOptionSelected compares the calling popup against the instances returned here to work out
	// which selection it received.
	public DocumentPopups documentPopups;

	@Override
	public void onSellerSelected(Seller seller) {
		// Both the pending line and the seller must be present; if either is null, nothing is
		// added and the line stays pending.
		if (currentEditingLine != null && seller != null) {
			currentEditingLine.sellerId = seller.sellerId;
			currentEditingLine.sellerName = seller.getName();

			// Products with modifiers go through modifier selection for one unit, keeping the
			// line's discount; the line stays in currentEditingLine and is not added here.
			if (controller.lineBuilder.productHasModifiers(currentEditingLine.productSizeId))
				onModifiersSelectionRequired(1, currentEditingLine.productSizeId, controller.getCurrentPriceListId(), null, false, currentEditingLine.discount);
			else {
				// The line is added and then cleared, so a later seller selection can't add the
				// same line a second time.
				controller.documentEditor.addNewLine(currentEditingLine);
				currentEditingLine = null;
			}
		}

		// This step runs whether or not a line was added above; it only acts when the sale has no
		// customer and already has a last line.
		if (controller.getCustomer() == null && controller.getCurrentDocument().getLastLine() != null)
			if (seller != null && controller.getCurrentDocument().getLastLine().hasModifiers()) {
				if (this.configuration.usePremiumHairDresserFeatures()) {
					// With premium hairdresser features on, every modifier of the last line takes
					// the chosen seller's id and name, so a line and its modifiers share one
					// seller.
					for (DocumentLine modifier : controller.getCurrentDocument().getLastLine().getModifiers()) {
						modifier.sellerId = seller.sellerId; //Put the same seller selected for the line to the modifiers
						modifier.sellerName = seller.getName();
					}
				}
			}
	}

	protected TotalToolbar totalToolbar;
	private ServiceMultiSelectionPopup serviceMultiSelectionPopup;
	private ServiceMultiSelectionController serviceMultiSelectionController;
	public ReceiptViewer receiptViewer;


	protected NumericKeyboard keyboard;
	// Tells the code that runs after the document is put on hold where to go next; 2 is set on the
	// way to the schedule and 7 on the way to scheduling multi-selected services.
	private int exitTarget;
	// Set to 10 just before a customer's default discount reason is applied through
	// onDiscountReasonSelected.
	private int targetDiscount;
	// Read in onShopWarehouseSelected: 50 sets the header warehouse and 51 applies the warehouse
	// to the selected lines.
	private int targetWarehouse;


	// Records what the numeric keyboard price is for; servicePriceIsZero marks a price being asked
	// for a zero-priced new service.
	private InputPriceTarget inputPriceTarget;
	// The card alias waiting for the user to pick a loyalty card type; it is consumed and cleared
	// when that type is chosen.
	private String loyaltyCardAliasPendingToRegister;
	// The service and the typed price are kept while modifier selection runs, because invoicing
	// can't finish until the modifiers are chosen.
	private ScheduleService serviceToInvoice;
	private BigDecimal priceOfServiceToInvoice;

	@Override
	public void onServiceSaved(final ScheduleService service) {
		// The work is posted to the UI thread because it opens popups and changes views.
		runOnUiThread(() -> {
			if (service != null && controller != null && controller.getCurrentDocument() != null) {
				currentService = service;
				// A dated service that is not a replan copy, with multi-selection off, puts the
				// sale on hold and opens the schedule. Otherwise it is either added to the
				// multi-selection list or sent to be replanned.
				if (service.getStartDate() != null && !currentService.isACopyToReplan && !serviceMultiSelectionController.isMultiSelectionEnabled())
					setOnHoldAndGotoSchedule();
				else {
					if (serviceMultiSelectionController.isMultiSelectionEnabled())
						serviceMultiSelectionController.addService(currentService);
					else
						setOnHoldAndReplanService();
				}
			}
		});
	}

	@Override
	public void onServiceMultiselectionChanged(boolean showPopup, List<ScheduleService> serviceList) {

		// When true, the popup is filled with the current list and brought above the other views;
		// when false, its data is cleared and it is hidden.
		if (showPopup) {
			serviceMultiSelectionPopup.setDataSource(serviceList);
			serviceMultiSelectionPopup.bringToFront();
			serviceMultiSelectionPopup.show();
		} else {
			serviceMultiSelectionPopup.clearDataSource();
			serviceMultiSelectionPopup.hide();
		}
	}

	@Override
	public void onServiceMultiSelectionCalendarizeButtonClick() {
		// A non-empty document has to be put on hold first, with exitTarget 7 recording the
		// destination; an empty or missing document goes straight to the schedule.
		if (controller.getCurrentDocument() != null && !controller.getCurrentDocument().isEmpty()) {
			exitTarget = 7;
			setDocumentOnHold();
		} else
			scheduleMultiselectedServices();
	}

	@Override
	public void onServiceMultiSelectionDeleteService(ScheduleService service) {
		// The service is removed from both the product selector and the multi-selection
		// controller, so the two lists stay in step.
		getProductSelector().deleteService(service);
		serviceMultiSelectionController.deleteService(service);
	}

	/**
	 * Opens the schedule with the list of multiselected service ids
	 */
	private void scheduleMultiselectedServices() {
		ArrayList<String> serviceIds = serviceMultiSelectionController.getServicesIds();
		Intent intent;
		// The schedule license chooses the mobile or the standard schedule activity; both receive
		// the ids under the "PackServices" extra.
		if (configuration.isHioScheduleLicense())
			intent = new Intent(this, ScheduleMobileActivity.class);
		else
			intent = new Intent(this, ScheduleActivity.class);
		intent.putExtra("PackServices", serviceIds);
		// REORDER_TO_FRONT brings an existing instance of the schedule activity forward rather
		// than stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		// Multi-selection is turned off and emptied after the launch, so the next selection starts
		// from an empty list.
		serviceMultiSelectionController.setMultiSelectionEnabled(false);
		serviceMultiSelectionController.clear();
	}

	@Override
	public void onServiceFinalized(ScheduleService service) {

		BigDecimal svcPrice = controller.getServicePrice(service);

		// compareTo ignores scale, so a price of 0.00 counts as zero here, which equals would not
		// do. A new service (no saleId) with zero price makes the user type a price; everything
		// else is invoiced at once with a null price.
		if (service.saleId == null && svcPrice.compareTo(BigDecimal.ZERO) == 0) {
			//this is a new service with zero price - so we ask for the price:
			serviceToInvoice = service;
			// The service and the target are stored so the keyboard result can be sent back to
			// invoiceService for this service.
			inputPriceTarget = InputPriceTarget.servicePriceIsZero;
			showModalBackground(true);
			keyboard.show();
			documentPopups.getKeyboardPopup().show(KeyboardPopupType.PRICE);
		} else
			invoiceService(service, null);
	}

	public void invoiceService(ScheduleService service, BigDecimal servicePriceKeyboard) {

		// A service not yet invoiced whose product has modifiers is held in fields with its typed
		// price. Modifier selection then opens for one unit with no discount, and no line is added
		// at this point.
		if (service.saleId == null && controller.lineBuilder.productHasModifiers(service.productSizeId)) {

			this.serviceToInvoice = service;
			this.priceOfServiceToInvoice = servicePriceKeyboard;

			onModifiersSelectionRequired(1, service.productSizeId, controller.getCurrentPriceListId(), null, false, 0);
		} else {

			// Only services with no saleId are added; an already invoiced service without
			// modifiers leaves the document unchanged.
			if (service.saleId == null) { //it has not been invoiced in advance
				// Null product or size names are replaced by empty strings, so the audit text
				// never contains "null".
				globalAuditManager.audit("SALE - SERVICE ADDED TO SALE",
						(service.productName == null ? "" : service.productName) + " "
								+ (service.sizeName != null ? service.sizeName : "")
				);
				// The service is linked to its new line in the services loader only when a line
				// was actually created.
				DocumentLine serviceLine = controller.addServiceLine(service, servicePriceKeyboard);
				if (serviceLine != null) {
					getProductSelector().servicesLoader.updateServiceDocument(service, serviceLine);
				}

				// With hairdresser or schedule licenses, a sale that has no discount reason but
				// whose customer has one (id > 0) gets that reason applied. A reason id the
				// controller can't resolve is skipped.
				if (this.configuration.usePremiumHairDresserFeatures() || this.configuration.isHioScheduleLicense()) {
					if (controller.getCurrentDocument().getHeader().discountReasonId == 0)
						if (controller.getCurrentDocument().getHeader().getCustomer() != null)
							if (controller.getCurrentDocument().getHeader().getCustomer().discountReasonId > 0) {
								int discountReasonId = controller.getCurrentDocument().getHeader().getCustomer().discountReasonId;
								DiscountReason discountReason = controller.getDiscountReason(discountReasonId);

								if (discountReason != null) {
									targetDiscount = 10;
									onDiscountReasonSelected(discountReason);
								}
							}
				}
			}
		}
	}

	public void showServicesPopup(ScheduleService service) {
		// The popup is hidden, then set up again for the new service before it is shown, so it
		// never shows an earlier service's data.
		documentPopups.getServicesPopup().hide();
		currentService = service;
		documentPopups.getServicesPopup().initialize(service);
		documentPopups.getServicesPopup().show();
	}

	@Override
	public void onServiceFieldClick(ScheduleService service, int fieldCode) {
		currentService = service;
		// Code 103 replans the service, 104 opens its popup and 105 closes it; other codes only
		// update currentService.
		switch (fieldCode) {
			case 103:
				setOnHoldAndReplanService();
				break;
			case 104:
				showServicesPopup(service);
				break;
			case 105:
				documentPopups.getServicesPopup().hide();
				break;
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String option, Object selectedObject) {
		// The order of the branches matters. Once the loyalty card types popup is handled, any
		// popup sending a positive option id while a service is current goes to the service-state
		// branch, so the later popups are reached only with a non-positive id or with no current
		// service.
		if (optionsPopup.equals(documentPopups.getLoyaltyCardTypesPopup())) {
			LoyaltyCardType loyaltyCardType = (LoyaltyCardType) selectedObject;

			showProgressDialog(MsgCloud.getMessage("Loading") + "...");

			// With a customer on the header, the card is registered against that customer's id and
			// name; otherwise it is registered by alias alone.
			if (this.controller.getCurrentDocument().getHeader().getCustomer() != null) {
				this.controller.registerLoyaltyCard(this.controller.getCurrentDocument().getHeader().getCustomer().customerId, this.controller.getCurrentDocument().getHeader().getCustomer().getName(), this.loyaltyCardAliasPendingToRegister, loyaltyCardType);
			} else {

				this.controller.registerLoyaltyCard(this.loyaltyCardAliasPendingToRegister, loyaltyCardType);
			}
			// A card type tied to a product (id > 0) also starts a search for that product.
			if (loyaltyCardType.getProductId() > 0){
				searchProductById(loyaltyCardType.getProductId());
			}

			this.loyaltyCardAliasPendingToRegister = null;

		} else if (optionId > 0 && currentService != null)
			getProductSelector().changeStateOfService(currentService, optionId);
		else if (optionsPopup.equals(documentPopups.getLoyaltyCardsPopup())) {
			// -5 is the cancel button; it only removes the modal background.
			if (optionId == -5) //cancel button
				showModalBackground(false);
			else
				this.onLoyaltyCardLoaded((LoyaltyCard) selectedObject);
		} else if (optionsPopup.equals(documentPopups.getLabelsAmountPopup()))
			onLabelsAmountOptionSelected(optionId);
		else if (optionsPopup.equals(documentPopups.getLabelTemplatesPopup()))
			onLabelTemplateSelected(optionId, option);
		else if (optionsPopup.equals(documentPopups.getCustomerSelectorPopup())) {
			Customer customer = (Customer) selectedObject;
			controller.setCustomer(customer);
			// The customer name is written into the receipt viewer only under the HiOrder or
			// vertical retail licenses; the toolbar and receipt are refreshed in every case.
			if (configuration.isHiOrderLicense() || this.hasVerticalScreenRetailLicense()){
				receiptViewer.setCustomerName(customer.getName());
			}
			totalToolbar.refresh();
			receiptViewer.refresh();
			showCustomerMostPurchasedProductsFrameForSale();
		} else if (optionsPopup.equals(documentPopups.getOrdersToReceivePopup())) {
			if (optionId == -5)
				returnToMainActivity();
			else {
				DocumentHeader header = (DocumentHeader) selectedObject;
				//check if the orderId is in the list of orders that are being received by some purchase activity
				if (PurchaseControl.getPurchaseOrderIdMap().containsKey(header.getDocumentId())) {
					long processTime = System.currentTimeMillis() - (Long) PurchaseControl.getPurchaseOrderIdMap().get(header.getDocumentId());
					if (processTime <= 30 * 1000) {
						documentPopups.getMessageBox().show(500, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentPendingToReceive"));
						return;
					} else {
						PurchaseControl.getPurchaseOrderIdMap().remove(header.getDocumentId()); //remove it if it is older than 30 seconds
					}
				}
				Intent purchaseIntent = new Intent(this, PurchaseOrderActivity.class);
				purchaseIntent.putExtra("orderId", header.getDocumentId().toString());
				// Request code 447 identifies this purchase reception when the activity returns a
				// result.
				startActivityForResult(purchaseIntent, 447);
			}
		} else if (optionsPopup.equals(documentPopups.getDashboardChooserPopup()))
			handleDashboardMenuOption(optionId);
	}

	@Override
	public void onShopWarehouseCancelled() {
		this.controller.unselectAllLines();
	}

	@Override
	public void onShopWarehouseSelected(Warehouse warehouse) {
		// Any other targetWarehouse value ignores the selection; for 51 a progress dialog is shown
		// while stock is checked before the warehouse is applied to the selected lines.
		if (this.targetWarehouse == 50)
			this.controller.setHeaderWarehouse(warehouse);
		else if (this.targetWarehouse == 51) {
			showProgressDialog();
			this.controller.checkStockAndSetWarehouseToSelectedLines(warehouse);
		}
	}

	private void onLabelsAmountOptionSelected(int optionId) {
		// Option 0 asks for a unit count on the keyboard. Option 1 stores -1, which the code's own
		// comment explains as one label per product sold, and loads stock for every line when
		// there are any. Other ids are ignored.
		switch (optionId) {
			case 0:
				//ask for the amount with the keyboard
				keyboard.show();
				documentPopups.getKeyboardPopup().show(KeyboardPopupType.LABELS);
				documentPopups.getKeyboardPopup().setTitle(MsgCloud.getMessage("Units"));
				break;
			case 1:
				//automatic, as many as products sold in this sale
				totalToolbar.seLabelsAmount(-1, true);
				controller.setDefaultLabelsNumber(-1);
				if (!controller.getCurrentDocument().getLines().isEmpty()) {
					DocumentLineList lineList = new DocumentLineList();
					lineList.list = controller.getCurrentDocument().getLines();
					controller.getStockByLineProductAndSize(lineList);
					receiptViewer.invalidate();
				}
				break;
		}
	}

	private void onLabelTemplateSelected(int optionId, String optionString) {
		// The template id is stored on the document and its name is shown in the toolbar's
		// template region.
		controller.getCurrentDocument().labelTemplateId = optionId;
		totalToolbar.getTemplateRegion().setTemplateToPrint(optionString);
		totalToolbar.invalidate();
	}

	private void setOnHoldAndGotoSchedule() {
		// A ticket has to be saved when it has lines or its header has an alias; a missing
		// document counts as nothing to save and goes straight to the schedule.
		boolean needToSaveTicket = controller.getCurrentDocument() != null && (!controller.getCurrentDocument().isEmpty() || controller.getCurrentDocument().getHeader().hasAlias()) ? true : false;

		if (needToSaveTicket) {
			// exitTarget 2 records that the schedule should be opened once the hold finishes.
			exitTarget = 2;
			setDocumentOnHold();
		} else {
			this.goToScheduleActivity();
		}
	}

}
