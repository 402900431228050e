/*
 * The Android activity for the document screen: it is created through Hilt and implements a long
 * list of listener interfaces, so controllers, popups, device drivers, cloud services and external
 * modules all call back into this one object and share its fields. The constructor sets up the
 * dialog, exit, action and request-code numbering those callbacks compare against, and the
 * starting value of every mode flag. It also builds a few helpers up front, such as the Cashdro
 * printer, the scale controller and the Sun9 NFC reader. Raw barcode bytes that arrive by
 * broadcast are turned into a string and sent down the same handleBarcode path as other barcode
 * input.
 */
package icg.android.document;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashdroDisplay.CashdroPrinter;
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
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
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
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.nfc.Sun9NFCReader;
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
import icg.android.scaleApp.scaleController.ScaleController;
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
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.util.ArrayList;

/**
 * Hilt injects the activity's dependencies, and the class extends Hilt_DocumentActivity as Hilt
 * requires. Because it is the listener for every interface below, callbacks from any source run
 * against the same instance state, so a flag set by one flow (for example isAskingForWeight) is
 * visible to every other flow.
 */
@AndroidEntryPoint
public class DocumentActivity extends Hilt_DocumentActivity implements
        OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
        OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
        OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener,
        OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener,
        OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener,
        OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener,
        OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener,
        View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener,
        OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener,
        OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
        OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
        MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
        DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener,
        SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
        CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
        OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
        sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
        PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener,
        CashdroDisplayListener {

    // Choices for the delivery prompts, in the 700 band. They must stay distinct from every other
    // numeric ID in this class, or two prompts could not be told apart wherever they are compared
    // by value.
    private final int DELIVERY_DISCARD = 700;
    private final int DELIVERY_CONTINUE = 701;
    private final int DELIVERY_FOR_OTHER_SHOP_RETRY = 702;
    private final int DELIVERY_FOR_OTHER_SHOP_CANCEL = 703;

    // Answers for the loyalty-card points prompt, in the 800 band next to the delivery codes.
    private final int CARD_POINTS_OK = 800;
    private final int CARD_POINTS_CANCEL = 801;
    private final int CARD_POINTS_REDEEM = 802;

    // Choices for the inventory regularization prompt; 900 and 901 are not used by any constant
    // here.
    private final int INVENTORY_REGULARIZE = 902;
    private final int INVENTORY_CANCEL = 903;

    // Choices for time billing, in the 1000 band, which stays clear of the print codes at 10001
    // and above.
    private final int TIME_BILLING_CANCEL = 1000;
    private final int TIME_BILLING_FINALIZE = 1001;

    // Discount targets. The constructor starts targetDiscount at the literal 11, which equals
    // LINE_DISCOUNT, so discounts target lines until something changes the target. If these values
    // are renumbered, that literal must change with them. They are public so code outside this
    // class can pass the same values.
    public final int HEADER_DISCOUNT = 10, LINE_DISCOUNT = 11, PRICE_DISCOUNT = 12;

    // Target code for service charges, next to the discount targets at 10 to 12.
    private final int SERVICE_CHARGE = 20;

    // Warehouse targets. targetWarehouse starts at the literal 50, which equals HEADER_WAREHOUSE,
    // so warehouse selection applies to the document header by default.
    public final int HEADER_WAREHOUSE = 50, LINE_WAREHOUSE = 51;

    // ID for the locked-document message, in the 700 band beside the delivery codes but not equal
    // to any of them.
    private final int MSG_DOCUMENT_LOCKED = 753;

    //Get the result of activities
    private final int ACTIVITY_MODIFIER_SELECTION = 9100;
    // Request codes are matched against the code returned with each activity result, so every
    // value in this 9100 to 9170 band must be unique. Android also requires request codes to be
    // non-negative, which all of these are.
    private final int ACTIVITY_CUSTOMER_SELECTION = 9104;
    private final int ACTIVITY_SALES_ONHOLD = 9106;
    private final int ACTIVITY_TOTAL = 9107;
    private final int ACTIVITY_SPLIT = 9109;
    private final int ACTIVITY_PROVIDER_SELECTION = 9111;
    private final int ACTIVITY_SELECT_PRODUCT = 9112;
    private final int ACTIVITY_SALE_DESCRIPTION = 9113;
    private final int ACTIVITY_REFERENCE = 9114;
    private final int ACTIVITY_CONFIGURATION = 9115;
    private final int ACTIVITY_SYNCHRONIZATION = 9117;
    private final int ACTIVITY_CUSTOMER_INFO_EDIT = 9118;
    private final int ACTIVITY_QR_SCAN = 9119;
    private final int ACTIVITY_WRITE_LOYALTY_CARD = 9120;
    private final int ACTIVITY_LOAD_BALANCE = 9121;
    private final int ACTIVITY_CONTAINER_CHANGE = 9122;
    private final int ACTIVITY_CUSTOMER_OBSERVATONS = 9123;
    private final int ACTIVITY_CUSTOMER_OBSERVATONS_EDIT = 9124;
    private final int ACTIVITY_DOCUMENT_OBSERVATONS = 9125;
    // 9170 falls outside the run that ends at 9166, so any new code added after 9166 has to skip
    // it.
    private final int ACTIVITY_DOCUMENT_OBSERVATONS_EDIT = 9170;
    private final int ACTIVITY_WAREHOUSE_SELECTION = 9126;
    private final int ACTIVITY_TRANSFER_WAREHOUSE_SELECTION = 9127;
    private final int ACTIVITY_ORIGIN_WAREHOUSE_SELECTION = 9128;
    private final int ACTIVITY_EAN13_SCAN = 9129;
    private final int ACTIVITY_STOCK_REPORT = 9130;
    private final int ACTIVITY_CAMERA_SCAN_LOYALTY_CARD = 9131;
    private final int ACTIVITY_CUSTOMER_LOYALTY_CARD = 9132;
    private final int ACTIVITY_SELECT_CUSTOMER_AND_PLAN_BONUS_SERVICE = 9134;
    // Although it sits among the activity request codes, this is a message box ID. New request
    // codes therefore have to avoid the message box values placed in this band.
    private final int MSG_BOX_NO_PLAN_BONUS_AFTER_SALE = 9135;
    // Another message box ID inside the request-code band, paired with the 9135 value for the
    // bonus-plan-after-sale prompt.
    private final int MSG_BOX_PLAN_BONUS_AFTER_SALE = 9136;
    private final int ACTIVITY_LABELS_MULTISELECTION = 9137;
    private final int ACTIVITY_LABELS_SELECT_PURCHASE = 9138;
    private final int ACTIVITY_PRODUCT_DEPOSIT_SELECTION = 9139;
    private final int ACTIVITY_START_DELIVERY_BY_CUSTOMER = 9140;
    private final int ACTIVITY_ECOMMERCE_SCAN = 9141;
    private final int ACTIVITY_CAMERA_PRODUCT_BARCODE_SCAN = 9142;
    private final int ACTIVITY_SALE_SEARCH_FOR_RETURN = 9143;
    private final int ACTIVITY_DOCUMENT_RETURN_LINES = 9144;
    private final int ACTIVITY_CAMERA_SCAN_RETURN_SALE = 9145;
    private final int ACTIVITY_SERIAL_NUMBER_EDITION = 9146;
    private final int ACTIVITY_INTERVENTOR_SELECTION = 9147;
    private final int ACTIVITY_CAMERA_SCAN_COUPON = 9148;
    private final int ACTIVITY_CAMERA_SCAN_RESERVATION = 9150;
    private final int ACTIVITY_DEPOSIT_ENTRY = 9151;
    private final int ACTIVITY_PENDING_PAYMENT = 9152;
    private final int ACTIVITY_STATISTICS = 9153;
    private final int ACTIVITY_DELIVERY_DATE_SELECTION = 9154;
    private final int ACTIVITY_REFERENCE_DOC = 9155;
    // A message box ID inside the request-code band, between the codes at 9155 and 9157.
    private final int MSG_BOX_SELECT_CUSTOMER_FOR_INVOICE = 9156;
    private final int ACTIVITY_WITHDRAWAL_CASH = 9157;
    private final int ACTIVITY_BATCH_NUMBER_EDITION = 9158;
    private final int ACTIVITY_TRANSFER_REASON = 9160;
    private final int ACTIVITY_WRITE_SERIE_NUMBER = 9162;
    private final int ACTIVITY_WRITE_COUPON = 9164;
    private final int ACTIVITY_ADD_SALES_ONHOLD = 9165;
    private final int ACTIVITY_SERVICE_TYPE_DATE_SELECTION = 9166;

    //Message Box IDs
    private final int MSGBOX_EXCEPTION = 500;

    // These IDs and flags are assigned in the constructor body, so they get their values only
    // after the superclass constructor and this class's field initializers have run. Code that
    // reads them earlier sees 0, false or null.
    public DocumentActivity() {
        MSGBOX_CANCEL = 501;
        MSGBOX_ADDLINES = 502;
        MSG_BOX_PRINT_DOCUMENT = 503;
        MSG_BOX_EMAIL_DOCUMENT = 504;
        MSG_BOX_EMAIL_FAILED = 505;
        MSGBOX_EXIT_APP = 507;
        MSG_RETRY_UPDATE_BALANCE = 508;
        MSG_CANCEL_UPDATE_BALANCE = 509;
        MSGBOX_DISCARDED = 510;
        MSGBOX_CANCEL_REGISTER_NEW_CARD = 511;
        MSGBOX_REGISTER_NEW_CARD = 512;
        MSG_BOX_SELECT_CUSTOMER_FOR_BONUS_PLAN = 513;
        MSG_BOX_NOT_APPLY_CUSTOMER_BONUS = 514;
        MSG_BOX_APPLY_CUSTOMER_BONUS = 515;
        MSG_BOX_CUSTOMER_NOT_VALIDATED = 516;
        MSGBOX_CONFIG_CHANGED = 517;
        MSGBOX_LINES_WITHOUT_PROVIDER = 518;
        MSG_BOX_CANNOT_SHOW_QR = 519;
        MSG_BOX_DEPOSIT_IS_MANDATORY = 520;
        MSG_BOX_CANCEL = 521;
        MSG_BOX_NOT_FOUND = 522;
        MSG_BOX_EDIT_RESOLUTION_NUMBERS = 523;
        MSG_BOX_LOYALTY_CONFIRM_DELETE = 524;
        MSG_BOX_CANCEL_MANDATORY_CUSTOMER = 525;
        MSG_BOX_LOAD_LOST_SALE = 526;
        MSGBOX_HAIR_DRESSER_CANCEL = 527;
        MSGBOX_HAIR_DRESSER_ADDLINES = 528;
        // Print retry and cancel use 10001 and 10002, above every other dialog ID here, so a print
        // failure answer cannot match another prompt.
        PRINT_RETRY = 10001;
        PRINT_CANCEL = 10002;
        // Exit targets run from 1 to 8. exitTarget is later set to the literal 1, which is
        // EXIT_TARGET_DEFAULT, so leaving the screen takes the default route unless a flow picks
        // another target.
        EXIT_TARGET_DEFAULT = 1;
        EXIT_TARGET_SCHEDULE = 2;
        EXIT_TARGET_CHANGE_CUSTOMER = 3;
        EXIT_TARGET_SELLER_SCREEN = 4;
        EXIT_TARGET_REPLAN_SCHEDULE = 5;
        EXIT_TARGET_PLAN_PACK = 6;
        EXIT_TARGET_PLAN_MULTI_SELECTION = 7;
        EXIT_TARGET_PLAN_SELECTION = 8;
        // Total-date confirmation, mandatory-customer, delete and discontinued-product prompts
        // share the 952 to 958 band.
        MSG_TOTAL_DATE_OK = 952;
        MSG_TOTAL_DATE_KO = 953;
        MSGBOX_MANDATORY_CUSTOMER = 954;
        MSGBOX_SELECT_CUSTOMER_TOTAL_SCREEN = 955;
        DELETE_CONFIRMATION = 956;
        MSG_ADD_DISCONTINUED_PRODUCT_OK = 957;
        MSG_ADD_DISCONTINUED_PRODUCT_KO = 958;
        // Follow-up action codes are grouped by hundreds: 1xx for after putting a sale on hold,
        // 200 and 201 for after loading a document, and 30x for document API loads.
        // actionAfterSetOnHold and actionAfterLoadDocument start at 0, which matches none of
        // these, so no follow-up runs until one is set.
        ACTION_AFTER_HOLD_TOTALIZE = 100;
        ACTION_AFTER_HOLD_TOTALIZE_CASH = 101;
        ACTION_AFTER_LOAD_DOCUMENT_TOTALIZE = 200;
        ACTION_AFTER_LOAD_DOCUMENT_SALE_FROM_ORDER = 201;
        ACTION_AFTER_LOAD_DOCUMENT_API_OMNICHANNEL = 300;
        ACTION_AFTER_LOAD_DOCUMENT_API_RESERVATION = 301;
        ACTION_AFTER_LOAD_DOCUMENT_API_TOTALIZE = 302;
        ACTION_AFTER_LOAD_DOCUMENT_GO_TO_MAIN_ACTIVITY = 303;
        // Keep-changes and cover-number prompts use 331 and 333 to 335; 332 is not assigned by any
        // constant here.
        MSGBOX_KEEP_CHANGES = 331;
        MSGBOX_EXIT_LOSE_CHANGES = 333;
        MSGBOX_ACCEPT_COVER_NUMBER = 334;
        MSGBOX_CANCEL_COVER_NUMBER = 335;
        // 400 is shared in value with no other box ID here; LOYALTY_DISCOUNT_NO below begins with
        // those digits but is a different number, 400001.
        MSG_HUB_NOT_ACCESIBLE = 400;
        MSGBOX_MAX_ACCUMULATED_CASH_EXCEEDED = 600;
        MSGBOX_CONFIRM_CUSTOMER_DELETION = 601;
        // The loyalty discount answers use six-digit values, so they cannot collide with the
        // three- and four-digit dialog IDs.
        LOYALTY_DISCOUNT_NO = 400001;
        LOYALTY_DISCOUNT_YES = 400002;
        // Built during construction, so the printer helper receives this activity before onCreate
        // has run.
        cashdroPrinter = new CashdroPrinter(this);
        fiscalPrinter = null;
        loyaltyModule = null;
        isRecoveringBrokenSale = false;
        // The product matrix is the starting retail view.
        retailView = RetailView.productMatrix;
        isModalBackgroundVisible = false;
        exitTarget = 1;
        // currentMode starts at 1; the numbering of modes is not defined in this class.
        currentMode = 1;
        // No operation is waiting for hub validation when the screen starts.
        pendingOperationAfterHubValidated = PendingOperation.none;
        targetDiscount = 11;
        targetWarehouse = 50;
        isDocumentOnHoldPending = false;
        isSettingSplitOnHold = false;
        // Price entry has no target until a flow asks for one.
        inputPriceTarget = InputPriceTarget.none;
        ringToneAlarm = null;
        isCardReaderActive = false;
        isAskingForWeight = false;
        isBar = false;
        hasOpenCashDrawerFailed = false;
        avoidAutoAlias = false;
        wasTotalizingTransfer = false;
        isReadingWithCamera = false;
        actionAfterSetOnHold = 0;
        actionAfterLoadDocument = 0;
        isInactivityTimerFired = false;
        isMarchingOrder = false;
        isAuditingDisconnection = false;
        isExitingToSellerSelection = false;
        hasDocumentMultipleParts = false;
        hairDresserLogout = false;
        isPlanningBonus = false;
        lineEditingModifiers = null;
        lineEditingSerialNumbers = null;
        isExitingProgram = false;
        customerSelectionReason = CustomerSelectionReason.none;
        // Omnichannel service type and warehouse start at 0, meaning neither has been chosen yet.
        omnichannelServiceType = 0;
        omnichannelWarehouseId = 0;
        loyaltyCardAliasPendingToRegister = null;
        isInvoicingReservation = false;
        APIDocumentAlreadyExecuted = false;
        availabilityCheckAlreadyExecuted = false;
        mustTotalizeAfterOmnichannel = false;
        mustShowLoyaltyCards = false;
        isSearchProductByIdInBonusServicePlanMode = false;
        isSelectingDocumentApiMenus = false;
        isApplyBonusResponse = false;
        isDeliveryPending = false;
        // No cover count is pending at start.
        pendingCoverCount = 0;
        // A single ScaleController is created for the activity's lifetime; the instance implements
        // OnScaleControllerListener for its events.
        scaleController = new ScaleController();
        isPrintingInvoiceSubtotal = false;
        isPrintingInvoiceFastTotal = false;
        // 0 equals View.VISIBLE. The last-seen value starts at -1, which is not a valid visibility
        // constant, so the two fields start out different.
        visibilityReceiptViewerKeyboard = 0;
        lastVisibilityReceiptViewerKeyboard = -1;
        splitActivityFromTotal = false;
        // The totalization target is unknown until a flow sets one.
        totalizationTarget = TotalizationTarget.unknown;
        mustPrintDocument = false;
        ignoreQRHiOrder = false;
        ignoreDisplayQR = false;
        isShowingTotalQr = false;
        // -1 is used as the starting value, before any fast-total payment mean is stored.
        currentFastTotalPaymentMean = -1;
        isProductNotFound = false;
        // The activity counts as active from construction onward.
        isActive = true;
        canOpenAutoWareHouseSelection = false;
        offersAndPromotionsCompleted = false;
        // Created here so the list of serial numbers to add is never null, even before any line is
        // edited.
        serialNumbersToAdd = new ArrayList<>();
        isQueue = false;
        // One NFC reader instance is created per activity.
        sun9NFCReader = new Sun9NFCReader();
        // Barcodes sent by broadcast arrive as raw bytes in the "data" extra
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getByteArrayExtra returns null when the intent has no "data" extra or when that
                // extra is not a byte array. The null check means such broadcasts are ignored
                // instead of failing.
                byte[] data = intent.getByteArrayExtra("data");
                if (data != null) {
                    // The bytes are decoded with the platform default charset, which on Android is
                    // UTF-8.
                    String result = new String(data);
                    // Broadcast barcodes go through the same handler as other barcode input, so
                    // they get the same lookup and line handling.
                    handleBarcode(result);
                }
            }
        };
        // The user ID starts at 0, meaning no user is set yet.
        currentUserId = 0;
        isSearchingProduct = false;
        // No service is pending invoicing at start; the service and its price are set together.
        serviceToInvoice = null;
        priceOfServiceToInvoice = null;
        // The print counter starts at zero for each new activity instance.
        totalPrints = 0;
    }

}
