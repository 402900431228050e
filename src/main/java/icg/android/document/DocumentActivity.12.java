/*
 * Turns a main-menu option id on the sales document screen into an action. Depending on the
 * option, it opens another screen (some with a request code so the result comes back here),
 * switches the document mode, or starts the total, fast total, subtotal or on-hold flows. Every
 * option first passes an online check and resets the per-option targets. The shared flags on the
 * injected controller (isTotalizing, isFastTotalizing, isSubTotalizing, isSettingOnHold) stop one
 * flow from starting while another is running. The class implements many listener interfaces so
 * that popups, devices, services and controllers can call it back when asynchronous steps finish.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.blindReception.BlindReceptionActivity;
import icg.android.cashBoxAdjust.CashBoxAdjustActivity;
import icg.android.cashCountList.CashCountListActivity;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashTransactionList.CashTransactionListActivity;
import icg.android.cashcount.CashCountXActivity;
import icg.android.cashcount.CashCountZActivity;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.checkPoint.CheckPointReader;
import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dailyCashCount.DailyCashCountActivity;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatus;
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
import icg.android.deliverManagement.DeliverManagementActivity;
import icg.android.delivery.DeliveryActivity;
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
import icg.android.document.sampleInventoryDifferences.InventoryDifferenceProcess;
import icg.android.document.sampleInventoryDifferences.InventoryDifferencesFrame;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.drivers.DriversActivity;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.fiscalPrinterErrors.FiscalPrinterErrorsActivity;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.invoicing.InvoicingActivity;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.labelsList.LabelsListActivity;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersToDeliverActivity;
import icg.android.ordersToDeliver.OrdersToDeliverActivity;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.portalRest.PortalRestActivity;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.productPicker.ProductPickerActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.purchase.PurchaseActivity;
import icg.android.purchaseList.PurchaseListActivity;
import icg.android.queuedOrderList.QueuedOrderListActivity;
import icg.android.reports.comprobanteDiario.ComprobanteDiarioActivity;
import icg.android.reports.export.SendReportActivity;
import icg.android.reports.genericReport.GenericReportActivity;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.saleList.SaleListActivity;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.shiftSelection.ShiftSelectionActivity;
import icg.android.statistics.StatisticsActivity;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.theftControl.TheftControlActivity;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.transferOrder.TransferOrderActivity;
import icg.android.videos.FeatureURL;
import icg.android.web.CustomWebActivity;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.utilities.DateUtils;

import javax.inject.Inject;

public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener,
        OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener,
        OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener,
        OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
        OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
        OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener,
        OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
        View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
        OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
        KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
        DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
        OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
        ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
        OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
        PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
        OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener,
        OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
        PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener,
        ReprintProcessListener, CashdroDisplayListener {

    //region fields
    private int currentFastTotalPaymentMean;
    // Set to documentOnHold just before setDocumentOnHold() runs for option 13. This method only
    // writes it and never reads it back.
    private PendingOperation pendingOperationAfterHubValidated;
    // Set to true when the full total flow or the on-hold flow starts, and never cleared in this
    // method.
    private boolean hairDresserLogout;
    private boolean isShowingTotalQr;
    // Written only by the on-hold option. It is 7 when a hair-dresser license has multi-selected
    // services still pending and 1 otherwise.
    private int exitTarget;
    // Captured from allowAutoWareHouseSelection() right before closeDocument() in the close
    // option. The value is therefore computed while the document being closed is still current.
    private boolean canOpenAutoWareHouseSelection;

    // Reset to unknown at the start of every option. The total options (10, 21, 22, 27–30) then
    // choose a specific target, and option 14 sets subtotal.
    private TotalizationTarget totalizationTarget;
    // Option 23 sets this to true and option 20 sets it to false, just before totalizeTransfer().
    private boolean mustPrintDocument; //used for Transfer
    // Numeric document mode tested throughout this method. The mode options set it through
    // setDocumentMode: 301→3, 302→4, 310→5, 304→7, 305→8, 306→9, 313→11 and 316→12.
    public int currentMode;
    // Cleared to none at the start of every menu option, so a provider selection left over from an
    // earlier option is not reused.
    private ProviderSelectionTarget providerSelectionTarget;
    // Blocks the subtotal option while it is true. This method reads it but never writes it.
    private boolean isTotalCash;

    // Holds the current document and the busy flags that guard the total, fast total, subtotal and
    // on-hold flows against each other.
    @Inject
    public DocumentController controller;

    // When getMustCheckDeposit() is true, cash-in opens with documentKind 8 instead of 6. Fast
    // total and subtotal are then deferred: setLastAction(optionId) records which option asked,
    // and checkCashCountHasDeposit() runs in its place.
    @Inject
    DepositEntryEditor depositEntryEditor;

    // Checked for null before use. When a document API module is active and asks for
    // CallOnSubtotal, it processes the subtotal in place of doSubTotal().
    @Inject
    public DocumentApiController documentApiController;

    // Source of the lite-mode message box, the message box and the other popups opened by menu
    // options.
    public DocumentPopups documentPopups;
    public MainMenuDocument mainMenu;
    // A non-null value means the inventory differences frame is on screen. In modes 2, 3 and 10
    // the close option hides that frame instead of closing the document.
    public InventoryDifferencesFrame inventoryDifferencesFrame;
    // Used only under the hair-dresser license. Services picked in multi-selection must be
    // scheduled before a total or fast total can begin.
    private ServiceMultiSelectionController serviceMultiSelectionController;
    // In mode 12 the close option clears the scale's product before closing the document.
    private final ScaleController scaleController;

    //endregion

    private void executeMainMenuOption(int mainMenuOptionId) {
        // Options 1, 6 and 2 skip the offline check below, so the user can still close or leave
        // while the cloud is down. Example: offline, option 1 gets through. Offline, option 400 is
        // blocked when that option needs the cloud or the configuration cannot work without a
        // connection.
        boolean isReloadOption = mainMenuOptionId == 1 || mainMenuOptionId == 6 || mainMenuOptionId == 2;

        //we check if we need Internet connection to continue
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && !isReloadOption && (mainMenu.isCloudConnectionNeeded(mainMenuOptionId) || !configuration.canWorkWithoutConnection())) {
            // A Hio stock license shows a modal exception dialog. Every other license gets a short
            // toast with the same text.
            if (configuration.isHioStockLicense()) {
                showException(500, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotAvailableWithoutInternet"));
            } else {
                Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
            }
            // The blocked option returns before the targets are reset, so no state changes.
            return;
        }

        // Every option that gets through starts from neutral targets. The total options below set
        // totalizationTarget again when they run.
        this.providerSelectionTarget = ProviderSelectionTarget.none;
        this.totalizationTarget = TotalizationTarget.unknown;

        // The size selector is hidden before any option runs, including options that end up doing
        // nothing.
        hideSizeSelector();

        switch (mainMenuOptionId) {
            // The bakery license closes the whole activity. Other licenses close only the
            // document, chosen by mode. A mode not listed here, such as 6, leaves option 1 with no
            // effect.
            case 1:
                if (configuration.isBakeryLicense()) {
                    closeActivity();
                } else {
                    // In these modes the auto-warehouse decision is captured first, and then the
                    // document is closed.
                    if (currentMode == 1 || currentMode == 5 || currentMode == 7 || currentMode == 8 || currentMode == 9 || currentMode == 11) {
                        canOpenAutoWareHouseSelection = allowAutoWareHouseSelection();
                        closeDocument();
                    } else if (currentMode == 2 || currentMode == 3 || currentMode == 10) {
                        // With the inventory differences frame open, option 1 only hides the frame
                        // and the document stays open. A second selection then closes it.
                        if (inventoryDifferencesFrame != null) {
                            InventoryDifferenceProcess.INSTANCE.hide(this);
                        } else {
                            canOpenAutoWareHouseSelection = allowAutoWareHouseSelection();
                            closeDocument();
                        }
                    } else if (currentMode == 4) {
                        canOpenAutoWareHouseSelection = allowAutoWareHouseSelection();
                        closeDocument();
                    } else if (currentMode == 12) {
                        // The scale product is cleared before closeDocument() so no weighed
                        // product is carried past the closed document.
                        scaleController.clearProduct();
                        closeDocument();
                    }
                }
                break;
            case 2:
                // A basic license with a non-empty lock password must enter that password before
                // leaving. getLockPassword() is called directly, so it must not be null here.
                if (configuration.isBasicLicense() && !configuration.getPos().getLockPassword().isEmpty()) {
                    showExitPasswordInput();
                } else {
                    gotoSellerSelectionActivity();
                }
                break;
            case 6:
                // The menu item is disabled and the menu collapsed first. The document may then be
                // put on hold, and the seller selection opens last.
                mainMenu.setItemEnabled(6, false);
                mainMenu.collapse();

                //we put the document on hold if we are working with tables or the company is using a single sale by seller
                if (controller.hasTableSelected() || configuration.getPosTypeConfiguration().singleSaleBySeller) {
                    setDocumentOnHold();
                }

                gotoSellerSelectionActivity();
                break;
            case 3:
                // The report sender opens without file-type selection but with a subject field.
                // Its result comes back under request code 468.
                Intent intent = new Intent(this, SendReportActivity.class);
                intent.putExtra("showFileTypeSelection", false);
                intent.putExtra("showSubject", true);
                startActivityForResult(intent, 468);
                break;
            case 507:
                // The dashboards are looked up by the current seller id, boxed to Integer for the
                // map key.
                documentPopups.getDashboardChooserPopup().show(SellerProfileDashboardList.profileMoreOptionsDashboards.get(Integer.valueOf(user.getSellerId())));
                break;

            case 202:
                globalAuditManager.audit("SALE - CASHOUT", "Main menu click");

                // Cash-out uses documentKind 7 with no result expected. The payment option 207
                // opens the same kind but adds isPayment.
                intent = new Intent(this, CashTransactionActivity.class);
                intent.putExtra("documentKind", 7);
                startActivity(intent);
                break;

            case 201:
                globalAuditManager.audit("SALE - CASHIN", "Main menu click");

                intent = new Intent(this, CashTransactionActivity.class);
                // The cash-in kind depends on whether a deposit must be checked: 8 when it must, 6
                // otherwise. Request code 9151 is also used by the Z cash count, so the two
                // results arrive under the same code.
                if (depositEntryEditor.getMustCheckDeposit()) {
                    intent.putExtra("documentKind", 8);
                } else {
                    intent.putExtra("documentKind", 6);
                }
                startActivityForResult(intent, 9151);
                break;

            case 208:
                // Many options follow the same pattern. In lite mode they show the lite message
                // box for a FeatureURL instead of opening the feature.
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentPayment, configuration);
                } else {
                    startActivity(new Intent(this, CashBoxAdjustActivity.class));
                }

                break;

            case 209:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentLoyCard, configuration);
                } else {

                    // With external module 1002 active, the card is charged through this screen.
                    // isChargingCard is set, then the card is read when the document has no
                    // loyalty alias, or loaded straight from the alias when it has one.
                    if (externalModuleProvider.isModuleActive(1002)) {
                        controller.isChargingCard = true;
                        if (controller.getLoyaltyCardAlias() == null || controller.getLoyaltyCardAlias().isEmpty()) {
                            activateReadLoyaltyCardMode();
                        } else {
                            loadLoyaltyCardData(controller.getLoyaltyCardAlias());
                        }
                    } else {
                        // Without module 1002, the pending payments screen opens in card-charging
                        // mode with the card balance loaded.
                        intent = new Intent(this, PendingPaymentsActivity.class);
                        intent.putExtra("loadCardBalance", true);
                        intent.putExtra("chargingCard", true);

                        // Customer extras are added only when the document header has a customerId
                        // greater than 0. That same id is sent as both customerIdForNewCards and
                        // customerId.
                        if (controller.getCurrentDocument() != null && controller.getCurrentDocument().getHeader().customerId != null && controller.getCurrentDocument().getHeader().customerId > 0) {
                            intent.putExtra("customerIdForNewCards", controller.getCurrentDocument().getHeader().customerId);
                            intent.putExtra("customerId", controller.getCurrentDocument().getHeader().customerId);

                            // The name, fiscal id, phone and address fields are sent only when the
                            // header also holds a customer object. Otherwise only the ids go
                            // along.
                            if (controller.getCurrentDocument().getHeader().getCustomer() != null) {
                                intent.putExtra("customerName", controller.getCurrentDocument().getHeader().getCustomer().getName());
                                intent.putExtra("fiscalId", controller.getCurrentDocument().getHeader().getCustomer().getFiscalId());
                                intent.putExtra("phone", controller.getCurrentDocument().getHeader().getCustomer().getPhone());
                                intent.putExtra("address", controller.getCurrentDocument().getHeader().getCustomer().getAddress());
                                intent.putExtra("roadNumber", controller.getCurrentDocument().getHeader().getCustomer().getRoadNumber());
                                intent.putExtra("block", controller.getCurrentDocument().getHeader().getCustomer().getBlock());
                                intent.putExtra("stairCase", controller.getCurrentDocument().getHeader().getCustomer().getStairCase());
                                intent.putExtra("floor", controller.getCurrentDocument().getHeader().getCustomer().getFloor());
                                intent.putExtra("door", controller.getCurrentDocument().getHeader().getCustomer().getDoor());
                                intent.putExtra("city", controller.getCurrentDocument().getHeader().getCustomer().getCity());
                                intent.putExtra("postalCode", controller.getCurrentDocument().getHeader().getCustomer().getPostalCode());
                            }
                        }
                        startActivity(intent);
                    }
                }
                break;

            case 204:
                globalAuditManager.audit("SALE - Z CASHCOUNT BUTTON", "");
                // The Z cash count is audited and opened for a result under 9151, the same request
                // code as cash-in.
                intent = new Intent(this, CashCountZActivity.class);
                startActivityForResult(intent, 9151);
                break;

            case 203:
                intent = new Intent(this, CashCountXActivity.class);
                startActivity(intent);
                break;

            case 800:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentDrivers, configuration);
                } else {
                    startActivity(new Intent(this, DriversActivity.class));
                }
                break;

            case 508:
                startActivity(new Intent(this, OrdersToDeliverActivity.class));
                break;

            case 509:
                // Only this orders-to-deliver variant returns a result (request 449). The plain
                // variant at option 508 does not.
                startActivityForResult(new Intent(this, OmnichannelOrdersToDeliverActivity.class), 449);
                break;

            case 521:
                startActivity(new Intent(this, ShiftSelectionActivity.class));
                break;

            case 501:
                startActivity(new Intent(this, StatisticsActivity.class));
                break;
            case 415:
                globalAuditManager.audit("SALE - ORDERS LIST", "Main menu click");
                showSaleOrderListActivity();
                break;
            case 205:
                // This option, like 210 and 2, tests isBasicLicense() and not the lite-mode flag.
                if (configuration.isBasicLicense()) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentReceivable, configuration);
                } else {
                    startActivity(new Intent(this, PendingPaymentsActivity.class));
                }

                break;
            case 405:
                if (!configuration.getLocalConfiguration().isLiteMode) {
                    startActivity(new Intent(this, PurchaseListActivity.class));
                } else {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentPurchaseReport, configuration);
                }
                break;
            case 409:
                intent = new Intent(this, PurchaseListActivity.class);
                intent.putExtra("loadPurchaseOrders", true);
                startActivity(intent);
                break;
            case 422:
                intent = new Intent(this, PurchaseListActivity.class);
                intent.putExtra("showPendingTransfers", true);
                startActivity(intent);
                break;

            case 413:
                intent = new Intent(this, PurchaseListActivity.class);
                intent.putExtra("loadTransfers", true);
                startActivity(intent);
                break;
            case 420:
                intent = new Intent(this, PurchaseListActivity.class);
                intent.putExtra("showShrinkageDocs", true);
                startActivity(intent);
                break;

            case 423:
                intent = new Intent(this, SaleListActivity.class);
                intent.putExtra("SET_MODE", "SELF_CONSUMPTION");
                startActivity(intent);
                break;

            case 416:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentLabelsReport, configuration);
                } else {
                    Intent productLabelsListActivityIntent = new Intent(this, LabelsListActivity.class);
                    startActivityForResult(productLabelsListActivityIntent, 9137);
                }
                break;
            case 419:
                startActivityForResult(new Intent(this, QueuedOrderListActivity.class), 453);
                break;
            case 400:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentStockReport, configuration);
                } else {
                    globalAuditManager.audit("SALE - STOCK CLICK", "Búsqueda de productos");
                    intent = new Intent(this, ProductSelectionActivity.class);
                    startActivity(intent);
                }
                break;

            case 326:
                intent = new Intent(this, ProductPickerActivity.class);
                // The two extras are always opposite. Example: currentMode 3 or 11 gives
                // isInventory true and hides the back button. Any other mode gives isInventory
                // false and shows the back button.
                intent.putExtra("showBackButton", currentMode != 3 && currentMode != 11);
                intent.putExtra("isInventory", currentMode == 3 || currentMode == 11);
                startActivityForResult(intent, 9112);
                break;

            case 503:
                intent = new Intent(this, SynchronizationActivity.class);
                intent.putExtra("autoClose", true);
                // Synchronization opens with autoClose under request 9117, and the progress dialog
                // is hidden right after the launch call.
                startActivityForResult(intent, 9117);
                hideProgressDialog();
                break;
            case 500:
                intent = new Intent(this, ConfigurationActivity.class);
                startActivityForResult(intent, 9115);
                break;
            case 206:
                startActivity(new Intent(this, DailyCashCountActivity.class));
                break;
            case 406:
                startActivity(new Intent(this, ComprobanteDiarioActivity.class));
                break;
            case 421:
                startActivity(new Intent(this, GenericReportActivity.class));
                break;
            case 403:
                startActivity(new Intent(this, CashTransactionListActivity.class));
                break;
            case 404:
                startActivity(new Intent(this, CashCountListActivity.class));
                break;
            case 418:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentLabelsReport, configuration);
                } else {
                    intent = new Intent(this, PurchaseListActivity.class);
                    intent.putExtra("isProductSelectionMode", true);
                    startActivityForResult(intent, 9138);
                }
                break;
            case 603:
                // With exactly one CashDro configured, its configuration opens directly from the
                // first list entry. With any other count, the user picks a device from a popup.
                if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
                    CashdroDevice device = configuration.getCashdroConfiguration().getList().get(0);
                    showCashDroConfiguration(device);
                } else {
                    showCashDroSelectionPopup();
                }
                break;

            case 520:
                startActivity(new Intent(this, FiscalPrinterErrorsActivity.class));
                break;

            case 410:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentDeliverManagement, configuration);
                } else {
                    startActivity(new Intent(this, DeliverManagementActivity.class));
                }
                break;
            case 51:
                // Outside lite mode this option does nothing.
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.productUseStock, configuration);
                }
                break;
            case 323:
                startActivity(new Intent(this, TheftControlActivity.class));
                break;

            case 411:
                intent = new Intent(this, SaleListActivity.class);
                intent.putExtra("SET_MODE", "SUBTOTAL");
                startActivity(intent);
                break;

            case 321:
                // The print button is locked and a progress dialog shown before the reprint
                // starts. The static Configuration.printLanguageId is reset to 0 first, so this
                // reprint starts from language 0 whatever an earlier print left there.
                lockPrintButton();

                showProgressDialog(MsgCloud.getMessage("Printing") + "...");
                Configuration.printLanguageId = 0;

                // The last sale comes from the local loader, and this activity is passed as the
                // listener for the reprint's completion.
                reprintLastSaleProcess.execute(this, localDocumentLoader.getLastSale(), true, "", false, false,false);
                break;

            // option 11 uses the first fast total payment mean, option 25 the second one
            case 11:
            case 25:
                // The fast total is refused while any total, subtotal or on-hold flow runs, or
                // while a total QR is shown. The refusal is audited with the reason from
                // getCancelTotalizationMessage().
                if (!controller.isFastTotalizing && !controller.isSubTotalizing && !controller.isSettingOnHold && !controller.isTotalizing && !isShowingTotalQr) {
                    // With hair-dresser multi-selection enabled and services still selected, those
                    // services must be scheduled first. The method returns without setting any
                    // flag.
                    if (configuration.isHairDresserLicense() && serviceMultiSelectionController.isMultiSelectionEnabled() && !serviceMultiSelectionController.getServicesIds().isEmpty()) {
                        globalAuditManager.audit("SALE - TOTAL CANCELED", "Must calendarize services before totalize", controller.getCurrentDocument());
                        showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustCalendarizeServicesBeforeTotal"));
                        return;
                    }
                    // A CashDro payment in progress blocks a new fast total until that sale is
                    // finished.
                    if (CashdroPayment.INSTANCE.isInPayment()) {
                        showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("YouHaveToFinalizeCashdroSale"));
                        return;
                    }
                    globalAuditManager.audit("SALE - CLICK FAST TOTAL", "Menu click", controller.getCurrentDocument());

                    // The deposit check runs in place of the fast total. The option id is stored
                    // so the same option can be run again, and the method returns before the
                    // payment mean is chosen.
                    if (depositEntryEditor.getMustCheckDeposit()) {
                        depositEntryEditor.setLastAction(mainMenuOptionId);
                        depositEntryEditor.checkCashCountHasDeposit();
                        return;
                    }
                    // Example: option 11 uses fastTotalPaymentMean and option 25 uses
                    // fastTotalTwoPaymentMean. The chosen value stays in the field for fastTotal()
                    // to read.
                    currentFastTotalPaymentMean = mainMenuOptionId == 11 ? configuration.getPosTypeConfiguration().fastTotalPaymentMean : configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean;
                    fastTotal();
                } else {
                    globalAuditManager.audit("SALE - FAST TOTAL CANCELED", getCancelTotalizationMessage(), controller.getCurrentDocument());
                }
                break;
            case 10:
            case 21:
            case 22:
            case 27:
            case 28:
            case 29:
            case 30:

                // Unlike the fast total, the click is audited before any guard. It is logged even
                // when the total is then refused.
                globalAuditManager.audit("SALE - CLICK TOTAL", "Menu Click", controller.getCurrentDocument());
                //evitamos que se totalice un ticket, si ya se está totalizado o guardando una venta abierta
                if (!controller.isFastTotalizing && !controller.isSubTotalizing && !controller.isSettingOnHold && !controller.isTotalizing) {
                    // The CashDro check comes before the hair-dresser check here, the reverse of
                    // the fast total order. Both return with isTotalizing still false.
                    if (CashdroPayment.INSTANCE.isInPayment()) {
                        showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("YouHaveToFinalizeCashdroSale"));
                        return;
                    }

                    if (configuration.isHairDresserLicense() && serviceMultiSelectionController.isMultiSelectionEnabled() && !serviceMultiSelectionController.getServicesIds().isEmpty()) {
                        globalAuditManager.audit("SALE - TOTAL CANCELED", "Must calendarize services before totalize", controller.getCurrentDocument());
                        showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustCalendarizeServicesBeforeTotal"));
                        return;
                    }

                    // Each option id picks one target. Example: 22 gives invoice, 28 gives
                    // electronicInvoice, and 10 falls through to unknown.
                    if (mainMenuOptionId == 22) {
                        this.totalizationTarget = TotalizationTarget.invoice;
                    } else if (mainMenuOptionId == 27) {
                        this.totalizationTarget = TotalizationTarget.deliveryNote;
                    } else if (mainMenuOptionId == 30) {
                        this.totalizationTarget = TotalizationTarget.order;
                    } else if (mainMenuOptionId == 21) {
                        this.totalizationTarget = TotalizationTarget.ticket;
                    } else if (mainMenuOptionId == 28) {
                        this.totalizationTarget = TotalizationTarget.electronicInvoice;
                    } else if (mainMenuOptionId == 29) {
                        this.totalizationTarget = TotalizationTarget.contingencyInvoice;
                    } else {
                        this.totalizationTarget = TotalizationTarget.unknown;
                    }

                    // The target sets the header's documentTypeId. Example: invoice writes 2 and
                    // order writes 11. The unknown target matches no case, so option 10 keeps the
                    // document type the document already has.
                    switch (totalizationTarget) {
                        case ticket:
                            controller.getCurrentDocument().getHeader().documentTypeId = 1;
                            break;
                        case invoice:
                            controller.getCurrentDocument().getHeader().documentTypeId = 2;
                            break;
                        case deliveryNote:
                            controller.getCurrentDocument().getHeader().documentTypeId = 10;
                            break;
                        case order:
                            controller.getCurrentDocument().getHeader().documentTypeId = 11;
                            break;
                        case electronicInvoice:
                            controller.getCurrentDocument().getHeader().documentTypeId = 26;
                            break;
                        case contingencyInvoice:
                            controller.getCurrentDocument().getHeader().documentTypeId = 27;
                            break;
                    }

                    // From this point the guard at the top of every total, fast total and subtotal
                    // option refuses new attempts, even if the customer checks below return early.
                    controller.isTotalizing = true;

                    // Every target except ticket and unknown needs a customer. Without one,
                    // customer selection starts with reason totalize and the total waits for it.
                    if (totalizationTarget == TotalizationTarget.invoice || totalizationTarget == TotalizationTarget.deliveryNote || totalizationTarget == TotalizationTarget.order || totalizationTarget == TotalizationTarget.electronicInvoice || totalizationTarget == TotalizationTarget.contingencyInvoice) {
                        //if Invoice or DeliveryNote - we need customer to be selected
                        if (!controller.getCurrentDocument().getHeader().hasCustomer()) {
                            globalAuditManager.audit("SALE - TOTAL CANCELED", "Customer Required. Start customer selection", controller.getCurrentDocument());
                            selectCustomer(CustomerSelectionReason.totalize);
                            return;
                        }
                        // The three invoice targets also need isValidCustomer(). A customer who
                        // fails that check ends the total with only an audit entry.
                        if ((totalizationTarget == TotalizationTarget.invoice || totalizationTarget == TotalizationTarget.electronicInvoice ||
                                totalizationTarget == TotalizationTarget.contingencyInvoice) &&
                                controller.getCurrentDocument().getHeader().hasCustomer()
                                && !controller.isValidCustomer()
                        ) {
                            globalAuditManager.audit("SALE - TOTAL CANCELED", "Customer without Fiscal Id", controller.getCurrentDocument());
                            return;
                        }
                    }

                    hairDresserLogout = true; //for now on , if we finalize the sale, we must go to logout
                    ServiceTypeSelectionHelper.isAlreadySelected = false;  //for now, we don't know if we must select a service. We must check on initializeTotalization()
                    // The total options are disabled before initializeTotalization() starts, so
                    // the menu cannot trigger a second total during it.
                    setTotalOptionsEnabled(false);
                    initializeTotalization();
                } else {
                    globalAuditManager.audit("SALE - TOTAL CANCELED", getCancelTotalizationMessage(), controller.getCurrentDocument());
                }
                break;
            case 13:
                // The outer test refuses on-hold while any total flow or a total QR is active. The
                // inner test separately discards a repeat while on-hold is already running. Each
                // refusal writes its own audit message.
                if (!controller.isFastTotalizing && !controller.isSubTotalizing && !controller.isTotalizing && !isShowingTotalQr) {
                    if (!controller.isSettingOnHold) {
                        globalAuditManager.audit("SALE - CLICK SET ON HOLD", "Menu Click", controller.getCurrentDocument());
                        hairDresserLogout = true;

                        if (configuration.isHairDresserLicense() && serviceMultiSelectionController.isMultiSelectionEnabled() && !serviceMultiSelectionController.getServicesIds().isEmpty()) {
                            // Pending hair-dresser services give exit target 7. Otherwise the
                            // target is 1.
                            exitTarget = 7;
                        } else {
                            exitTarget = 1;
                        }

                        // The pending operation is recorded before setDocumentOnHold() runs.
                        pendingOperationAfterHubValidated = PendingOperation.documentOnHold;
                        setDocumentOnHold();
                    } else {
                        globalAuditManager.audit("SALE - CLICK SET ON HOLD", "Already setting on Hold. Event discarded", controller.getCurrentDocument());
                    }
                } else {
                    globalAuditManager.audit("SALE - CLICK SET ON HOLD", "Is totalizing document. Event discarded", controller.getCurrentDocument());
                }
                break;
            case 14:
                // The subtotal guard checks isTotalCash and the QR display but not isTotalizing,
                // unlike the total options.
                if (!controller.isSubTotalizing && !controller.isSettingOnHold && !controller.isFastTotalizing && !isTotalCash && !isShowingTotalQr) {
                    globalAuditManager.audit("SALE - SUBTOTAL CLICK", "Menu Click", controller.getCurrentDocument());

                    // Handled like the fast total: the option id is recorded and the deposit check
                    // runs in place of the subtotal.
                    if (depositEntryEditor.getMustCheckDeposit()) {
                        depositEntryEditor.setLastAction(mainMenuOptionId);
                        depositEntryEditor.checkCashCountHasDeposit();
                        return;
                    }
                    // The busy flag and the subtotal target are set before either handler runs, so
                    // both paths start from the same state.
                    controller.isSubTotalizing = true;
                    totalizationTarget = TotalizationTarget.subtotal;

                    //an active document API module may process the subtotal instead
                    if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallOnSubtotal)) {
                        documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.CallOnSubtotal, this);
                    } else {
                        doSubTotal();
                    }
                } else {
                    globalAuditManager.audit("SALE - SUBTOTAL CLICK", "Event discarded ( other process is running) ", controller.getCurrentDocument());
                }
                // Assigned after the if/else, so it also applies when the subtotal was deferred or
                // discarded.
                controller.getCurrentDocument().docPrintAction = 1;
                break;
            case 18:
                totalizeOrder();
                break;

            case 402:
                // The sale list opens for a result under request 206.
                startActivityForResult(new Intent(this, SaleListActivity.class), 206);
                break;


            case 207:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentPayment, configuration);
                } else {
                    intent = new Intent(this, CashTransactionActivity.class);
                    intent.putExtra("documentKind", 7);
                    intent.putExtra("isPayment", true);
                    startActivity(intent);
                }
                break;
            case 105:
                intent = new Intent(this, DeliveryActivity.class);
                // The controller's delivery data goes to the delivery screen, and the edited
                // result comes back under request 429.
                intent.putExtra("deliveryData", controller.getDeliveryData());
                startActivityForResult(intent, 429);
                break;

            case 316:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentLabels, configuration);
                } else {
                    // Each mode option calls setDocumentMode(n, true) with its own mode number.
                    // Here 316 gives mode 12, the mode in which closing clears the scale product.
                    setDocumentMode(12, true);
                }
                break;

            case 17:
                // With HiOffice label templates, labels print at once when the document already
                // has a template id greater than 0. Otherwise the template popup opens so one can
                // be chosen.
                if (controller.usesHiOfficeLabelTemplates()) {
                    if (controller.getCurrentDocument().labelTemplateId > 0) {
                        showProgressDialog(MsgCloud.getMessage("Printing") + "...");
                        controller.printHiOfficeLabels();
                    } else {
                        getDocumentPopups().showLabelTemplatesPopup();
                    }
                } else {
                    // Example: with 0 lines selected, every line is selected first, so the labels
                    // popup always has lines to print.
                    if (controller.getLineSelectionCount() == 0) {
                        controller.selectAllLines();
                    }
                    documentPopups.getLinesPopup().hide();
                    showPrintLabelsPopup();
                }
                break;

            case 310:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentOrder, configuration);
                } else {
                    setDocumentMode(5, true);
                }

                break;

            case 313:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentStockAdjustment, configuration);
                } else {
                    setDocumentMode(11, true);
                }
                break;

            case 314:
                startActivity(new Intent(this, TransferOrderActivity.class));
                break;

            case 315:
                startActivity(new Intent(this, BlindReceptionActivity.class));
                break;

            case 305:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentShrinkrage, configuration);
                } else {
                    setDocumentMode(8, true);
                }
                break;

            case 306:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentSelfConsumption, configuration);
                } else {
                    setDocumentMode(9, true);
                }
                break;

            case 302:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentLabels, configuration);
                } else {
                    setDocumentMode(4, true);
                }
                break;

            case 301:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentInventary, configuration);
                } else {
                    setDocumentMode(3, true);
                }

                break;
            case 304:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentTransfer, configuration);
                } else {
                    setDocumentMode(7, true);
                }
                break;

            case 210:
                if (configuration.isBasicLicense()) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentInvoice, configuration);
                } else {
                    startActivity(new Intent(this, InvoicingActivity.class));
                }
                break;
            case 300:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentPurchase, configuration);
                } else {
                    intent = new Intent(this, PurchaseActivity.class);
                    // Purchase and purchase return both open DocumentType 5 and differ only in
                    // isReturnMode. The purchase order option opens DocumentType 12 with no
                    // isReturnMode extra. All three return under request 462.
                    intent.putExtra("DocumentType", 5);
                    intent.putExtra("isReturnMode", false);
                    startActivityForResult(intent, 462);
                }
                break;

            case 309:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentPurchaseRefund, configuration);
                } else {
                    intent = new Intent(this, PurchaseActivity.class);
                    intent.putExtra("DocumentType", 5);
                    intent.putExtra("isReturnMode", true);
                    startActivityForResult(intent, 462);
                }
                break;
            case 303:
                if (configuration.getLocalConfiguration().isLiteMode) {
                    documentPopups.getLiteMessageBox().show(this, FeatureURL.documentOrder, configuration);
                } else {
                    intent = new Intent(this, PurchaseActivity.class);
                    intent.putExtra("DocumentType", 12);
                    startActivityForResult(intent, 462);
                }
                break;
            case 20:
            case 23:
                // Option 23 totalizes the transfer with printing and option 20 without.
                mustPrintDocument = mainMenuOptionId == 23;
                totalizeTransfer();
                break;

            case 16:
            case 24:
                // An empty document is never totalized and the option does nothing. Modes 8 and 9
                // totalize as shrinkage, every other mode as inventory.
                boolean totalized = false;
                if (!controller.getCurrentDocument().isEmpty()) {
                    totalized = currentMode == 8 || currentMode == 9 ? controller.totalizeShrinkage() : controller.totalizeInventory();
                }

                if (totalized) {
                    // Only option 24 prints, and only after a successful totalization. Both
                    // options then show the last document if needed.
                    if (mainMenuOptionId == 24) {
                        printDocument(controller.getCurrentDocument());
                    }
                    showLastDocumentIfNeeded();
                }
                break;

            case 40:
                // The inventory is saved before the document is closed.
                controller.getInventoryEditor().save();
                closeDocument();
                break;
            case 41:
                // The progress dialog is shown first, then the inventory count is finalized.
                showProgressDialog();
                controller.getInventoryEditor().finalizeInventoryCount();
                break;
            case 42:
                //the regularization is only started directly when the inventory is dated today
                if (DateUtils.isSameDate(controller.getCurrentDocument().getHeader().getDate(), DateUtils.getCurrentDate())) {
                    showProgressDialog();
                    controller.getInventoryEditor().startRegularization();
                } else {
                    // An inventory dated another day asks for confirmation and shows that date in
                    // 12-hour form. Regularize answers with id 902 and Cancel with 903.
                    String dateAsString12h = DateUtils.getDateAsString12h(controller.getCurrentDocument().getHeader().getDate(), null);
                    documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"),
                            MsgCloud.getMessage("InventoryDateIsNotCurrent") + "\n" + MsgCloud.getMessage("InventoryDate") + " " + dateAsString12h,
                            902, MsgCloud.getMessage("Regularize"), 1, 903, MsgCloud.getMessage("Cancel"), 2);
                }
                break;
            case 43:
                // When the stock cannot be adjusted, a warning is shown and no progress dialog
                // appears.
                if (controller.getInventoryEditor().canAdjustStock()) {
                    showProgressDialog();
                    controller.getInventoryEditor().startStockAdjustment();
                } else {
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotAdjustStock"));
                }
                break;
            case 44:
                InventoryDifferenceProcess.INSTANCE.show(this);
                break;

            case 505:
                startActivity(new Intent(this, PortalRestActivity.class));
                break;
            case 506:
                intent = new Intent(this, CustomWebActivity.class);
                intent.putExtra("url", "http://help.example");
                startActivity(intent);
                break;

            case 104:
                // Discarding the order needs confirmation. Yes answers with id 700 and No with
                // 701.
                documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureDiscardOrder"),
                        700, MsgCloud.getMessage("Yes"), 2, 701, MsgCloud.getMessage("No"), 2);
                break;

            case 19:
                // Both options open the barcode scanner. The result of option 19 arrives under
                // 9119 and that of option 10001 under 9142.
                startActivityForResult(new Intent(this, BarcodeScanActivity.class), 9119);
                break;

            case 10001:
                startActivityForResult(new Intent(this, BarcodeScanActivity.class), 9142);
                break;

            default:
                break;
        }

        // Ids 2001 to 2099 do not match any case and fall to the default. Here they open the
        // matching seller-profile dashboard, when one exists. Example: 2005 runs only if
        // getDashboardFromMenuId(2005) returns a dashboard, and then its id is passed on.
        if (mainMenuOptionId > 2000 && mainMenuOptionId < 2100 && mainMenu.getDashboardFromMenuId(mainMenuOptionId) != null) {
            handleDashboardMenuOption(mainMenu.getDashboardFromMenuId(mainMenuOptionId).getSellerProfileDashboardId());
        }
    }


}
