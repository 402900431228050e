/*
 * Takes the results of the screens that the document (sale) screen opens and feeds each one back
 * into the DocumentController, the popups, the main menu and the toolbars. onActivityResult first
 * offers each result to the active external modules in a fixed order: loyalty, pre-print, document
 * API, then hotel API. The first module that reports the result as handled ends the processing. If
 * none does, a registered DocActivityResultHandler listener takes the result. Otherwise a switch
 * on the request code rebuilds entities from the intent extras and calls controller methods, using
 * fields set before the child screen was launched, and many branches clear that state afterwards.
 */
package icg.android.document;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.ObservationsEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.seller.SellerLoader;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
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
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.sampleInventoryDifferences.InventoryDifferenceProcess;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.documentReturn.DocumentReturnLinesActivity;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.callerApp.CallerApp;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.external.module.scale.ScaleModule;
import icg.android.gatewayPayment.PaymentGatewayUtils;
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
import icg.android.productPicker.ProductPickerResult;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.ProductConfirmationProcess;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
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
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.alerts.AlertsList;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.ConfirmationMessageIdsList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardTypePointsList;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.LargeIntentData;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.entities.warehouse.Warehouse;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Implements many listener interfaces so the activity itself can be passed as the callback target,
 * as the delegations below do with "this". The fields keep state across round trips to child
 * screens: what the next result must act on, and flags that change how a returning result is
 * handled.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener,
        OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener,
        OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener,
        OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener,
        OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
        OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener,
        OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener,
        OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
        OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener,
        PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
        OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener,
        OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener,
        OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener,
        CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener,
        ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,  ITOS_NFC_ReaderListener,
        PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener,
        OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
        sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
        PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener,
        ReprintProcessListener, CashdroDisplayListener {

    // Injected. After a reservation is totalized and the screen logs out, it is re-initialized
    // before the seller selection screen opens, so no promotion state carries into the next
    // session.
    @Inject public MixAndMatchERP mixAndMatchERP;

    // Passed to CashCountController.getPosCashCountNumber when a loyalty card balance increase is
    // sent, together with the configuration, audit manager and cash type DAO.
    public HubServiceWeb hubService;

    // Gives access to the message box, seller popup, discount reasons popup, header popup and card
    // input dialog used by the result branches.
    public DocumentPopups documentPopups;

    // receiptViewer is always redrawn after menus merge or serial numbers change. receiptGrid gets
    // a new document after a menu merge only when ScreenHelper.isHorizontal is true, but it gets
    // line refreshes on every screen orientation.
    public ReceiptViewer receiptViewer;
    public ReceiptGrid receiptGrid;

    // Refreshed after a provider or warehouse is assigned, and updated with the loyalty card or
    // transfer reason button state, so the header figures match the document.
    protected TotalToolbar totalToolbar;

    // In mode 12 it receives the first serial number, or the first batch number for request code
    // 9158, from the serial number picker.
    private PackagingLabelPrinter packagingLabelPrinter;

    // Set before the modifiers screen opens for a scheduled service. When the result comes back it
    // is invoiced as a line, its price fills in a zero packet price, and then it is cleared.
    private ScheduleService serviceToInvoice;
    private BigDecimal priceOfServiceToInvoice;
    // Filled from the new, unplanned services of a menu pack so they can be planned: added one by
    // one to multi-selection, or planned through setOnHoldAndPlanServicesFromPack.
    private ArrayList<ScheduleService> currentServices;
    private ArrayList<String> currentServicesIds;

    // An existing service line whose modifiers are being edited. It takes the returned modifier
    // packet and is then cleared, even when the packet is null.
    private DocumentLine currentEditingLine;

    // Injected module controllers. Each is checked for null before it gets a result, and each only
    // gets one when its module number is active in the POS configuration.
    @Inject public DocumentApiController documentApiController;
    @Inject public HotelApiController hotelApiController;
    @Inject public LoyaltyModuleController loyaltyModuleController;

    // Optional modules. Each result is handed to the module only when the module is not null, so
    // an unconfigured module simply ignores its request codes.
    private FiscalPrinter fiscalPrinter;
    private LoyaltyModule loyaltyModule;
    private CallerApp callerApp;

    // Cleared when the camera scan for request code 9142 is cancelled. A successful scan leaves it
    // unchanged.
    private boolean isReadingWithCamera;

    public MainMenuDocument mainMenu;

    private LayoutHelperDocument layoutHelper;
    // Integer document mode compared against fixed values below, for example 1 and 6 pick the
    // sales price list filter and 5 enables provider targets per line.
    public int currentMode;
    private DiscountReason discountReason;
    // Decides what a provider result (request code 9111) does: assign to all lines, assign to
    // selected lines, set the order template provider, or start receiving an order.
    private ProviderSelectionTarget providerSelectionTarget;
    // Decides whether the seller returned for request code 141 becomes the document cashier or the
    // assigned seller.
    private SellerSelectionTarget sellerSelectionTarget;
    // Stored only when the chosen provider has more than one price list, just before the price
    // list selector is shown.
    private int providerId;

    // Set after a successful totalization: true when this is not the main activity and logout
    // after total is off.
    private boolean goToRoomActivity;

    // Set to 10 just before a customer's default discount reason is applied from the modifiers
    // result.
    private int targetDiscount;
    // Reset to false when totalization is cancelled, so offers and promotions are evaluated again
    // on the next attempt.
    public boolean offersAndPromotionsCompleted;

    @Inject SellerSelectionController sellerSelectionController;

    @Inject PriceListGetter priceListGetter;
    @Inject DaoProduct daoProduct;

    @Inject SellerLoader sellerLoader;
    @Inject CustomerLoader customerLoader;

    @Inject DaoCashType daoCashType;

    @Inject ObservationsEditor observationsEditor;

    @Inject DepositEntryEditor depositEntryEditor;

    @Inject PaymentGatewayUtils paymentGatewayUtils;

    // Set while a transfer is being totalized and waits for a warehouse choice. Warehouse results
    // 9126 and 9127 continue with totalizeTransfer only when it is set, and always clear it,
    // accepted or not.
    private boolean wasTotalizingTransfer;

    @Inject
    public DocumentController controller;
    @Inject
    ServiceTypeManager serviceTypeManager;
    @Inject
    ProductDataLoader productDataLoader;

    // Used when the modifiers result produces services to plan. If multi-selection is enabled the
    // services are queued here; if not, the sale is put on hold to plan them.
    private ServiceMultiSelectionController serviceMultiSelectionController;

    // Holds the action to run after the document is set on hold. Request code 440 stores 303 here
    // when the result is accepted.
    private int actionAfterSetOnHold;
    private PrePrintController prePrintController;

    // When true, finishing a totalization in the service modes skips creating or finishing
    // services from the document.
    private boolean hasDocumentMultipleParts;
    // When the split screen (request code 9109) is cancelled and this is set, the totalization
    // screen is reopened instead of reloading the document.
    private boolean splitActivityFromTotal;

    private boolean isInvoicingReservation;
    // One-shot flag. When set, the next accepted menu result is handed to the document API instead
    // of becoming a sale line, and the flag is cleared.
    public boolean isSelectingDocumentApiMenus;

    // Bonus planning state from totalization extras. A cancelled customer pick (request code 9134)
    // zeroes the customer and drops the serialized lines before the schedule screen opens.
    private int bonusCustomer;
    private String serializedBonusLineListResult;
    private boolean isPlanningBonus;

    private boolean hairDresserLogout;
    private ScaleModule scaleModule;
    // Final scale controller. Its isWaitingForFeedback flag is cleared as soon as request code 440
    // returns, whatever the result.
    private final ScaleController scaleController;
    // The line whose serial or batch numbers are being edited. When the inventory and transfer
    // modes do not take the list, it receives the returned numbers and is redrawn in the viewer
    // and grid.
    private DocumentLine lineEditingSerialNumbers;
    // The line being edited in the modifiers screen, or null for a new line. It is passed to
    // addLineWithModifiers and mergeDocumentWithMenus, then reset to null after every modifiers
    // result.
    private DocumentLine lineEditingModifiers;
    // When it is combineSale, choosing a different customer (request code 9104) does not clear the
    // current customer first.
    private CustomerSelectionReason customerSelectionReason;
    // Document waiting to be printed. It is printed once the document API finishes its BeforePrint
    // behavior, and handed to the pre-print controller after the hotel API handles a result.
    private Document documentToPrint;
    private DocumentPaymentMeans paymentMeans;
    private boolean canOpenAutoWareHouseSelection;
    // State of a loyalty balance top-up: amount, payment mean (default 1), transaction id (random
    // when the result has none) and a series string built from "E", the zero-filled shop id and
    // the POS number.
    private BigDecimal balanceAmountToAdd;
    private int paymentMeanId;
    private UUID cashTransactionUUID;
    private String cashTransactionSerie;
    // When true, an accepted delivery date (request code 9166) finalizes the pending delivery
    // lines and clears the flag, instead of starting the omnichannel flow.
    private boolean isDeliveryPending;
    // Alert id sent again to the customer alert update when the sales orders screen (request code
    // 439) returns.
    private int lastCustomerAlertPushed;
    // Compared with the previous value when configuration returns. If they differ on a vertical
    // retail screen, controls are resized instead of reloading families.
    private int visibilityReceiptViewerKeyboard;
    private int lastVisibilityReceiptViewerKeyboard;
    // Set when the modifiers screen reports a timeout, just before handleTimeout runs.
    private boolean activityTimeout;
    private boolean isActive;
    // Dispatches a child screen's result. Order matters: the modules get the first chance, then
    // the generic handler listener, then the request code switch. Any early return skips the final
    // main menu refresh.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before any handling, so callbacks fired while the result is processed see the
        // activity as active.
        isActive = true;

        super.onActivityResult(requestCode, resultCode, data);

        // True once any module claims the result, not only the loyalty module. Later modules are
        // skipped and the method returns before the switch.
        boolean loyaltyCallback = false;
        if (loyaltyModule != null) {
            // Request codes 3011, 3012 and 3013 are checked with loyaltyModuleController as the
            // first argument; all other codes are checked with the activity itself.
            loyaltyCallback = (requestCode == 3011 || requestCode == 3013 || requestCode == 3012)
                    ? loyaltyModule.checkResult(loyaltyModuleController, requestCode, resultCode, data, this)
                    : loyaltyModule.checkResult(this, requestCode, resultCode, data, this);
        }
        // Modules 21, 20 and 26 are tried in sequence, each only while no earlier module claimed
        // the result and only when its controller exists.
        if (!loyaltyCallback && configuration.getPos().isModuleActive(21) && prePrintController != null) {
            loyaltyCallback = prePrintController.checkResult(requestCode, resultCode, data, this);
        }

        if (!loyaltyCallback && configuration.getPos().isModuleActive(20) && documentApiController != null) {
            // Captures the customer id before the document API may change it, with null read as 0,
            // so a change made by the API can be detected afterwards.
            int previousCustomerId = controller.getCurrentDocument().getHeader().customerId != null ? controller.getCurrentDocument().getHeader().customerId : 0;
            loyaltyCallback = documentApiController.checkResult(requestCode, resultCode, data, this);
            Integer customerId = controller.getCurrentDocument().getHeader().customerId;
            String loyaltyCardNumber = controller.getCurrentDocument().getHeader().getLoyaltyCardNumber();
            // If the API's last behavior was BeforePrint, printing of documentToPrint continues.
            // Otherwise, if the API set a different customer and the document has no loyalty card
            // number, that customer's cards are loaded. Example: previous id 0, new id 57, card
            // number empty, so cards load for 57.
            if (loyaltyCallback && documentApiController.getLastBehaviorToProcess() == DocumentAPI.BehaviorType.BeforePrint) {
                doPrintOrSendEmail(documentToPrint);
            } else if (loyaltyCallback && customerId != null && loyaltyCardNumber.isEmpty() && !customerId.equals(previousCustomerId)) {
                controller.loadCustomerLoyaltyCards(customerId);
            }
        }

        if (!loyaltyCallback && configuration.getPos().isModuleActive(26) && hotelApiController != null) {
            loyaltyCallback = hotelApiController.checkResult(requestCode, resultCode, data, this);
            // Once the hotel API has handled the result and pre-print is active, documentToPrint
            // goes to the pre-print controller.
            if (prePrintController != null && prePrintController.isModuleActive() && loyaltyCallback) {
                prePrintController.processDocument(documentToPrint, true, this);
            }
        }

        // Returns before the switch and before the final menu refresh.
        if (loyaltyCallback)
            return;

        // While a listener is registered it receives every result not claimed by a module, and the
        // switch below is skipped entirely.
        if (DocActivityResultHandler.listener != null) {
            DocActivityResultHandler.handleActivityResult(requestCode, resultCode, data);

            return;
        }

        switch (requestCode) {
            // Accepted text becomes comment lines on the selected line; a cancel unselects all
            // lines. Text of up to 25 characters is one comment, for example a 15-character note
            // gives one line. Longer text is split with StringUtils.splitByLengthAndWords at 25,
            // and each piece is added in order.
            case 50:
                if (resultCode == RESULT_OK) {
                    String description = data.getStringExtra("value");

                    if (description != null && !description.isEmpty()) {
                        DocumentLine documentLine = controller.getCurrentDocument().getLines().getSelectedLine();
                        List<String> commentsToAdd = new ArrayList<>();

                        if (description.length() <= 25) {
                            commentsToAdd.add(description);
                        } else {
                            commentsToAdd = Arrays.asList(StringUtils.splitByLengthAndWords(description, 25));
                        }

                        for (String comment : commentsToAdd) {
                            controller.addComment(comment, documentLine);
                        }
                    }
                } else {
                    controller.unselectAllLines();
                }
                break;
            case 141:
                if (resultCode == RESULT_OK) {
                    // When the result flags an empty seller nothing is assigned. Otherwise a
                    // Seller is built from the id (-1 if missing) and the name, and routed by
                    // sellerSelectionTarget.
                    Seller seller = new Seller();

                    if (!data.getBooleanExtra("sellerEmpty", false)) {
                        seller.sellerId = data.getIntExtra("sellerId", -1);
                        seller.setName(data.getStringExtra("sellerName"));

                        if (sellerSelectionTarget == SellerSelectionTarget.cashier)
                            controller.assignCashier(seller);
                        else
                            controller.assignToSeller(seller);
                    }
                }
                break;
            case 142:
                handleCustomerSelectionForDelivery(resultCode, data);
                break;
            case 200:
                // Acts only when the receivables screen reports paid sales. It then refreshes
                // alert 200 for the document's customer, registering this activity first so the
                // update callback comes back here.
                if (resultCode == RESULT_OK && !data.getStringArrayListExtra("payedSales").isEmpty()) {
                    AlertsList list = new AlertsList();
                    list.add(200);
                    customerLoader.setOnCustomerAlertsListener(this);
                    globalAuditManager.audit("SALE - UPDATE RECEIVABLES ALERT", "Update receivables after returning from the receivables screen");
                    customerLoader.updateCustomerAlters(controller.getCurrentDocument().getHeader().getCustomer().customerId, list);
                }
                break;
            case 205:
                if (resultCode == RESULT_OK)
                    controller.reloadDocument();
                break;
            case 206:
                receiveReopenDocument(data);
                break;
            case 428:
                // A cancel puts the current document on hold. An accepted result reloads the
                // returned document; an empty or missing split id is passed as null.
                if (resultCode == RESULT_CANCELED) {
                    controller.setDocumentOnHold();
                } else {
                    String strDocumentId = data.getStringExtra("documentId");
                    String strSplitId = data.getStringExtra("splitId");

                    if (strDocumentId != null && !strDocumentId.isEmpty()) {
                        UUID docId = UUID.fromString(strDocumentId);
                        UUID splId = (strSplitId != null && !strSplitId.isEmpty()) ? UUID.fromString(strSplitId) : null;

                        controller.reloadDocument(docId, splId);
                    }
                }
                break;
            case 429:
                handleDeliveryResult(resultCode, data);
                break;
            case 431:
                handleOmnichannelResult(resultCode, data);
                break;
            case 438:
                if (resultCode == RESULT_OK && data != null) {
                    // Marks that a reservation is being invoiced, and records the positive lines
                    // amount before the document can be closed or reloaded.
                    isInvoicingReservation = true;

                    boolean isTotalized = data.getBooleanExtra("isTotalized", false);

                    controller.saleOrderPositiveNetAmount = controller.getCurrentDocument().getPositiveLinesAmount();

                    // A totalized reservation closes the current document and removes it. If
                    // logout after total is on and allowed, promotions are reset and seller
                    // selection opens. Otherwise the document is reloaded. The menu is updated in
                    // both cases.
                    if (isTotalized) {
                        controller.getCurrentDocument().getHeader().isClosed = true;
                        controller.removeEmptyDocument(true);

                        if (configuration.getPosTypeConfiguration().logoutAfterTotal && canLogoutAfterTotal()) {
                            if (mixAndMatchERP != null)
                                mixAndMatchERP.initialize();

                            gotoSellerSelectionActivity();
                        }
                    } else {
                        controller.reloadDocument();
                    }

                    updateMainMenu(controller.getCurrentDocument());
                }
                break;
            case 439:
                if (resultCode == RESULT_OK && data != null) {
                    String orderId = data.getStringExtra("orderId");
                    if (orderId != null && !orderId.isEmpty()) {
                        // The reservation is invoiced from the returned order id. Afterwards the
                        // customer alerts are refreshed and receiveReopenDocument runs even when
                        // the result was cancelled.
                        invoiceReservation(orderId);
                    }
                }

                if (controller.getCurrentDocument().getHeader().getCustomer() != null) {
                    AlertsList list = new AlertsList();
                    list.add(lastCustomerAlertPushed);
                    customerLoader.setOnCustomerAlertsListener(this);
                    globalAuditManager.audit("SALE - UPDATE SALE ORDERS ALERT", "Update sales orders after returning from the sales orders screen");
                    customerLoader.updateCustomerAlters(controller.getCurrentDocument().getHeader().getCustomer().customerId, list);
                }

                receiveReopenDocument(data);
                break;
            case 440:
                // The scale flag is cleared whatever the result. On success the reload is queued
                // with follow-up action 303, and the break inside the branch skips the return to
                // the main activity.
                scaleController.isWaitingForFeedback = false;
                if (resultCode == RESULT_OK) {
                    isInvoicingReservation = true;
                    actionAfterSetOnHold = 303;
                    controller.reloadDocument();
                    break;
                }
                returnToMainActivity();
                break;
            case 443:
                if (data != null) {
                    // Only the presence of the "isTotalizing" key is tested, not its value.
                    Bundle extras = data.getExtras();

                    if (extras != null && extras.containsKey("isTotalizing"))
                        returnToMainActivity();
                }
                break;
            case 447:
            // These codes always go back to the main activity, whatever the result.
            case 463:
            case 9152:
                returnToMainActivity();
                break;
            case 449:
                if (resultCode == RESULT_OK && data != null) {
                    String orderId = data.getStringExtra("orderId");

                    if (orderId != null && !orderId.isEmpty()) {
                        invoiceReservation(orderId);
                    }
                }
                break;
            case 451:
                setNotificationPortalRestOrder(0);
                break;
            case 453:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();

                    // A result with no extras returns early, skipping the final menu refresh.
                    if (bundle == null)
                        return;

                    handleQueuedOrderSelection(bundle.getString("queuedOrderGuid"));
                }
                break;
            case 456:
                if (resultCode == RESULT_OK) {
                    // An accepted non-empty text replaces the selected line's description; a
                    // cancel unselects all lines.
                    String subject = data.getStringExtra("value");

                    if (subject != null && !subject.isEmpty()) {
                        DocumentLine documentLine = controller.getCurrentDocument().getLines().getSelectedLine();

                        controller.changeDescription(subject, documentLine);
                    }
                } else {
                    controller.unselectAllLines();
                }
                break;
            case 467:
                if (resultCode == RESULT_OK) {
                    // Rebuilds the resolution number from the extras. Missing numbers default to
                    // 0, and missing dates default to 0L, the epoch. Both dates lose their time
                    // part before they are stored.
                    ResolutionNumber resolutionNumber = new ResolutionNumber();
                    resolutionNumber.setResolutionNumber(data.getStringExtra("ResolutionNumber"));
                    resolutionNumber.minNumber = data.getIntExtra("MinNumber", 0);
                    resolutionNumber.maxNumber = data.getIntExtra("MaxNumber", 0);
                    Date resolutionDate = DateUtils.getDateWithoutTime(new Date(data.getLongExtra("ResolutionDate", 0L)));
                    Date expirationDate = DateUtils.getDateWithoutTime(new Date(data.getLongExtra("ExpirationDate", 0L)));
                    resolutionNumber.setResolutionDate(resolutionDate);
                    resolutionNumber.setExpirationDate(expirationDate);
                    resolutionNumber.counter = data.getIntExtra("Counter", 0);
                    resolutionNumber.serieResolutionStateId = data.getIntExtra("ResolutionStateId", 0);
                    controller.setResolutionNumber(resolutionNumber);
                }
                break;
            case 468:
                if (resultCode == RESULT_OK) {
                    String email = data.getStringExtra("email");
                    String subject = data.getStringExtra("subject");

                    // The only address check is that the text contains "@". Without it a warning
                    // is shown and nothing is sent.
                    if (email != null && email.contains("@")) {
                        InventoryDifferenceProcess.INSTANCE.send(this, email, subject);
                    } else {
                        documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectEmail"));
                    }
                }
                break;
            case 492:
                if (resultCode == RESULT_OK)
                    controller.clearDepositPayments(UUID.fromString(data.getStringExtra("cashTransactionUUID")));
                break;
            case 802:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras == null)
                        return;

                    LoyaltyCard loyaltyCard = (LoyaltyCard) extras.getSerializable("loyaltyCard");
                    LoyaltyCardTypePointsList productsToRedeem = (LoyaltyCardTypePointsList) extras.getSerializable("productsToRedeem");

                    // Gift redemption copies the document before the points and gift lines change
                    // it. No selected units, a missing card or a cancel all continue totalization
                    // without redeeming.
                    if (loyaltyCard != null && loyaltyCard.getLoyaltyCardTypeSelectedUnits() > 0) {
                        controller.copyDocument();
                        controller.changePointsByGift(loyaltyCard);

                        if (productsToRedeem != null) {
                            controller.getSaleEditor().generateGiftLines(productsToRedeem.getLoyaltyCardTypesPointsList());
                        }
                    } else {
                        continueTotalizationAfterRedeemCardPoints();
                    }
                } else {
                    continueTotalizationAfterRedeemCardPoints();
                }
                break;
            case 1006:
            case 1007:
            case 1011:
            case 1024:
            case 1028:
            case 1032:
            case 1033:
            case 1039:
                // Fiscal printer request codes are delegated only when the module exists and the
                // result carries data.
                if (fiscalPrinter != null && data != null)
                    fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
                break;
            case 1020:
                if (resultCode == RESULT_OK) {
                    String signature = data.getStringExtra("Signature");

                    // The returned signature is reported as a successful module result from the
                    // fiscal printer, with an empty second text.
                    onExternalModuleResult(fiscalPrinter, requestCode, resultCode, true, signature, "", this);
                }
                break;
            case 2010: {
                // Only the gateway that can read card data gets this result. If no gateway can
                // read cards, the result is dropped.
                PaymentGateway cardReaderGateway = paymentGatewayUtils.getPaymentGatewayThatCanReadCardData();

                if (cardReaderGateway != null) {
                    globalAuditManager.audit("LOYALTY CARD - CARD READ PROCESS RESULT", "Processing result of card read operation via external api");
                    cardReaderGateway.checkResult(this, requestCode, resultCode, data, this);
                }
                break;
            }
            case 6005:
                if (callerApp != null)
                    callerApp.checkResult(this, requestCode, resultCode, data, this);
                break;
            case 9100: {
                Bundle extras = data.getExtras();

                // A missing extras bundle returns here, skipping the cleanup at the end of this
                // case and the menu refresh.
                if (extras == null)
                    return;

                boolean isNew = extras.getBoolean("isNew");
                // Confirmation message ids from the modifiers screen are stored on the document
                // and also added to its data list through ProductConfirmationProcess.
                getCurrentDocument().confirmationMessageIds = (ConfirmationMessageIdsList) extras.getSerializable("confirmationMessageIds");
                ProductConfirmationProcess.INSTANCE.setDataList(getCurrentDocument().getDocumentDataList());
                ProductConfirmationProcess.INSTANCE.addProductMessageIdListToDocData(getCurrentDocument().confirmationMessageIds);

                ModifierPacket modifierPacket = (ModifierPacket) extras.getSerializable("lines");
                // A pending discount from the controller is copied into the packet, so the lines
                // built from it carry it.
                if (controller.getLastDiscountToApply() > 0.0 && modifierPacket != null)
                    modifierPacket.discount = controller.getLastDiscountToApply();

                ProductAndUnitsPacket addedLinesToMenu = (ProductAndUnitsPacket) extras.getSerializable("addedLinesToMenu");
                boolean isTimeout = extras.getBoolean("isTimeout");

                if (resultCode == RESULT_OK) {
                    // Without the hairdresser or schedule features the packet either goes to the
                    // document API (the one-shot menu flag) or becomes a line. Extra lines added
                    // to the menu are then merged, and a successful merge redraws the receipt.
                    if (!configuration.usePremiumHairDresserFeatures() && !configuration.isHioScheduleLicense()) {
                        if (isSelectingDocumentApiMenus && documentApiController != null) {
                            isSelectingDocumentApiMenus = false;
                            documentApiController.setMenuSelected(modifierPacket, this);
                        } else {
                            controller.addLineWithModifiers(modifierPacket, isNew, lineEditingModifiers, false);
                        }

                        if (addedLinesToMenu != null && !addedLinesToMenu.getItems().isEmpty()
                                && controller.mergeDocumentWithMenus(addedLinesToMenu, lineEditingModifiers)) {
                            receiptViewer.setDocument(controller.getCurrentDocument(), daoProduct);

                            if (ScreenHelper.isHorizontal)
                                receiptGrid.setDocument(controller.getCurrentDocument(), daoProduct, configuration, serviceTypeManager);
                        }
                    } else {
                        // Service flow with three sources, in priority order: a scheduled service
                        // to invoice, an existing service line being edited, or a new line that
                        // may create services needing planning.
                        boolean mustPlanServices;

                        if (serviceToInvoice != null) {
                            // A zero packet price takes the stored service price, so the service
                            // is not invoiced at zero. Example: packet price 0, stored price 25,
                            // so the line is added at 25.
                            if (modifierPacket != null && modifierPacket.price.compareTo(BigDecimal.ZERO) == 0)
                                modifierPacket.price = priceOfServiceToInvoice;

                            DocumentLine serviceLine = controller.addServiceLineWithModifiers(modifierPacket, serviceToInvoice);
                            getProductSelector().servicesLoader.updateServiceDocument(serviceToInvoice.serviceId, serviceLine);
                            serviceToInvoice = null;
                            mustPlanServices = false;
                        } else if (currentEditingLine != null) {
                            if (modifierPacket != null)
                                controller.addServiceLineWithModifiers(modifierPacket, currentEditingLine);

                            currentEditingLine = null;
                            mustPlanServices = false;
                        } else {
                            DocumentLine newLine = controller.addLineWithModifiers(modifierPacket, isNew, lineEditingModifiers, false);

                            // Only a menu line on a document with a customer updates its services'
                            // documents and collects services to plan. Any other new line plans
                            // nothing.
                            if ((configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense())
                                    && newLine.isMenu && controller.getCurrentDocument().getHeader().hasCustomer()) {
                                for (DocumentLine modifier : newLine.getModifiers()) {
                                    if (modifier.serviceId != null)
                                        getProductSelector().servicesLoader.updateServiceDocument(modifier.serviceId, modifier);
                                }

                                currentServicesIds = new ArrayList<>();
                                currentServices = new ArrayList<>();

                                // Only newly created services of the pack are collected for planning
                                for (DocumentLine modifier : newLine.getModifiers()) {
                                    if (modifier.serviceId != null && modifier.isNewService) {
                                        currentServicesIds.add(modifier.serviceId.toString());
                                        ScheduleService service = new ScheduleService();
                                        service.serviceId = modifier.serviceId;
                                        service.productName = modifier.getProductName();
                                        currentServices.add(service);
                                    }
                                }

                                mustPlanServices = !currentServicesIds.isEmpty();
                            } else {
                                mustPlanServices = false;
                            }
                        }

                        // The customer's default discount reason is applied only when the document
                        // has no discount reason yet. It is also gated by the discountReason
                        // field's isAlterable flag or by there being nothing to plan.
                        if (controller.getCurrentDocument().getHeader().discountReasonId == 0
                                && controller.getCurrentDocument().getHeader().getCustomer() != null
                                && controller.getCurrentDocument().getHeader().getCustomer().discountReasonId > 0) {
                            int customerDiscountReasonId = controller.getCurrentDocument().getHeader().getCustomer().discountReasonId;
                            DiscountReason customerDiscountReason = controller.getDiscountReason(customerDiscountReasonId);

                            if (customerDiscountReason != null && (!discountReason.isAlterable || !mustPlanServices)) {
                                targetDiscount = 10;
                                onDiscountReasonSelected(customerDiscountReason);
                            }
                        }

                        // New pack services are queued when multi-selection is enabled. Otherwise
                        // the sale is put on hold to plan them.
                        if (mustPlanServices) {
                            if (serviceMultiSelectionController.isMultiSelectionEnabled()) {
                                if (currentServices != null && !currentServices.isEmpty()) {
                                    for (ScheduleService service : currentServices)
                                        serviceMultiSelectionController.addService(service);
                                }
                            } else {
                                setOnHoldAndPlanServicesFromPack();
                            }
                        } else if (controller.getCurrentDocument().getHeader().getCustomer() == null) {
                            // With no customer, a menu line opens the seller popup with all local
                            // sellers. A non-menu line copies its seller id and name to each of
                            // its modifiers.
                            if (controller.getCurrentDocument().getLastLine().isMenu) {
                                documentPopups.getSellerPopup().setDataSource(sellerLoader.loadAllSellersFromLocal(-1));
                                documentPopups.getSellerPopup().show();
                            } else {
                                for (DocumentLine modifier : controller.getCurrentDocument().getLastLine().getModifiers()) {
                                    modifier.sellerId = controller.getCurrentDocument().getLastLine().sellerId;
                                    modifier.sellerName = controller.getCurrentDocument().getLastLine().sellerName;
                                }
                            }
                        }
                    }
                } else {
                    // On cancel, in the service modes, the scheduled service goes back to state 1,
                    // and every service referenced by the packet's modifiers is deleted from the
                    // selector.
                    controller.unselectAllLines();

                    if (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) {
                        if (serviceToInvoice != null)
                            getProductSelector().changeStateOfService(serviceToInvoice, 1);

                        if (modifierPacket != null) {
                            for (ModifierPacket modifier : modifierPacket.getModifiers()) {
                                if (modifier.serviceId == null)
                                    continue;

                                ScheduleService service = new ScheduleService();
                                service.serviceId = modifier.serviceId;
                                getProductSelector().deleteService(service);
                            }
                        }
                    }
                }

                // Runs after both accepted and cancelled results: drops the editing line, clears
                // the line builder and the pending discount, then rechecks batch numbers.
                lineEditingModifiers = null;
                controller.lineBuilder.clearCurrentLine();
                controller.setLastDiscountToApply(0.0);
                checkBatchNumbers();

                // The timeout is handled last, after the cleanup, so it starts from a cleared line
                // builder.
                if (isTimeout) {
                    activityTimeout = true;
                    handleTimeout();
                }
                break;
            }
            case 9104:
                // Unless customers are being combined, accepting a different customer first runs
                // the customer delete action. Example: current customer 10, selected 12, so 10 is
                // removed before 12 is set.
                if (customerSelectionReason != CustomerSelectionReason.combineSale) {
                    Customer currentCustomer = controller.getCurrentDocument().getHeader().hasCustomer() ? controller.getCurrentDocument().getHeader().getCustomer() : null;

                    if (currentCustomer != null && resultCode == RESULT_OK && data != null) {
                        int selectedCustomerId = data.getIntExtra("customerId", 0);

                        if (currentCustomer.customerId != selectedCustomerId)
                            customerDeleteButtonPress();
                    }
                }

                onCustomerSelected(resultCode, data);
                break;
            case 9106:
                if (resultCode == RESULT_OK && data != null) {
                    String queuedGuid = data.getStringExtra("queuedOrderGuid");

                    // A queued order id takes priority. Otherwise room and table both above 0 load
                    // a table. Room 0 with table equal to the user's seller id loads that seller's
                    // single sale. Anything else loads by document and split id, either of which
                    // may be null.
                    if (queuedGuid != null && !queuedGuid.isEmpty()) {
                        handleQueuedOrderSelection(queuedGuid);
                    } else {
                        int roomId = data.getIntExtra("roomId", 0);
                        int tableId = data.getIntExtra("tableId", 0);
                        boolean isBar = data.getBooleanExtra("isBar", false);
                        String alias = data.getStringExtra("alias");

                        if (roomId > 0 && tableId > 0)
                            controller.loadDocumentFromTable(roomId, tableId, isBar, alias);
                        else if (roomId == 0 && tableId == user.getSellerId() )
                            controller.loadSingleSaleBySeller(user.getSellerId());
                        else {
                            String strDocumentId = data.getStringExtra("documentId");
                            String strSplitId = data.getStringExtra("splitId");

                            UUID documentId = strDocumentId != null ? UUID.fromString(strDocumentId) : null;
                            UUID splitId = strSplitId != null ? UUID.fromString(strSplitId) : null;
                            controller.loadDocument(documentId, splitId);
                        }
                    }
                }
                break;
            case 9107: {
                // Result of the totalization screen
                if (currentMode == 6 && resultCode == RESULT_OK) {
                    // In mode 6 a successful totalization clears the delivery data and reloads the
                    // sale.
                    controller.setDeliveryData(null);
                    reloadSaleAfterDelivery();
                }

                // Whatever the result, omnichannel data is cleared, the listed menu items are
                // re-enabled and all totalizing and on-hold flags are reset.
                controller.setOmnichannelData(null);
                mainMenu.setItemEnabled(10, true);
                mainMenu.setItemEnabled(22, true);
                mainMenu.setItemEnabled(21, true);
                mainMenu.setItemEnabled(27, true);
                mainMenu.setItemEnabled(30, true);
                mainMenu.setItemEnabled(28, true);
                mainMenu.setItemEnabled(29, true);
                mainMenu.setItemEnabled(11, true);
                mainMenu.setItemEnabled(25, true);
                controller.isFastTotalizing = false;
                controller.isTotalizing = false;
                controller.isSettingOnHold = false;
                controller.isTotalizingAfterDocumentApi = false;
                updateReceiptViewerWithWarehouseData();

                // A document without an alias has its kitchen print document deleted.
                if (controller.getCurrentDocument().getHeader().getAlias().isEmpty())
                    controller.deleteKitchenPrintDocument();

                int targetActivity = data != null ? data.getIntExtra("targetActivity", -1) : -1;
                // Target 202 goes back to the split screen and breaks at once, skipping both
                // result branches and the family reload.
                if (targetActivity == 202) {
                    globalAuditManager.audit("SALE - RETURN TO SPLIT", "Return to split screen after totalization");
                    executeSplitActivityFromTotal();
                    break;
                }

                if (resultCode == RESULT_OK) {
                    controller.isReopeningMode = false;

                    // Bonus lines from totalization are kept, with their customer, for planning.
                    if (data != null && data.hasExtra("bonusLines")) {
                        bonusCustomer = data.getIntExtra("bonusCustomer", 0);
                        serializedBonusLineListResult = data.getStringExtra("bonusLines");
                        isPlanningBonus = true;
                    }

                    goToRoomActivity = !isMainActivity() && !configuration.getPosTypeConfiguration().logoutAfterTotal;
                    mainMenu.clear();
                    receiptViewer.clear();

                    // In the service modes, services are finished or generated unless the document
                    // has multiple parts. A customer who is not passing by finishes the existing
                    // services; otherwise services are generated for the customer id in the
                    // extras, or 0. Every path ends in a return.
                    if (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) {
                        if (!hasDocumentMultipleParts) {
                            if (controller.getCustomer() != null && !controller.isPassingBy()) {
                                getProductSelector().finishedCreatingServicesFromLines();
                            } else {
                                generateServicesFromDocument(data != null && data.hasExtra("customerId") ? data.getIntExtra("customerId", 0) : 0);
                            }
                        }

                        if (configuration.getPosTypeConfiguration().logoutAfterTotal) {
                            hideProgressDialog();

                            if (canLogoutAfterTotal()) {
                                showSellerSelectionActivity();
                                return;
                            }

                            doActionAfterFinish();
                            return;
                        }

                        controller.removeCurrentAndGoToNext();
                        return;
                    }

                    // Payment means are kept from the extras before the controller moves to the
                    // next document.
                    if (data != null && data.hasExtra("paymentMeans")) {
                        ArrayList paymentMeansList = (ArrayList) data.getSerializableExtra("paymentMeans");
                        paymentMeans = new DocumentPaymentMeans(paymentMeansList);
                    }

                    controller.removeCurrentAndGoToNext();

                    // Logout or single sale per seller leads to seller selection only when there
                    // are no splits or all splits are empty, and logout is allowed.
                    if ((configuration.getPosTypeConfiguration().logoutAfterTotal || configuration.getPosTypeConfiguration().singleSaleBySeller)
                            && (controller.getSplitDocumentCount() == 0 || controller.areAllSplitsEmpty())
                            && canLogoutAfterTotal()) {
                        hideProgressDialog();
                        globalAuditManager.audit("SALE - LOG OUT", "goto seller sellection");
                        showSellerSelectionActivity();
                        return;
                    }

                    if (isMainActivity())
                        refreshProductsIfNecessary();
                } else {
                    globalAuditManager.audit("SALE - TOTALIZATION RESULT", "Totalization failed or canceled", controller.getCurrentDocument());
                    hairDresserLogout = false;
                    offersAndPromotionsCompleted = false;

                    boolean documentRestored = restoreDocumentIfNecessary();
                    if (documentRestored)
                        globalAuditManager.audit("SALE - RESTORE SALE BACKUP COPY", "Restored sale because loyalty card", controller.getCurrentDocument());

                    // Modules, mix-and-match or offers may have changed the document, so it is
                    // restored unless the earlier restore already did this.
                    if ((documentApiController != null && documentApiController.isModuleActive())
                            || (hotelApiController != null && hotelApiController.isModuleActive())
                            || controller.getCurrentDocument().hasMixAndMatchPromotions()
                            || (getCurrentDocument().offers != null && !getCurrentDocument().offers.isEmpty())) {
                        if (!documentRestored) {
                            controller.restoreDocument();
                            clearAPIDocumentAndSetCurrentDocument();
                            globalAuditManager.audit("SALE - RESTORE SALE BACKUP COPY", "Restored sale because document API", controller.getCurrentDocument());
                        }
                    }

                    if (configuration.getPosTypeConfiguration().unlinkCustomerWhenCancel && !configuration.usePremiumHairDresserFeatures())
                        removeCustomer();

                    // A cancel that asked to set on hold does so and returns, skipping
                    // AfterTotalCancelProcess and the menu refresh.
                    if (data != null && data.getBooleanExtra("setOnHold", false)) {
                        setDocumentOnHold();
                        return;
                    }

                    globalAuditManager.audit("SALE - RELOAD DOCUMENT", "", controller.getCurrentDocument());
                    AfterTotalCancelProcess.INSTANCE.execute(this, data);
                }

                // Families are reloaded when the screen does not keep the last family and the
                // current price list equals the one from getPriceList(0, 0, 0).
                if (!configuration.getPosTypeConfiguration().keepLastFamilyOnSaleScreen
                        && priceListGetter.getPriceList(0, 0, 0) == controller.getCurrentPriceListId())
                    reloadFamilies();
                break;
            }
            case 9109:
                if (resultCode == RESULT_OK && data != null) {
                    String strDocumentId = data.getStringExtra("documentId");
                    String strSplitId = data.getStringExtra("splitId");

                    UUID documentId = strDocumentId == null ? null : UUID.fromString(strDocumentId);
                    UUID splitId = strSplitId == null ? null : UUID.fromString(strSplitId);

                    // No document or split id back from the split screen means nothing is left.
                    // The screen then logs out if allowed, otherwise clears all splits and runs
                    // the finish action.
                    if (documentId == null && splitId == null) {
                        if (configuration.getPosTypeConfiguration().logoutAfterTotal && canLogoutAfterTotal()) {
                            globalAuditManager.audit("SALE - CLOSE SESSION", "All split documents totalized. Exit to seller selection", controller.getCurrentDocument());
                            showSellerSelectionActivity();
                            break;
                        }

                        controller.clearAllSplits();
                        doActionAfterFinish();
                        break;
                    }

                    // The returned split is loaded from local storage and the table is locked
                    // again.
                    controller.loadDocumentFromLocal(documentId, splitId);
                    controller.lockTable();
                    break;
                }

                // A cancel of a split started from totalization reopens totalization. Any other
                // outcome reloads the document.
                if (resultCode == RESULT_CANCELED && splitActivityFromTotal) {
                    showTotalizationActivity(false, false, true, false);
                    break;
                }

                controller.reloadDocument();
                break;
            case 9111:
                if (resultCode == RESULT_OK && data != null) {
                    // Builds the provider from extras, using 0 for missing numbers. The price
                    // lists come from the extras bundle when there is one.
                    Provider orderTemplateProvider = new Provider();

                    orderTemplateProvider.providerId = data.getIntExtra("providerId", 0);
                    orderTemplateProvider.contactTypeId = data.getIntExtra("contactTypeId", 0);
                    orderTemplateProvider.gender = data.getIntExtra("gender", 0);
                    orderTemplateProvider.setFiscalIdDocumentType(data.getIntExtra("fiscalDocumentType", 0));
                    orderTemplateProvider.setFiscalId(data.getStringExtra("fiscalId"));
                    orderTemplateProvider.setName(data.getStringExtra("providerName"));
                    orderTemplateProvider.setAddress(data.getStringExtra("address"));
                    orderTemplateProvider.setRoadNumber(data.getStringExtra("roadNumber"));
                    orderTemplateProvider.setBlock(data.getStringExtra("block"));
                    orderTemplateProvider.setStairCase(data.getStringExtra("stairCase"));
                    orderTemplateProvider.setFloor(data.getStringExtra("floor"));
                    orderTemplateProvider.setDoor(data.getStringExtra("door"));
                    orderTemplateProvider.setCity(data.getStringExtra("city"));
                    orderTemplateProvider.setPhone(data.getStringExtra("phone"));

                    Bundle extrasExtra = data.getExtras();
                    if (extrasExtra != null)
                        orderTemplateProvider.setPriceLists((ArrayList) extrasExtra.getSerializable("priceLists"));

                    // In mode 5 the provider target decides between all lines, selected lines or
                    // the template header. In other modes the provider is set on the document.
                    if (currentMode == 5) {
                        if (providerSelectionTarget == ProviderSelectionTarget.allLines) {
                            controller.assignProviderToAllLines(orderTemplateProvider);
                        } else if (providerSelectionTarget == ProviderSelectionTarget.selectedLines) {
                            controller.assignProviderToSelectedLines(orderTemplateProvider);
                        } else if (providerSelectionTarget == ProviderSelectionTarget.orderTemplate) {
                            controller.setProvider(orderTemplateProvider);
                        }
                    } else {
                        controller.setProvider(orderTemplateProvider);
                    }

                    totalToolbar.refresh();

                    if (providerSelectionTarget == ProviderSelectionTarget.receiveOrder) {
                        showModalBackground(true);
                        showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Loading"));
                        controller.loadOrderToReceiveHeaders(orderTemplateProvider.providerId);
                    } else if (providerSelectionTarget == ProviderSelectionTarget.orderTemplate) {
                        // More than one price list opens the selector; exactly one loads the
                        // template with its id; none loads with -1.
                        if (orderTemplateProvider.getPriceLists().size() > 1) {
                            providerId = orderTemplateProvider.providerId;
                            showPriceListSelector(orderTemplateProvider.getPriceLists());
                        } else if (orderTemplateProvider.getPriceLists().size() == 1) {
                            loadOrderTemplate(orderTemplateProvider.providerId, ((PriceList) orderTemplateProvider.getPriceLists().get(0)).priceListId);
                        } else {
                            loadOrderTemplate(orderTemplateProvider.providerId, -1);
                        }
                    }
                } else if ((providerSelectionTarget == ProviderSelectionTarget.receiveOrder || providerSelectionTarget == ProviderSelectionTarget.orderTemplate)) {
                    returnToMainActivity();
                }
                break;
            case 9112:
                // In mode 1 on the e-commerce screen, a URL in the result only changes the page,
                // and a product result is added directly.
                if (currentMode == 1 && useECommerceSaleScreen()) {
                    if (data != null && data.hasExtra("urlToLoad")) {
                        geteCommerceCommunicationInterface().setPage(data.getStringExtra("urlToLoad"));
                        break;
                    }

                    if (resultCode == RESULT_OK && data != null)
                        addProductToSaleFromProductSelection(data);

                    controller.setRecoverLastProductSelectionFilters(true);
                    break;
                }

                // Product caches are cleared and the page reloaded before the selection is
                // processed, so changes made on the selection screen show.
                getProductSelector().clearProductCache();
                getProductSelector().reloadCurrentProductPage();

                if (resultCode == RESULT_OK && data != null) {
                    // The flags are checked in order: picker selection, multiple selection,
                    // omnichannel, then a single product by id.
                    if (data.getBooleanExtra("isPickerSelection", false)) {
                        AddDocumentLinesProcess.INSTANCE.execute(this, ProductPickerResult.INSTANCE.getProducts());
                    } else if (data.getBooleanExtra("isMultipleSelection", false)) {
                        addProductsToSaleFromProductSelection(data);
                    } else if (data.getBooleanExtra("isOmnichannel", false)) {
                        addProductToSaleFromProductSelection(data);
                    } else {
                        int productId = data.getIntExtra("productId", -1);
                        int productSizeId = data.getIntExtra("productSizeId", -1);

                        // A size id below 1 means no size was chosen, so the product is loaded
                        // with a price list filter. Modes 1 and 6 use the sales filter and other
                        // modes use all lists; for example, mode 5 with size -1 loads with the all
                        // filter.
                        if (productSizeId < 1) {
                            ProductDataLoader.PriceListFilter filter = currentMode != 1 && currentMode != 6
                                    ? ProductDataLoader.PriceListFilter.all
                                    : ProductDataLoader.PriceListFilter.sales;
                            productDataLoader.loadProduct(productId, controller.getCurrentPriceListId(), filter);
                        } else {
                            controller.setNewLineProduct(productId, productSizeId);
                        }
                    }
                }

                controller.setRecoverLastProductSelectionFilters(true);
                break;
            case 9113: {
                String alias = "";

                if (data != null)
                    alias = data.getStringExtra("value");

                // Only an accepted, non-empty alias sets the document on hold. Otherwise both the
                // on-hold and subtotal flags are cleared.
                if (resultCode == RESULT_OK && !alias.isEmpty()) {
                    controller.setDocumentOnHold(alias, true);
                } else {
                    controller.isSettingOnHold = false;
                    controller.isSubTotalizing = false;
                }

                layoutHelper.hideKeyboardIfNeeded();
                break;
            }
            case 9114:
                if (resultCode == RESULT_OK && data != null)
                    searchProductByReference(data.getStringExtra("value"));
                break;
            case 9115:
            case 9117:
                // Refreshes seller, menu and product selector with the current configuration
                mainMenu.setCurrentSellerName(sellerSelectionController.getSeller(user.getSellerId()).getName());
                updateMainMenu(controller.getCurrentDocument());

                getProductSelector().clearPricelistProducts();
                controller.updateConfiguration();

                // An empty document is replaced by a new one. If its price list is not fixed and a
                // shift change is detected, the method returns before refreshing the selector.
                if (controller.getCurrentDocument().getLines().isEmpty()) {
                    newDocument(0, 0, false, null, null, null);

                    if (!controller.getCurrentDocument().getHeader().isPriceListFixed && checkForShiftChange())
                        return;
                }

                if (useECommerceSaleScreen()) {
                    geteCommerceCommunicationInterface().selectPriceList(controller.getCurrentPriceListId());
                } else {
                    layoutHelper.setProductSelector(getProductSelector(), configuration);
                    getProductSelector().clearFamiliesCache();
                    getProductSelector().clearProductCache();
                    getProductSelector().setCurrentPriceListId(controller.getCurrentPriceListId());

                    // On a vertical retail screen whose keyboard visibility changed, controls are
                    // resized instead of reloading families.
                    if (hasVerticalScreenRetailLicense() && lastVisibilityReceiptViewerKeyboard != visibilityReceiptViewerKeyboard) {
                        updateControlsSize();
                    } else {
                        getProductSelector().loadFamilies(false);
                    }

                    // The info icon mode follows the configuration, and the viewer is refreshed
                    // only when the mode actually changed.
                    if (configuration != null && configuration.getPosTypeConfiguration().showProductInfoIcon != getProductSelector().isInShowInfoButtonMode()) {
                        getProductSelector().setShowInfoMode(configuration.getPosTypeConfiguration().showProductInfoIcon);
                        getProductSelector().refreshProductViewer();
                    }

                    setProductSelectorVisibility();

                    documentPopups.getDiscountReasonsPopup().clear();
                    documentPopups.getHeaderPopup().thereAreDiscountReasons(controller == null || controller.thereAreDiscountReasons());
                }

                if (isMainActivity())
                    controller.clearLoyaltyCardTypes();

                break;
            case 9118: {
                // Reloads the current customer, using id 0 when the document has none, with this
                // activity registered to receive the load.
                int currentCustomerId = controller.getCurrentDocument().getHeader().customerId != null ? controller.getCurrentDocument().getHeader().customerId : 0;

                customerLoader.setOnCustomerLoaderListener(this);
                customerLoader.loadCustomer(currentCustomerId);
                break;
            }
            case 9119:
                if (resultCode == RESULT_OK) {
                    try {
                        // An unreadable scan makes UUID.fromString throw, and the exception goes
                        // to onException. A valid id opens delivery management for that sale.
                        String saleUUID = data.getStringExtra("SCAN_DATA_RESULT");

                        if (UUID.fromString(saleUUID) != null) {
                            Intent intent = new Intent(this, DeliverManagementActivity.class);
                            intent.putExtra("saleUUID", saleUUID);
                            startActivity(intent);
                        } else {
                            documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidRead"));
                        }
                    } catch (Exception e) {
                        onException(e);
                    }
                }
                break;
            case 9120:
                if (resultCode == RESULT_OK && data != null)
                    onLoyaltyCardAliasReaded(data.getStringExtra("value"));
                break;
            case 9121:
                if (resultCode == RESULT_OK) {
                    // With module 16 and a loyalty module present, the returned amount tops up the
                    // card balance. A missing transaction UUID is replaced with a random one.
                    if (data != null && configuration.getPos().isModuleActive(16) && loyaltyModule != null) {
                        String cashTransactionUuid = data.getStringExtra("cashTransactionUUID");
                        paymentMeanId = data.getIntExtra("cashTransactionPaymentMeanId", 1);
                        cashTransactionUUID = UUID.fromString(cashTransactionUuid == null ? String.valueOf(UUID.randomUUID()) : cashTransactionUuid);
                        balanceAmountToAdd = BigDecimal.valueOf(data.getDoubleExtra("cashTransactionAmount", 0.0));
                        cashTransactionSerie = "E" + StringUtils.fillWithZeros(configuration.getShop().shopId, 4) + configuration.getPos().posNumber;
                        showProgressDialog(MsgCloud.getMessage("Loading"));
                        globalAuditManager.audit("SALE - COLLECT", "PaidAmount: " + balanceAmountToAdd.toString() + " , PaymentMean: "
                                + paymentMeanId, controller.getCurrentDocument());
                        globalAuditManager.audit("LOYALTY - INCREASE BALANCE REQUEST", "paymentmean: " + paymentMeanId + ", amount: "
                                + balanceAmountToAdd.toString());
                        loyaltyModule.increaseCardBalance(this, this, cashTransactionUUID, controller.getLoyaltyCardAlias(),
                                controller.getLoyaltyCard().getCustomerId(), balanceAmountToAdd.doubleValue(), paymentMeanId, null,
                                cashTransactionSerie, CashCountController.getPosCashCountNumber(configuration, globalAuditManager, hubService, daoCashType), null);
                    } else {
                        double paidAmount = data != null ? data.getDoubleExtra("payedAmount", 0.0) : 0.0;
                        int depositPaymentMean = data != null ? data.getIntExtra("cashTransactionPaymentMeanId", 1) : 1;
                        globalAuditManager.audit("SALE - COLLECT", "PaidAmount: " + paidAmount + " , PaymentMean: "
                                + depositPaymentMean, controller.getCurrentDocument());
                        // A positive minimum amount or a positive payment updates the reservation;
                        // otherwise the card is reloaded after the movement. A zero minimum is
                        // replaced by the payment: minimum 0 and payment 20 sets the minimum to
                        // 20.
                        if (controller.getCurrentDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0 || paidAmount > 0.0) {
                            if (controller.getCurrentDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO) == 0) {
                                controller.setNewMinAmount(BigDecimal.valueOf(paidAmount));
                            }
                            // The card reload runs on a worker thread, and the views are updated
                            // back on the UI thread through runOnUiThread.
                            new Thread(() -> {
                                controller.reloadLoyaltyCard();
                                runOnUiThread(() -> {
                                    showTableReservationStatus();
                                    totalToolbar.setLoyaltyCard(controller.getLoyaltyCard());
                                    totalToolbar.invalidate();
                                });
                            }).start();
                        } else {
                            reloadLoyaltyCardAfterMovement();
                        }
                    }
                }
                break;
            case 9122:
                refreshProductsIfNecessary();
                break;
            case 9123:
                if (resultCode == RESULT_OK && data != null) {
                    String observations = data.getStringExtra("value");

                    // New customer observations are saved only when the document has a customer.
                    if (controller.getCustomer() != null) {
                        globalAuditManager.audit("SALE - NEW CUSTOMER OBSERVATIONS", "");
                        observationsEditor.saveNewCustomerObservations(controller.getCustomer().customerId, user.getSellerId(), observations);
                    }
                }
                break;
            case 9124:
                if (resultCode == RESULT_OK && data != null) {
                    String observations = data.getStringExtra("value");
                    globalAuditManager.audit("SALE - UPDATE CUSTOMER OBSERVATIONS", "");
                    observationsEditor.updateCurrentObservation(observations);
                }
                break;
            case 9125:
                if (resultCode == RESULT_OK && data != null) {
                    String observations = data.getStringExtra("value");

                    // Document observations are saved only when the text is not empty. The editor
                    // is marked modified first.
                    if (controller.getCurrentDocument() != null && !observations.isEmpty()) {
                        globalAuditManager.audit("SALE - NEW SALE OBSERVATIONS", "");
                        observationsEditor.setModified(true);
                        observationsEditor.saveNewDocumentObservations(controller.getCurrentDocument().getHeader().getDocumentId(), user.getSellerId(), observations);
                    }
                }
                break;
            case 9126:
                if (resultCode == RESULT_OK && data != null) {
                    Warehouse warehouse = new Warehouse();

                    warehouse.warehouseId = data.getIntExtra("warehouseId", 0);
                    warehouse.setName(data.getStringExtra("name"));
                    warehouse.setAddress(data.getStringExtra("address"));
                    warehouse.setPostalCode(data.getStringExtra("postalCode"));
                    warehouse.setCity(data.getStringExtra("city"));
                    warehouse.setState(data.getStringExtra("state"));

                    // The warehouse is set only if isWarehouseFree accepts it for this request
                    // code. A pending transfer totalization then continues.
                    if (isWarehouseFree(warehouse.warehouseId, 9126)) {
                        controller.setDestinationWarehouse(warehouse);
                        totalToolbar.refresh();

                        if (wasTotalizingTransfer) {
                            totalizeTransfer();
                        }
                    }
                }

                wasTotalizingTransfer = false;
                break;
            case 9127:
                if (resultCode == RESULT_OK && data != null) {
                    Warehouse warehouse = new Warehouse();

                    warehouse.warehouseId = data.getIntExtra("warehouseId", 0);
                    warehouse.setName(data.getStringExtra("name"));

                    if (isWarehouseFree(warehouse.warehouseId, 9127)) {
                        controller.setTransferWarehouse(warehouse);
                        // The transfer warehouse id is also written to the header directly.
                        getCurrentDocument().getHeader().transferWarehouseId = warehouse.warehouseId;
                        totalToolbar.refresh();

                        if (wasTotalizingTransfer) {
                            totalizeTransfer();
                        }
                    }
                }

                wasTotalizingTransfer = false;
                break;
            case 9128:
                // Automatic warehouse selection is disabled as soon as the result arrives, whether
                // it was accepted or cancelled.
                canOpenAutoWareHouseSelection = false;
                if (resultCode == RESULT_OK && data != null) {
                    Warehouse warehouse = new Warehouse();

                    warehouse.warehouseId = data.getIntExtra("warehouseId", 0);
                    warehouse.setName(data.getStringExtra("name"));

                    if (isWarehouseFree(warehouse.warehouseId, 9128)) {
                        controller.setOriginWarehouse(warehouse);
                        totalToolbar.refresh();
                    }
                }
                break;
            case 9129:
                if (resultCode == RESULT_OK) {
                    try {
                        // A scan that fails to yield a reference goes to onException.
                        searchProductByReference(data.getStringExtra("SCAN_DATA_RESULT"));
                    } catch (Exception e) {
                        onException(e);
                    }
                }
                break;
            case 9130:
                if (resultCode == RESULT_OK && data != null)
                    addProductToSaleFromProductSelection(data);

                controller.setRecoverLastProductSelectionFilters(true);
                break;
            case 9131:
                if (resultCode == RESULT_OK) {
                    onLoyaltyCardAliasReaded(data.getStringExtra("SCAN_DATA_RESULT"));
                    // After the loyalty card is read from a scan, the card input dialog goes back
                    // to mode 0.
                    documentPopups.getCardInputDialog().setMode(0);
                }
                break;
            case 9132:
                onCustomerSelectedForLoyaltyCard(resultCode, data);
                break;
            case 9134:
                if (resultCode == RESULT_OK) {
                    // A cancel clears the bonus customer and lines; the schedule screen opens in
                    // both cases.
                    bonusCustomer = data.getIntExtra("customerId", 0);
                } else {
                    bonusCustomer = 0;
                    serializedBonusLineListResult = null;
                }
                goToScheduleActivity();
                break;
            case 9137:
            case 9138:
                if (resultCode == RESULT_OK && data != null)
                    addProductsFromPurchase(data);
                break;
            case 9139:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        List depositList = (List) extras.getSerializable("productDeposits");
                        if (depositList != null) {
                            // In mode 1, deposits that would exceed the table maximum for the
                            // product are dropped, and the method returns before the menu refresh.
                            if (currentMode == 1 && !controller.lineBuilder.checkTableMaximumByProduct(getCurrentDocument(), controller.lineBuilder.getCurrentLine(), depositList)) {
                                return;
                            }

                            controller.getSaleEditor().generateProductDepositLines(depositList);
                        }
                    }
                }
                break;
            case 9140:
                handleDeliveryByCustomerResult(resultCode, data);
                break;
            case 9141:
                if (resultCode == RESULT_OK) {
                    try {
                        // The e-commerce flag is set before the search, and cleared again if the
                        // search throws.
                        controller.setSearchingProductToOpenInEcommerce(true);
                        searchProductByReference(data.getStringExtra("SCAN_DATA_RESULT"));
                    } catch (Exception e) {
                        controller.setSearchingProductToOpenInEcommerce(false);
                        onException(e);
                    }
                }
                break;
            case 9142:
                if (resultCode == RESULT_OK && data.getExtras() != null) {
                    searchProductByReference(data.getExtras().getString("SCAN_DATA_RESULT"));
                } else if (resultCode == RESULT_CANCELED) {
                    isReadingWithCamera = false;
                }
                break;
            case 9143: {
                String saleGUID = (data == null) ? null : data.getStringExtra("SALE_SEARCH_RESULT");
                // Only a valid sale UUID opens the return lines screen, whose result comes back as
                // 9144.
                if (UuidUtils.isValidUUID(saleGUID)) {
                    Intent intent = new Intent(this, DocumentReturnLinesActivity.class);
                    intent.putExtra("saleGUID", saleGUID);
                    startActivityForResult(intent, 9144);
                }
                break;
            }
            case 9144:
                if (resultCode == RESULT_OK) {
                    try {
                        Object document = LargeIntentData.getLargeData();
                        // The returned document arrives through LargeIntentData. Anything that is
                        // not a Document becomes an empty Document.
                        Document returningDocument = document instanceof Document ? (Document) document : new Document();
                        controller.saveReturnDynamicLinesFields(controller.getCurrentDocument().getHeader().getDocumentId(), returningDocument.getLines());
                        controller.applyReturnDocument(returningDocument);

                        if (returningDocument.getHeader().getCustomer() != null) {
                            Customer selectedCustomer = returningDocument.getHeader().getCustomer();
                            Customer activeCustomer = controller.getCustomer();

                            if (activeCustomer != null) {
                                // For the listed document types, an active customer who is not an
                                // invoice customer is replaced by the sale's customer. An invoice
                                // customer who differs gets the selection popup. For other types a
                                // different customer always gets the popup.
                                if(returningDocument.getHeader().documentTypeId == 2
                                        || returningDocument.getHeader().documentTypeId == 4
                                        || returningDocument.getHeader().documentTypeId == 26
                                        || returningDocument.getHeader().documentTypeId == 28
                                        || returningDocument.getHeader().documentTypeId == 27
                                        || returningDocument.getHeader().documentTypeId == 50
                                        || returningDocument.getHeader().documentTypeId == 52) {
                                    if (activeCustomer.invoice) {
                                        if (activeCustomer.customerId != selectedCustomer.customerId)
                                            showCustomerSelectionPopup(activeCustomer, selectedCustomer);
                                    } else {
                                        controller.setCustomer(selectedCustomer);
                                        showCustomerMostPurchasedProductsFrameForSale();
                                    }
                                } else if (activeCustomer.customerId != selectedCustomer.customerId) {
                                    showCustomerSelectionPopup(activeCustomer, selectedCustomer);
                                }
                            } else {
                                // With no active customer, the sale's customer is set and their
                                // most purchased products are shown.
                                controller.setCustomer(selectedCustomer);
                                showCustomerMostPurchasedProductsFrameForSale();
                            }
                        }
                    } catch (Exception e) {
                        showMessage(MsgCloud.getMessage("Warning"), e.getClass() + " " + e.getMessage());
                    }
                } else {
                    // A failure shows the returned error text. Without one the case ends silently.
                    String errorMessage = data == null ? null : data.getStringExtra("ErrorMessage");
                    if (errorMessage == null || errorMessage.isEmpty()) {
                        break;
                    }
                    showMessage(MsgCloud.getMessage("Warning"), errorMessage);
                }
                break;
            case 9145:
                if (resultCode == RESULT_OK && data != null) {
                    String barcode = data.getStringExtra("SCAN_DATA_RESULT");
                    cancelReadLoyaltyCardMode();
                    returnSale(barcode);
                }
                break;
            case 9146:
            case 9158:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();

                    if (extras == null){
                        return;
                    }

                    DocumentLineSerialNumberList serialNumberList = (DocumentLineSerialNumberList) extras.getSerializable("serialNumbers");

                    // Modes 3 and 11 send the list to the inventory editor and mode 7 to the
                    // transfer editor. Any other mode writes it to the editing line, then saves
                    // according to the mode.
                    if (currentMode == 3 || currentMode == 11) {
                        controller.getInventoryEditor().setSerialNumbers(serialNumberList);
                    } else if (currentMode == 7) {
                        controller.getTransferEditor().setSerialNumbers(serialNumberList);
                    } else if (lineEditingSerialNumbers != null) {
                        if (serialNumberList != null) {
                            lineEditingSerialNumbers.setLineSerialNumbers(serialNumberList.getList());
                            lineEditingSerialNumbers.setModified(true);

                            if (currentMode == 8 || currentMode == 9) {
                                controller.getPurchaseEditor().save();
                            } else if (currentMode == 12) {
                                // In mode 12 only the first entry is used: its batch number for
                                // 9158, or its serial number otherwise.
                                if (!serialNumberList.getList().isEmpty()) {
                                    if (requestCode == 9158) {
                                        packagingLabelPrinter.setBatchNumber(((DocumentLineSerialNumber) serialNumberList.getList().get(0)).getBatchNumber());
                                    } else {
                                        packagingLabelPrinter.setSerialNumber(((DocumentLineSerialNumber) serialNumberList.getList().get(0)).getSerialNumber());
                                    }
                                }
                            } else if (currentMode != 4) {
                                controller.getSaleEditor().save();
                            }
                        }

                        receiptViewer.refreshLine(lineEditingSerialNumbers, false);
                        receiptGrid.refreshLine(lineEditingSerialNumbers);
                    }
                }

                // Batch numbers are rechecked and all lines unselected even when the picker was
                // cancelled.
                checkBatchNumbers();
                controller.unselectAllLines();
                break;
            case 9147:
                if (resultCode == RESULT_OK)
                    refreshUser();
                break;
            case 9148:
                if (resultCode == RESULT_OK) {
                    String code = data.getStringExtra("SCAN_DATA_RESULT");
                    cancelReadCouponMode();
                    controller.setOfferCoupon(code);
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("OfferCouponAssigned") + " " + code, Toast.LENGTH_SHORT).show();
                }
                break;
            case 9150:
                if (resultCode == RESULT_OK) {
                    String barcode = data.getStringExtra("SCAN_DATA_RESULT");
                    cancelReadLoyaltyCardMode();

                    if (UuidUtils.isValidUUID(barcode))
                        invoiceReservation(barcode);
                }
                break;
            case 9151:
                if (resultCode == RESULT_OK) {
                    // A deposit check is required only in Sweden, when the shop makes deposits
                    // mandatory and the result reports none.
                    depositEntryEditor.setMustCheckDeposit(configuration.isSweden() && !data.getBooleanExtra("hasDeposit", false) && configuration.getShop().isDepositMandatory());
                }
                // The last deposit action and the cash withdrawal check run whatever the result.
                executeMainMenuOption(depositEntryEditor.getLastAction());
                checkIfMustExecuteCashWithdrawal();
                break;
            case 9153:
                controller.unselectAllLines();
                break;
            case 9154:
                if (resultCode == RESULT_OK && controller.getCurrentDocument() != null) {
                    long time = data.getLongExtra("startDate", 0L);
                    Date deliveryDate = DateUtils.getDateWithoutTime(new Date(time));
                    Date currentDate = DateUtils.getDateWithoutTime(new Date());

                    // Both dates lose their time, so today is accepted and only earlier days are
                    // rejected. Example: yesterday's date shows DateNotCorrect and is not stored.
                    if (deliveryDate.getTime() < currentDate.getTime())
                        documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DateNotCorrect"));
                    else
                        controller.getCurrentDocument().getHeader().setDeliveryDate(deliveryDate);
                }
                break;
            case 9155:
                if (resultCode == RESULT_OK && data != null && controller.getCurrentDocument() != null) {
                    controller.getCurrentDocument().getHeader().referenceDoc = data.getStringExtra("value");
                }
                break;
            case 9157:
                checkIfMustExecuteCashWithdrawal();
                break;
            case 9160:
                if (resultCode == RESULT_OK) {
                    int transferReasonId = data.getIntExtra("transferReasonId", 0);

                    getCurrentDocument().getHeader().setTransferReasonId(transferReasonId);

                    String transferReasonName = data.getStringExtra("transferReasonName");

                    getCurrentDocument().getHeader().setTransferReasonName(transferReasonName);

                    // The transfer reason button is shown only when the id is above 0 and the name
                    // is not empty.
                    boolean areSelectedTransferReason = transferReasonId > 0 && !transferReasonName.isEmpty();

                    totalToolbar.setTransferReasonButtonVisible(areSelectedTransferReason);
                }
                break;
            case 9162:
                if (resultCode == RESULT_OK && data != null)
                    onSerieAndNumberReaded(StringUtils.getSerieAndNumber(data.getStringExtra("value")));
                break;
            case 9164:
                if (resultCode == RESULT_OK && data != null)
                    OnKeyboardReaded(null, data.getStringExtra("value"));
                break;
            case 9165:
                if (resultCode == RESULT_OK && data != null) {
                    String strDocumentId = data.getStringExtra("documentId");
                    String strSplitId = data.getStringExtra("splitId");
                    UUID splId = strSplitId != null ? UUID.fromString(strSplitId) : null;

                    // With an alias the selected document is set as the new document to blend,
                    // otherwise as the target. The second blend argument repeats that alias test.
                    if (!controller.getCurrentDocument().getHeader().getAlias().isEmpty())
                        controller.setNewDocumentToBlend(UUID.fromString(strDocumentId), splId);
                    else
                        controller.setTargetDocumentToBlend(UUID.fromString(strDocumentId), splId);

                    controller.blendDocumentAndSetOnHold(true, !controller.getCurrentDocument().getHeader().getAlias().isEmpty());
                }
                break;
            case 9166:
                if (resultCode == RESULT_OK && controller.getCurrentDocument() != null) {
                    long time = data.getLongExtra("startDate", 0L);
                    Date deliveryDate = DateUtils.getDateWithoutTime(new Date(time));
                    Date currentDate = DateUtils.getDateWithoutTime(new Date());

                    // Past days are rejected. An accepted date goes on the lines, then either
                    // finalizes pending delivery lines or goes to the line builder and starts the
                    // omnichannel flow for the current service type.
                    if (deliveryDate.getTime() < currentDate.getTime()) {
                        documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DateNotCorrect"));
                    } else {
                        controller.setDeliveryDateOnLines(deliveryDate);

                        if (isDeliveryPending) {
                            isDeliveryPending = false;
                            finalizePendingDeliveryLines();
                        } else {
                            controller.setDeliveryDateInLineBuilder(deliveryDate);
                            handleOmnichannelFlow(serviceTypeManager.currentServiceTypeId);
                        }
                    }
                }
                break;
            case 9170:
                if (resultCode == RESULT_OK && data != null) {
                    String observations = data.getStringExtra("value");
                    globalAuditManager.audit("SALE - UPDATE DOCUMENT OBSERVATIONS", "");
                    observationsEditor.updateCurrentObservation(observations);
                }
                break;
            case 33005:
                // Scale results are delegated only when the scale module exists.
                if (scaleModule != null)
                    scaleModule.checkResult(this, requestCode, resultCode, data, this);
                break;
            default:
                break;
        }

        // Runs after every case that breaks. Cases that return early skip it.
        mainMenu.showMenuIfExpanded(false);
    }
}
