/*
 * Drives the document-editing screen for sales, purchases, inventory, transfers, orders and the
 * other modes stored in currentMode. A subtotal first recalculates each line's pro-rated prices.
 * It then goes either to mix-and-match promotions or to the local subtotal editor, and the result
 * comes back through onSubTotalFinalized. A transfer is validated first: the destination
 * warehouse, then the transit warehouse if one is needed. It is then either totalized locally, or
 * it fetches the destination contact and hands the document to the fiscal printer through
 * onContactWarehouse. The fields mustPrintDocument, currentMode and wasTotalizingTransfer carry
 * state between these steps, and updateMainMenu rebuilds the menu for the active mode.
 */
package icg.android.document;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import icg.android.database.models.configuration.ConnectionStatus;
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
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.WarehouseService;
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
import icg.android.document.popups.DocumentFloatingButtons;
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
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.purchaseList.PurchaseListActivity;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.contact.Contact;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;

import javax.inject.Inject;

/**
 * The activity implements every listener and callback interface itself, so it can pass itself
 * wherever a listener is needed, as in fiscalPrinter.subTotal(this, this, ...), and receive the
 * results as the override methods below.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener,
        OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener, 
		OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, 
		OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener, 
		OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
		OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener,
		OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener,
		OnDisplayListener, OnCashDrawerListener, OnCardReaderListener,
		OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
		OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener,
		ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener,
		OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener,
		OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
		View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
		OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, 
		KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener,
		OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, 
		PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener, 
		OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
		MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, 
		OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener,
		OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
		MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
		OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
		ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
		OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener,
		OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, 
		sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
		OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
		ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// controller
	@Inject public DocumentController controller;

	// Used by doSubTotal only when mix-and-match is off or the cloud server is offline; its
	// outcome returns through onSubTotalFinalized.
	@Inject SubTotalEditor subTotalEditor;
	// Applies promotions to the current document during doSubTotal when mix-and-match is
	// configured and the cloud server is online.
	@Inject public MixAndMatchERP mixAndMatchERP;
	// Decides in handleDeliveryResult whether the returned service type counts as delivery, which
	// controls whether the delivery amount line is kept.
	@Inject ServiceTypeManager serviceTypeManager;

    // Rebuilt by updateMainMenu with a different initializer for each value of currentMode.
    public MainMenuDocument mainMenu;
    public DocumentPopups documentPopups;
    // Must be set before handleDeliveryResult runs, because that method calls it without a null
    // check.
    private DocumentFloatingButtons documentFloatingButtons;
    // When null, doSubTotal passes false to the subtotal editor and doTotalizeTransfer always
    // takes the local, non-fiscal path.
    private FiscalPrinter fiscalPrinter;

    // loadContactWarehouse answers asynchronously through onContactWarehouse, which continues the
    // fiscal transfer.
    protected WarehouseService warehouseService;

	// Selects the menu built in updateMainMenu and the extras sent to the purchase list in
	// showLastDocumentIfNeeded; for example, 7 loads transfers and 11 returns straight to the main
	// activity.
	public int currentMode;
    // Set to true whenever totalizeTransfer stops to ask for a destination or transit warehouse;
    // nothing in this code sets it back to false.
    private boolean wasTotalizingTransfer;

	// Switches the audit code between PRINT_TRANSFER and TOTAL_TRANSFER and decides whether a
	// totalized transfer is printed.
	private boolean mustPrintDocument;
	// A value above zero overrides the configured fast-total payment mean in
	// useDefaultPaymentMean.
	private int currentFastTotalPaymentMean;
	
	// Example: with the field at 0 and a configured mean of 5 it returns true, and with a
	// configured mean of 1 it returns false. With a mean of 1000000 the result is whether Cashdro
	// is active.
	private boolean useDefaultPaymentMean() {
	    int paymentMean = currentFastTotalPaymentMean > 0 ? currentFastTotalPaymentMean : configuration.getPosTypeConfiguration().fastTotalPaymentMean;
	    if (paymentMean == 1000000)
            return configuration.getCashdroConfiguration().isActive();
	    else
		    return paymentMean != 0 && paymentMean != 1;
	}

    // Acts only on RESULT_OK with non-null extras; any other result leaves the document unchanged.
    private void handleDeliveryResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The call button is hidden only if it has been initialized, which avoids touching
                // a button that was never created.
                if (documentFloatingButtons.isInitialized(R.id.documentFloatingButtonsCallButton)) {
                    documentFloatingButtons.getButtonById(R.id.documentFloatingButtonsCallButton).setVisibility(View.INVISIBLE);
                }
                DeliveryData deliveryData = (DeliveryData) extras.getSerializable("deliveryData");
                // The delivery amount line is removed only when data came back and its service
                // type is not a delivery type.
                if (deliveryData != null && !serviceTypeManager.isDelivery(deliveryData.serviceType))
                    controller.getSaleEditor().removeDeliveryAmountLine();

                // The delivery data is stored on the controller first, then the lines' service
                // type is changed, and the document is updated last.
                controller.setDeliveryData(deliveryData);
                controller.changeLinesServiceType(deliveryData);
                controller.updateDocumentWithDeliveryData(deliveryData);
            }
        }
    }

    // The fiscal printer must allow subtotal registration for the editor to subtotal and totalize
    // in one step.
    private void doSubTotal() {
        boolean canSubTotalAndTotalize = fiscalPrinter != null
                && fiscalPrinter.behavior.canRegisterSubTotal;

        //Recalculate the pro-rated prices of every line
        if (controller.getCurrentDocument() != null) {
            // Prices are recalculated before promotions or the subtotal run, so both see current
            // line values; the loop is skipped when there is no document.
            for (DocumentLine line : controller.getCurrentDocument().getLines()) {
                controller.getSaleEditor().calculateProRatedPrices(line);
            }
        }

        // Both the mix-and-match flag and a live cloud connection are required; if either is
        // false, the local subtotal editor runs instead.
        if (configuration.getPosTypeConfiguration().useMixAndMatch && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            // The progress dialog stays visible while promotions are searched on the server.
            showProgressDialog(MsgCloud.getMessage("SearchingForPromotions"));
            mixAndMatchERP.applyPromotions(controller.getCurrentDocument());
        } else
            subTotalEditor.doSubTotal(canSubTotalAndTotalize);
    }

    @Override
    public void onSubTotalFinalized(boolean subTotalized, boolean isModuleProcessing, String errorMessage) {
        // The callback may arrive off the UI thread, so all dialog and printing work is posted to
        // it.
        runOnUiThread(() -> {
            if (subTotalized) {
                // The table QR id is loaded instead of printing only when Portal Rest is enabled,
                // hubModel is not 1 and the cloud server is online; otherwise the subtotal prints
                // straight away.
                if (configuration.getLocalConfiguration().usePortalRest
                        && configuration.getHubConfig().hubModel != 1
                        && ConnectionStatus.INSTANCE.isCloudServerOnLine()
                ) {
                    controller.loadTableQrId();
                } else {
                    printSubtotal();
                }
            } else if (!isModuleProcessing) {
                showException(0, MsgCloud.getMessage("Warning"), errorMessage);
                controller.isSubTotalizing = false;
            }
        });
    }

    @Override
    public void onSubTotalMustBeFiscalized(Document document, String previousSignature){
        runOnUiThread(() -> {
            String serial = controller.getCurrentDocument().subTotal != null
                    ? controller.getCurrentDocument().subTotal.getSerieAndNumber()
                    : controller.getCurrentDocument().getHeader().getSerieAndNumber();
            globalAuditManager.audit("SUBTOTAL - FISCAL MODULE > SubTotal",
                    "Serie-Number: " + serial + "  Previous signature: " + previousSignature);
            fiscalPrinter.subTotal(this, this, controller.getCurrentDocument(), previousSignature);
        });
    }

    // Validation runs in order: destination warehouse, then the transit warehouse when the editor
    // requires one, then the document API hook. Each failed check audits the reason and opens the
    // matching warehouse selector instead of totalizing.
    private void totalizeTransfer() {
        String actualDocCode = mustPrintDocument ? "PRINT_TRANSFER" : "TOTAL_TRANSFER";
        // Carriers are loaded for the document id before validation, so they are attached even
        // when totalizing stops to pick a warehouse.
        controller.getCurrentDocument().carriers = controller.getTransferCarriers(getCurrentDocument().getHeader().getDocumentId());

        // A destination counts as missing if either the warehouse object is null or its id is 0.
        if (controller.getCurrentDocument().getHeader().destinationWarehouse == null || controller.getCurrentDocument().getHeader().destinationWarehouseId == 0) {
            wasTotalizingTransfer = true;
            globalAuditManager.audit(actualDocCode, "wrong destination warehouse", controller.getCurrentDocument().getHeader().getDocumentId(), "");
            selectWareHouse();
        } else if (controller.getTransferEditor().getRequiresTransitWarehouse() && (controller.getCurrentDocument().getHeader().transferWarehouse == null || controller.getCurrentDocument().getHeader().transferWarehouseId == 0)) {
            wasTotalizingTransfer = true;
            globalAuditManager.audit(actualDocCode, "wrong transfer warehouse", controller.getCurrentDocument().getHeader().getDocumentId(), "");
            selectTransferWareHouse();
        } else {
            //process document API before totalize process
            if (!controller.getCurrentDocument().isEmpty() && !processDocumentAPI_BeforeTotalizeTransfer())
                doTotalizeTransfer();
        }
    }

    private void doTotalizeTransfer() {
        String actualDocCode = mustPrintDocument ? "PRINT_TRANSFER" : "TOTAL_TRANSFER";
        // The destination id is audited before either path, so both fiscal and local totalizations
        // leave the same trace.
        globalAuditManager.audit(actualDocCode, "destinationWarehouseId: " + controller.getCurrentDocument().getHeader().destinationWarehouseId, controller.getCurrentDocument().getHeader().getDocumentId(), "");

        boolean fp_transfer = fiscalPrinter != null && fiscalPrinter.behavior.canRegisterTransfer;
        // The fiscal path is asynchronous: loading the contact warehouse ends in
        // onContactWarehouse, which starts the fiscal transfer.
        if (fp_transfer) {
            warehouseService.loadContactWarehouse(getCurrentDocument().getHeader().destinationWarehouseId);
        } else {
            // When totalize returns false, nothing is printed and the screen stays on the current
            // document.
            if (controller.getTransferEditor().totalize()) {
                if (mustPrintDocument) {
                    printDocument(controller.getCurrentDocument());
                }
                showLastDocumentIfNeeded();
            }
        }
    }

    @Override
    public void onContactWarehouse(Contact contact) {
        runOnUiThread(() -> {
            getCurrentDocument().getHeader().contactDestinationWarehouse = contact;
            controller.startTransferWithFiscalPrinter();
        });
    }

    private void showLastDocumentIfNeeded() {
        // Without the stock license, and in mode 11 with it, the activity returns at once; every
        // other mode opens the purchase list after the delay.
        if (configuration.isHioStockLicense()) {
            if (currentMode == 11) {
                returnToMainActivity();
            } else {
                //with a delay of 2300 ms
                new Handler().postDelayed(() -> runOnUiThread(() -> {
                    Intent purchaseIntent = new Intent(this, PurchaseListActivity.class);
                    purchaseIntent.putExtra("showNewButton", false);
                    purchaseIntent.putExtra("closeOnBack", true);
                    // Only modes 7, 8 and 3 add a filter extra; every mode adds loadLastDocument.
                    if (currentMode == 7)
                        purchaseIntent.putExtra("loadTransfers", true);
                    else if (currentMode == 8)
                        purchaseIntent.putExtra("showShrinkageDocs", true);
                    else if (currentMode == 3)
                        purchaseIntent.putExtra("showInventoryDocs", true);
                    purchaseIntent.putExtra("loadLastDocument", true);
                    // The same request code 443 is used when totalizeOrder opens the order list.
                    startActivityForResult(purchaseIntent, 443);
                    // The progress dialog is hidden only after the list activity has been
                    // launched.
                    hideProgressDialog();
                }), 2300);
            }
        } else {
            returnToMainActivity();
        }
    }

    @Override
    public void onPurchaseMustBeSendToFiscalModule(Document document, String previousSignature) {
        globalAuditManager.audit("SALE - FISCAL MODULE > PURCHASE", "", document.getHeader());
        fiscalPrinter.purchase(this, this, document, previousSignature);
    }

    @Override
    public void onTransferMustBeSendToFiscalModule(Document document, String previousSignature) {
        globalAuditManager.audit("SALE - FISCAL MODULE > TRANSFER", "", document.getHeader());
        fiscalPrinter.transfer(this, this, document, previousSignature);
    }

    // Two guards run before totalizing; each shows a warning box and returns, leaving the document
    // untouched.
    public void totalizeOrder() {
        if (getCurrentDocument().getLines().existsLinesWithoutProvider()) {
            documentPopups.getMessageBox().show(518, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ExistsLinesWithoutProvider"));
            return;
        }
        // The check is for exactly zero total units, so a document whose lines cancel out to zero
        // is also refused.
        if (getCurrentDocument().getLines().getTotalUnits() == 0) {
            documentPopups.getMessageBox().show(518, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentWithoutUnits"));
            return;
        }
        // The order list opens only if the controller returns a non-null, non-empty id list;
        // otherwise nothing further happens.
        DocumentGuidList orderIds = controller.totalizeOrder();
        if (orderIds != null && !orderIds.getList().isEmpty()) {
            Intent orderListIntent = new Intent(this, PurchaseListActivity.class);
            Bundle orderListBundle = new Bundle();
            orderListBundle.putBoolean("loadPurchaseOrders", true);
            orderListBundle.putSerializable("orderIds", orderIds);
            orderListIntent.putExtras(orderListBundle);
            startActivityForResult(orderListIntent, 443);
        }
    }

    private void updateMainMenu(Document currentDocument) {
        // The menu counts as empty only when both the document and all splits are empty. For
        // example, an empty main document with one filled split gives isEmpty false.
        boolean emptyDocument = currentDocument == null || currentDocument.isEmpty();
        boolean emptySplits = controller.areAllSplitsEmpty();
        boolean isEmpty = emptyDocument && emptySplits;
        boolean hasCustomer = currentDocument != null && currentDocument.getHeader().hasCustomer();
        boolean hasTableMinPayments = currentDocument != null && currentDocument.getHeader().hasTableMinPayments();

        // A mode with no case here leaves the menu as it was.
        switch (currentMode) {
            case 1:

                if (configuration.isHioStockLicense())
                    mainMenu.setStockLicenseMode(user.getSellerName());
                else {
                    // Pre-print is offered only in the main activity and only while the document
                    // has no table minimum payments.
                    boolean enablePreprint = isMainActivity() && (currentDocument == null || !currentDocument.getHeader().hasTableMinPayments());
                    mainMenu.initializeSale(enablePreprint, user.getSellerName(), configuration.getPos(), isEmpty,
                            configuration.getCashdroConfiguration() != null && configuration.getCashdroConfiguration().isActive(),
                            hasCustomer,
                            controller.hasDeliveryNoteSerieConfigured(),
                            controller.hasOrderSerieConfigured(),
                            controller.isReopeningMode,
                            hasTableMinPayments,
                            controller.isSaleOrderMode);
                }
                break;
            // Modes 2 and 10 share the purchase menu.
            case 2:
            case 10:
                mainMenu.initializePurchase(isEmpty);
                break;
            case 3:
                mainMenu.initializeInventory(isEmpty);
                break;
            case 4:
                mainMenu.initializeLabelsList(isEmpty);
                break;
            case 5:
                mainMenu.initializeOrder(isEmpty);
                break;
            case 6:
                mainMenu.initializeDelivery(isEmpty);
                break;
            case 7:
                // The transfer menu also receives whether a transit warehouse is required,
                // matching the check in totalizeTransfer.
                mainMenu.initializeTransfer(isEmpty, controller.getTransferEditor().getRequiresTransitWarehouse());
                break;
            case 8:
                mainMenu.initializeShrinkage(isEmpty);
                break;
            case 9:
                mainMenu.initializeSelfConsumption(isEmpty);
                break;
            case 11:
                mainMenu.initializeStockAdjustment(isEmpty);
                break;
            case 12:
                // The packaging-labels menu is the only one set up without the emptiness flag.
                mainMenu.setLabelsPackagingMode();
                break;
        }
	}
}
