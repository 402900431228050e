/*
 * Drives the sale screen. It hands almost all document work to an injected DocumentController and
 * reacts to callbacks from that controller, popups, devices and cloud services by refreshing the
 * total toolbar, receipt viewer and receipt grid. Customer and loyalty data go to the controller
 * first and to the views afterwards, and those updates are posted with runOnUiThread so callers
 * may run on any thread. Lifecycle methods release readers, scanners and receivers on pause. On
 * destroy they decide whether an unfinished sale leads to seller selection or is put on hold.
 * Shared fields such as currentMode and isBar steer layout and branching.
 */
package icg.android.document;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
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
import icg.android.document.customerInfoPopup.CustomerInfoPopup;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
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
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReader;
import icg.android.hidReader.HIDReaderListener;
import icg.android.hwdetection.HWDetector;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.nfc.Sun9NFCReader;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinter;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.print.PrintIngenico;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidGunApi.ScanUtil;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.scanners.IBarCodeScanner;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Each listener interface adds callbacks implemented by this activity, so it can pass itself as
 * the listener to the controller, popups, device readers and cloud services.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
        OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
        OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
        OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
        OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener,
        OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener,
        OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener,
        OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
        OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
        OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener,
        PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
        DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
        PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
        OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener,
        OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener,
        CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener,
        HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
        ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener,
        ReopenCheckEditor.ReopenCheckListener,
        OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener,
        OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener,
        OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener,
        OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
        ProductDataLoader.ProductDataLoaderListener,
        GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener
{
    // Static, so one value is shared by every instance in the process and outlives the activity
    // that set it. onDestroy stores System.currentTimeMillis() here when a sale is left open. Zero
    // means no such moment was recorded.
    private static long destroyTimeStamp = 0;

    // Filled by injection before use, but onDestroy still checks it for null before reading the
    // current document.
    @Inject
    public DocumentController controller;
    protected NumericKeyboard keyboard;
    protected TotalToolbar totalToolbar;
    private TotalAmountPanel totalAmountPanel;
    // Refreshed together with receiptViewer and totalToolbar whenever the customer or document
    // changes, so all three show the same state.
    public ReceiptGrid receiptGrid;
    public ReceiptViewer receiptViewer;

    public RelativeLayout layout;
    public MainMenuDocument mainMenu;

    public DocumentPopups documentPopups;

    protected RetailView retailView;
    // Unregistered in onPause together with receiver. Both must therefore be registered again
    // before each pause, because Android rejects unregistering a receiver that is not registered.
    private BroadcastReceiver screenReceiver;
    // Set to 4 in onDestroy only when this is the main activity and the open document has an
    // alias.
    private int exitTarget;

    // Compared against 1, 6, 3, 11 and 8 to choose receipt viewer dimensions, automatic warehouse
    // selection and the single-sale-by-seller path.
    public int currentMode;
    // Overwritten by every room event; it stays false unless the incoming intent carries isBar.
    private boolean isBar;
    // Reset to 0 in onPause so a pending follow-up action never survives a pause.
    private int actionAfterSetOnHold;
    private int actionAfterLoadDocument;
    // When true, onDestroy skips the audit and the redirect or on-hold handling for an open sale.
    private boolean isExitingProgram;
    private boolean isForeground;
    // Stopped in onPause only if initialized, and always destroyed in onDestroy.
    private final ScaleController scaleController;
    private final Sun9NFCReader sun9NFCReader;
    private final BroadcastReceiver receiver;
    private LayoutHelperDocument layoutHelper;
    private IBarCodeScanner scanner;
    private ICardReader cardReader;
    // Closed and set to null in onPause, so null means no open scan utility.
    private ScanUtil scanUtil;
    // Guards cardReader.stopRead in onPause, so a reader that was never started is not stopped.
    private boolean isCardReaderActive;
    private PackagingLabelPrinter packagingLabelPrinter;
    @Inject
    HairDresserLogic hairDresserLogic;
    private boolean isActive;
    private CustomerInfoPopup customerInfoPopup;
    private HIDReader hidReader;

    // The dimension flag is true only when documents on hold can be fetched and the mode is 1 or
    // 6. For example, mode 6 with that feature gives true, while mode 3 gives false either way.
    private void updateReceiptViewerWithWarehouseData() {
        receiptViewer.updateDimensions((controller.isGetDocumentOnHoldAvailable() &&
                (currentMode == 1 || currentMode == 6)));

        // Stays empty when there is no current document, so the viewer clears any previous
        // warehouse name.
        String warehouseName = "";
        if (controller.getCurrentDocument() != null)
            warehouseName = controller.getCurrentDocument().getHeader().wareHouseName;

        receiptViewer.setWarehouseName(warehouseName);
        receiptViewer.setMode(currentMode);
    }

    // Returns true only with the HioStock license and mode 3, 11 or 8. Any other mode or license
    // gives false.
    private boolean allowAutoWareHouseSelection() {
        if(configuration.isHioStockLicense()) {
            if (currentMode == 3 || currentMode == 11 || currentMode == 8)
                return true;
        }

        return false;
    }

    // Releases every input source before super.onPause(), so no scanner, reader or listener keeps
    // calling into a paused activity.
    @Override
    protected void onPause() {
        isActive = false;
        // Unregistered first; registering the receiver again is required before the next pause, or
        // this call throws.
        unregisterReceiver(receiver);

        if (scanUtil != null) {
            // The scan mode is set before close, and the reference is dropped afterwards so a
            // later resume creates a new instance.
            scanUtil.setScanMode(1);
            scanUtil.close();
            scanUtil = null;
        }

        // The listener is cleared only while connected; the connection itself stays open until
        // onDestroy.
        if (CheckPointReader.INSTANCE.isConnected())
            CheckPointReader.INSTANCE.setListener(null);

        isForeground = false;
        // Both pending follow-up actions are cleared so a callback arriving after resume does not
        // run a stale step.
        actionAfterSetOnHold = 0;
        actionAfterLoadDocument = 0;

        if (scaleController.isInitialized())
            scaleController.stop();

        if (canReadSunRFID()) {
            deactivateSunRFID();
        }
        if (canRead_HDI_NFC_Cards()) {
            if (hidReader != null && hidReader.isServiceConnected()) {
                hidReader.stop();
            }
        }
        sun9NFCReader.disableReaderMode();
        unregisterReceiver(screenReceiver);

        // Checks for null and then initialization, since stopScan is only called on a started
        // scanner.
        if (scanner != null)
            if (scanner.isInitialized())
                scanner.stopScan();

        if (cardReader != null)
            if (cardReader.isInitialized() && isCardReaderActive)
                cardReader.stopRead();
        stopInactivityTimer();
        super.onPause();
    }

    // Closes the checkpoint connection and printer executor first, then handles an unfinished
    // sale, then tears down the scale and printing service before super.onDestroy().
    @Override
    protected void onDestroy() {
        if (CheckPointReader.INSTANCE.isConnected()) {
            CheckPointReader.INSTANCE.closeConnection();
        }
        if (packagingLabelPrinter != null) {
            packagingLabelPrinter.shutdownPrinterExecutor();
        }

        // Skipped under the Bakery license, when the controller is null, or while isExitingProgram
        // is set.
        if (!configuration.isBakeryLicense() && controller != null && !isExitingProgram) {
            //si estamos en un documento
            if (controller.getCurrentDocument() != null && !configuration.isStartingApp()) {
                //salimos de la aplicación en medio de una venta -> almacenamos la fecha y hora en la que hemos entrado en este método
                globalAuditManager.audit("SALE - SCREEN DESTROY", "Possible POWER OFF", controller.getCurrentDocument());

                //si estamos en la venta principal (la inicial con la que se abre el TPV)
                boolean isMainActivity = isMainActivity();
                // Together with isMainActivity, this decides the path. Main activity without
                // alias: timestamp and seller selection, except under HioStock, where nothing
                // happens. Otherwise the timestamp is always stored.
                boolean docHasAccount = controller.getCurrentDocument().hasAlias();
                if (isMainActivity && !docHasAccount) {
                    if(!configuration.isHioStockLicense()) {
                        destroyTimeStamp = System.currentTimeMillis();
                        gotoSellerSelectionActivity();
                    }
                } else {
                    destroyTimeStamp = System.currentTimeMillis();
                    // Only the main activity with an alias reaches this point as main, so
                    // exitTarget 4 marks that case.
                    if (isMainActivity)
                        exitTarget = 4;
                    // With the hairdresser or HioSchedule license the document is put on hold
                    // instead of leaving for seller selection.
                    if (!configuration.isHairDresserLicense() && !configuration.isHioScheduleLicense()) {
                        gotoSellerSelectionActivity();
                    } else {
                        setDocumentOnHold();
                    }
                }
            }
        }

        // Runs on every destroy, whatever happened with the open sale above.
        scaleController.destroy();

        // Unbinds only for the main activity on an APOS A8 device, and only when a connection
        // object exists.
        if(isMainActivity() && HWDetector.isAposA8())
            if (PrintIngenico.INSTANCE.mServiceConnection != null)
                unbindService(PrintIngenico.INSTANCE.mServiceConnection);
        super.onDestroy();
    }

    // Missing room and table extras default to -1, which the single-sale check below treats as no
    // room and no table.
    private void checkRoomEvent(Intent eventData) {
        int roomId = eventData.getIntExtra("roomId", -1);
        int tableId = eventData.getIntExtra("tableId", -1);

        UUID documentId = null;
        UUID splitId = null;
        isBar = eventData.getBooleanExtra("isBar", false);
        String alias = null;
        // Document ids are read only for bar sales. A missing or empty string leaves the id null,
        // while a malformed one makes UUID.fromString throw IllegalArgumentException.
        if (isBar) {
            alias = eventData.getStringExtra("alias");
            String mainDocumentId = eventData.getStringExtra("documentId");
            if (mainDocumentId != null && !mainDocumentId.isEmpty())
                documentId = UUID.fromString(mainDocumentId);
            String subDocumentId = eventData.getStringExtra("splitId");
            if (subDocumentId != null && !subDocumentId.isEmpty())
                splitId = UUID.fromString(subDocumentId);
        }

        // Cover number and amount limits default to 0 and are set on the controller before the new
        // document is created, so it picks them up.
        double minAmount = eventData.getDoubleExtra("minAmount", 0D);
        double maxAmount = eventData.getDoubleExtra("maxAmount", 0D);
        int coverNumber = eventData.getIntExtra("coverNumber", 0);

        controller.setNewSaleCoverNumber(coverNumber, BigDecimal.valueOf(minAmount), BigDecimal.valueOf(maxAmount));

        // Example: mode 1 with singleSaleBySeller and both ids at -1 loads the seller's single
        // sale and returns without newDocument. A tableId of 5 with roomId -1 falls through to
        // newDocument.
        if (currentMode == 1 && configuration.getPosTypeConfiguration().singleSaleBySeller) {
            if (roomId < 0 && tableId < 0) {
                controller.loadSingleSaleBySeller(user.getSellerId());
                return;
            }
        }
        newDocument(roomId, tableId, isBar, documentId, splitId, alias);
    }

    // Only result 1 decodes the intent into schedule data; any other result opens a blank document
    // with room and table 0.
    private void checkScheduleEvent(Intent intent, int result) {
        if(result == 1) {
            hairDresserLogic.decodeScheduleIntent(intent);
        }
        else
            newDocument(0, 0, false, null, null, null);
    }

    // Both the HioPos cloud and HiOffice loyalty modules must be enabled, otherwise nothing is
    // loaded.
    public void showCustomerloyaltyCard(int mode)  {
        // Load Loyalty Cards if exists. HioPOS + Cloud
        if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule())
            controller.loadCustomerLoyaltyCards(mode);
    }

    // Users with permission 52 get a two-button confirmation query with ids 521 and 524. Everyone
    // else sees only a warning that they lack permission.
    private void showRemoveLoyaltyCardPayment() {
        if(user.hasPermission(52)) {
            documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"),
                    MsgCloud.getMessage("AreYouSureReturnAdvancedPayments"), 521,
                    MsgCloud.getMessage("Cancel"), 2,
                    524, MsgCloud.getMessage("Accept"), 2,
                    false);
        } else {
            documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"),
                    MsgCloud.getMessage("NoHavePermission"));
        }
    }

    // May return null when no document is open; callers in this activity check for that.
    public Document getCurrentDocument() {
        return controller.getCurrentDocument();
    }

    // Runs entirely on the UI thread. The customer id is set before newDocument so the document
    // starts with it, and setCustomer follows once the document exists.
    public void newDocument(Customer customer, String alias, LoyaltyCard loyaltyCard) {
        runOnUiThread(() -> {
            //before opening the document, it assigns directly the new customer id
            if (customer != null)
                controller.setInitializingCustomerId(customer.customerId);

            newDocument(0, 0, false, null, null, alias);

            if (customer != null) {
                controller.setCustomer(customer);

                // A loyalty card is applied only together with a customer; with a null customer it
                // is ignored.
                if (loyaltyCard != null) {
                    controller.setLoyaltyCard(loyaltyCard);
                    totalToolbar.setLoyaltyCard(loyaltyCard);
                }

                customerInfoPopup.setCustomer(customer);
                layoutHelper.adaptCustomerInfoPopupSize(customerInfoPopup, totalToolbar, customer);
                updateTotalToolbarOptions(controller.getCurrentDocument());
            }

            // Bonus lists are cleared and all views refreshed even when no customer was given. The
            // forced shift is loaded last, after the document exists.
            controller.clearBonusLists();
            totalToolbar.refresh();
            receiptViewer.refresh();
            receiptGrid.refresh();
            controller.loadForcedShift(DocumentActivity.this);
        });
    }

    public void loadCustomerHistory(int customerId) {
        // Uses the price list in force at call time, so history prices follow any earlier price
        // list change.
        getProductSelector().loadHistory(customerId, controller.getCurrentPriceListId());
    }

    public void loadDocument(UUID documentId, UUID serviceId) {
        controller.loadDocument(documentId, serviceId);
    }

    public void loadDeliveryDocument(UUID documentId) {
        controller.loadDeliveryDocument(documentId);
    }

    @Override
    public void onMarchOrderResult(SaleOnHoldState saleOnHoldState, String errorMsg, List<Document> documents, LockInfo lockInfo) {
        // State 195 only writes an audit entry and state 200 shows the error. Every other state is
        // ignored.
        switch (saleOnHoldState.state) {
            case 195:
                globalAuditManager.audit("ROOM - ORDER MARCHED", "");
                break;
            case 200: {
                // The message box and relayout run on the UI thread because this callback may come
                // from another thread.
                runOnUiThread(() -> {
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), errorMsg);
                    globalAuditManager.audit("ROOM - EXCEPTION", errorMsg);
                    layout.requestLayout();
                });
            }
        }
    }

    @Override
    public void onCustomerLoaded(Customer customer) {
        runOnUiThread(() -> {
            // The controller is updated before the refreshes so the toolbar, viewer and grid read
            // the new customer.
            controller.setCustomer(customer);

            // The name is written into the receipt viewer only for the HiOrder or vertical screen
            // retail licenses.
            if(configuration.isHiOrderLicense() || hasVerticalScreenRetailLicense()) {
                receiptViewer.setCustomerName(customer.getName());
            }

            totalToolbar.refresh();
            receiptViewer.refresh();
            receiptGrid.refresh();

            customerInfoPopup.setCustomer(customer);
            layoutHelper.adaptCustomerInfoPopupSize(customerInfoPopup, totalToolbar, customer);
            // Each load either shows or hides the most-purchased-products frame, so a frame left
            // from the previous customer is never kept.
            if (useCustomerMostPurchasedProductsFrame())
                showCustomerMostPurchasedProductsFrameForSale();
            else
                hideCustomerMostPurchasedProductsFrameForSale();
        });
    }

    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setReceiptViewer(receiptViewer, configuration);
        layoutHelper.setReceiptGrid(receiptGrid);
        // The document grid view uses its own toolbar variant plus the total amount panel. Other
        // views use the plain toolbar, and the panel is left unconfigured.
        if (retailView == RetailView.documentGrid) {
            layoutHelper.setTotalToolbarForDocumentGrid(totalToolbar);
            layoutHelper.setTotalAmountPanel(totalAmountPanel);
        }
        else {
            layoutHelper.setTotalToolbar(totalToolbar, configuration);
        }

        layoutHelper.setCustomerInfoPopup(customerInfoPopup, totalToolbar);
        // Expand buttons are hidden under the vertical screen retail license.
        layoutHelper.setExpandButtonReceiptViewerVisibles(!hasVerticalScreenRetailLicense());
    }

    // Puts the sale on hold only outside the main activity and only when a current document exists
    // with a table assigned; otherwise it does nothing.
    public void setSaleOnHoldWhenScreenOff() {
        if (!isMainActivity()
              && controller.getCurrentDocument() != null
              && controller.getCurrentDocument().getHeader().isTableAssigned()) //ticket asignado a una mesa
            //poner en espera el ticket
            setDocumentOnHold();
    }

}
