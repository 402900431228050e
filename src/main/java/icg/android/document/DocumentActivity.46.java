/*
 * Drives the sale document screen by taking events from scanners, keyboards, card readers,
 * printers, cash drawers and popups, and routing them into the injected document controller and
 * the on-screen popups, receipt viewer and total toolbar. Scanned or typed codes enter through
 * OnKeyboardReaded, which tries a fixed series of interpretations and stops at the first one that
 * claims the code, ending by adding the code as a product or an offer coupon. openCashDrawer
 * chooses a drawer route from the fiscal printer or the configured device, and records any failure
 * it detects in a shared flag. Loyalty card reads end in setHioPosLoyaltyCard, which updates the
 * controller, the customer popup, the toolbar and the receipt together.
 */
package icg.android.document;
import android.view.View;
import android.widget.Toast;
import icg.android.cacheCleaner.CacheCleaner;
import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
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
import icg.android.database.models.documentCodes.DocumentCodesParser;
import icg.android.database.models.documentCodes.DocumentCodesValidator;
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
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerInfoPopup.CustomerInfoPopup;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.depositSerialsPopup.DepositSerialsPopup;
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
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.UuidUtils;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Every listener interface makes this activity the single callback target for one event source.
 * The Hilt-generated base class performs field injection, so controller and documentApiController
 * are only set once super.onCreate has run.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
        OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener,
        OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener,
        OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener,
        OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener,
        OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
        View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
        OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener,
        OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
        OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
        MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
        DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
        OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener,
        OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
        OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
        ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Holds the current document and the totalizing flags, and all the handlers here use it to add
    // lines, coupons and loyalty cards.
    @Inject
    public DocumentController controller;
    // Consulted first for every scanned code, so that section scale codes can be taken over before
    // any other interpretation.
    @Inject
    public DocumentApiController documentApiController;

    // Provides the message box, keyboard popup, card input dialog and deposit serials popup, whose
    // visibility and mode decide how input is routed.
    public DocumentPopups documentPopups;
    public ReceiptViewer receiptViewer;
    protected TotalToolbar totalToolbar;

    // Stopped as soon as a card holder name has been accepted as the on-hold description.
    private ICardReader cardReader;

    // Passed to the HIO scale QR parser together with the current document.
    public int currentMode;
    // Written just before a discount reason is applied; the loyalty card path writes 10 ahead of
    // calling onDiscountReasonSelected.
    private int targetDiscount;
    // Kept apart from the local variable of the same name in setHioPosLoyaltyCard, which never
    // assigns this field.
    private DiscountReason discountReason;
    // While this is priceIsZero or priceIsFree, scanned codes are refused with a CheckPrice
    // warning and a warning sound instead of being added.
    private InputPriceTarget inputPriceTarget;
    // Used after a scan to hide the soft keyboard when needed.
    private LayoutHelperDocument layoutHelper;

    // Receives the customer of each loyalty card applied through setHioPosLoyaltyCard.
    private CustomerInfoPopup customerInfoPopup;
    private boolean isCardReaderActive; // to avoid multiple processing of same card
    // Reset at the start of every openCashDrawer call, so it reflects only the latest attempt, and
    // set true only for failures detected in the device and printer routes.
    private boolean hasOpenCashDrawerFailed;
    private FiscalPrinter fiscalPrinter; // if null, try to open cash drawer on the cash drawer section


    // Opens the drawer through the first route available: the fiscal printer when its behavior
    // allows it, otherwise the configured drawer device through its own driver or through the
    // printer it hangs from. Each failure detected here shows a Warning message box with the
    // device's error text.
    private void openCashDrawer() {
        hasOpenCashDrawerFailed = false;

        // In this route the result comes back through the listener callbacks of this activity, and
        // the failure flag stays false.
        if (fiscalPrinter != null && fiscalPrinter.behavior.canOpenCashDrawer) {
            fiscalPrinter.openCashDrawer(this);
        } else {

            // When no device is configured, nothing is opened and no message is shown.
            CashDrawerDevice cashDrawerDevice = DevicesProvider.getCashDrawerDevice();

            if (cashDrawerDevice != null) {

                // Rebuilds the provider's drawer when the device settings were modified or the
                // existing drawer is not initialized; otherwise the existing instance is reused.
                if (cashDrawerDevice.isModified() || !DevicesProvider.getCashDrawer(this).isInitialized()) {
                    DevicesProvider.instantiateCashdrawer(cashDrawerDevice);
                }

                if (cashDrawerDevice.connection == 7) {
                    //Cash drawer connected to its hardware driver.


                    ICashDrawer cashDrawer;
                    // The TPS680 and SUN9 models get a dedicated implementation created on every
                    // call, and any other model uses the drawer held by DevicesProvider.
                    if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.TPS680.name())) {
                        cashDrawer = new TPS680CashDrawer(this);
                    } else if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.SUN9.name())) {
                        cashDrawer = new SUN9CashDrawer();
                    } else {
                        cashDrawer = DevicesProvider.getCashDrawer(this);
                    }

                    // An uninitialized drawer is never opened and its own error message is shown
                    // instead. The listener is set before openDrawer so that the result callback
                    // reaches this activity.
                    if (cashDrawer.isInitialized()) {
                        cashDrawer.setOnCashDrawerListener(this);
                        cashDrawer.openDrawer();
                    } else {
                        hasOpenCashDrawerFailed = true;
                        documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), cashDrawer.getErrorMessage());
                    }
                } else {
                    //check if the device driver is a printer (to open the cash drawer attached to printer)

                    if (cashDrawerDevice.connection == 6) {
                        // The drawer is opened by sending an OpenCashDrawer job to the printer,
                        // and a failed print job counts as a failed opening.
                        PrinterManager p = DevicesProvider.getPrinter(this);
                        if (p != null && p.isInitialized) {
                            PrintResult result = OpenCashDrawer.openCashDrawer(p);
                            if (!result.isPrintJobOK()) {
                                hasOpenCashDrawerFailed = true;
                                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                            }
                        } else if (p != null) {
                            hasOpenCashDrawerFailed = true;
                            documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), p.errorMessage);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreditCardInfo(CardInfo credit) {
        // The work is posted to the UI thread because it reads popup state and changes the
        // document screen.
        runOnUiThread(() -> {
            //the employee wants to create an order reading a credit card
            if (documentPopups.getKeyboardPopup().getPopupType() == KeyboardPopupType.SALE_DESCRIPTION) {
                //if we are here, we are trying to create a new order and the employee is waiting for a card.
                //So let's accept the card input!
                //we will set the cardholder name as the associated order description

                if (credit.isValid) {
                    // Only a valid card with a non-empty holder name puts the sale on hold, with
                    // that name as the description; other cards are ignored without any message.
                    if ((!credit.holder.isEmpty())) {

                        // The flag is cleared before stopping the reader, so a repeated callback
                        // does not call stopRead a second time.
                        if (isCardReaderActive) {
                            isCardReaderActive = false;
                            if (cardReader != null && cardReader.isInitialized()) {
                                cardReader.stopRead();
                            }
                        }
                        setDocumentOnHold(credit.holder);
                    }
                }
            }
        });

    }

    @Override
    public void onCardReaderException(String exception, String message) {
        showException(0, exception, message);
    }

    // Handles every code typed or scanned as keyboard input. The checks run in a fixed priority
    // and the first match returns, so moving a check changes which meaning wins. The order is:
    // totalizing guard, on-hold description, section scale, card input dialog modes, deposit
    // serials, HIO scale QR, queued order QR, UUID, scale QR configuration, ICG delivery note,
    // price guard, and finally offer coupon or product.
    @Override
    public void OnKeyboardReaded(byte[] rawCode, String strCode) {
        // While totalizing, the input is written to the audit log and dropped, so the document is
        // not changed.
        if (controller.isTotalizing) {
            globalAuditManager.audit("SALE - KEYBOARD INPUT DISCARDED", "Keyboard ignored because totalizing", controller.getCurrentDocument());
            return;
        }

        // With the sale description keyboard open, the code becomes the on-hold description, in
        // the same way as card holder names in onCreditCardInfo.
        if (documentPopups.getKeyboardPopup().isVisible() && documentPopups.getKeyboardPopup().getPopupType() == KeyboardPopupType.SALE_DESCRIPTION) {
            setDocumentOnHold(strCode);
            return;
        }

        // The API controller may handle the code itself; when it does, only an audit entry is
        // written here.
        boolean useSectionScale = documentApiController.mustProcessSectionScaleCode(strCode, controller.getCurrentDocument(), this);
        if (useSectionScale) {
            globalAuditManager.audit("SALE - SECTION SCALE CODE READED", strCode, controller.getCurrentDocument());
            return;
        }

        // Each card input dialog mode claims the code before any product lookup, and each one
        // leaves its reading mode before acting; for mode 3 this happens inside
        // onLoyaltyCardAliasReaded.
        if (documentPopups.getCardInputDialog().getMode() == 3) {
            onLoyaltyCardAliasReaded(strCode);
            return;
        }

        if (documentPopups.getCardInputDialog().getMode() == 2) {
            cancelReadLoyaltyCardMode();
            returnSale(strCode);
            return;
        }

        // A code that is not a valid UUID is dropped after the mode is left, with no message.
        if (documentPopups.getCardInputDialog().getMode() == 1) {
            cancelReadLoyaltyCardMode();
            //in this case, strCode is the reservationId for the invoice
            if(UuidUtils.isValidUUID(strCode))
                invoiceReservation(strCode);
            return;
        }

        // A UUID code that parseICGUUID accepts is replaced by the toString form of the parsed
        // UUID; when parsing returns null, the raw code is kept as the coupon.
        if (documentPopups.getCardInputDialog().getMode() == 4) {
            cancelReadCouponMode();

            //check if it is an ICG coupon
            if (UuidUtils.isValidUUID(strCode)) {
                UUID couponIdUuid = UuidUtils.parseICGUUID(strCode);

                if (couponIdUuid != null) {
                    strCode = couponIdUuid.toString();
                }
            }

            controller.setOfferCoupon(strCode);
            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("OfferCouponAssigned") + " " + strCode, Toast.LENGTH_SHORT).show();
            return;
        }

        // While this static flag is set, every code goes to the deposit serials popup and nothing
        // else sees it.
        if (DepositSerialsPopup.isReadingDepositSerialNumbers) {
            documentPopups.getDepositSerialsPopup().handleInputData(strCode);
            return;
        }

        if (DocumentCodesValidator.isHioScaleQR(strCode)) {

            showProgressDialog(MsgCloud.getMessage("AddingProducts"));
            // The code is copied into a final local because strCode may be reassigned above, and
            // the lambda needs an effectively final value.
            final String qrText = strCode;
            // Parsing and line insertion run off the UI thread. Errors are written to the audit
            // log and reported through onCodeParserError, and the finally block hides the progress
            // dialog whether parsing succeeded or threw.
            new Thread(() -> {
                try {
                    controller.setHioScaleQRLinesIntoCurrentDocument(DocumentCodesParser.getDocumentLinesInfoFromHioScaleQR(controller.productLocator, qrText, globalAuditManager, controller.getCurrentDocument(), currentMode));
                } catch (Exception e) {
                    globalAuditManager.audit("SCALE QR - EXCEPTION", e.getMessage());
                    onCodeParserError(MsgCloud.getMessage("QRReadingError") + ": " + e.getMessage());
                } finally {
                    hideProgressDialog();
                }
            }).start();

            return;
        }

        if (DocumentCodesValidator.isQueuedOrderQR(strCode)) {
            handleQueuedOrdersQrReading(strCode);
            return;
        }

        // The UUID test comes before the scale QR and delivery note checks, so a UUID never
        // reaches them. In the else branch checkConsumption gets false, unlike the final product
        // path, which passes true.
        if (UuidUtils.isValidUUID(strCode)) {
            //load the delivery document only for a new, empty document when the room screen is not the main one
            Document currentDocument = controller.getCurrentDocument();
            if (!configuration.useRoomScreenAsMain() && (currentDocument == null || currentDocument.isEmpty())) {
                showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
                loadDeliveryDocument(UuidUtils.parseICGUUID(strCode));
            } else
                controller.checkConsumption(strCode, false);
            return;
        }

        if (DocumentCodesValidator.isScaleQrConfiguration(configuration, strCode)) {
            showProgressDialog(MsgCloud.getMessage("AddingProducts"));
            controller.handleScaleQr(strCode);
            return;
        }

        // Runs only when the shop enables recovering external delivery notes; codes that start
        // with ICG then skip the product lookup entirely.
        if (configuration.getShopConfiguration().recoverExternalDeliveryNote && strCode.startsWith("ICG")) {
            ICGDeliveryNoteProcess.INSTANCE.execute(this, controller, strCode);
            return;
        }

        if (inputPriceTarget == InputPriceTarget.priceIsZero || inputPriceTarget == InputPriceTarget.priceIsFree) {
            documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CheckPrice"));
            playWarningSound();
            return;
        }

        // Coupon existence is checked before the keyboard is dismissed, because checkUnitsInPopup
        // runs only for codes that are not coupons.
        boolean isOfferCoupon = controller.existsOfferCoupon(strCode);

        //dismiss the keyboard
        if (documentPopups.getKeyboardPopup().getPopupType() != KeyboardPopupType.TOTAL_CASH && !controller.isFastTotalizing) // not while asking for cash or fast totalizing
        {
            if (!isOfferCoupon)
                checkUnitsInPopup();
            documentPopups.getKeyboardPopup().hide();
        }

        // This cleanup runs for both the coupon and the product outcomes: the soft keyboard is
        // hidden and the modal background removed.
        layoutHelper.hideKeyboardIfNeeded();

        showModalBackground(false);

        if (isOfferCoupon) {
            controller.setOfferCoupon(strCode);
            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("OfferCouponAssigned") + " " + strCode, Toast.LENGTH_SHORT).show();
        } else {
            // Codes that are not coupons are passed to the controller to be resolved as a product
            // or a consumption.
            controller.checkConsumption(strCode, true);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        CacheCleaner.INSTANCE.clearCache(getApplicationContext(), level);
    }

    @Override
    public void onMustContinueSearching(String refCode) {
        // The eCommerce search flag is set only when the eCommerce sale screen is in use, the
        // cloud server is online and the web API sale screen is off. searchProductByReference runs
        // in every case.
        if (useECommerceSaleScreen() && ConnectionStatus.INSTANCE.isCloudServerOnLine() && !configuration.useWebApiSaleScreen())
            controller.setSearchingProductToOpenInEcommerce(true); // search in eCommerce
        searchProductByReference(refCode);
    }

    // Leaves the loyalty read mode first. A null or empty alias shows an InvalidCard warning. With
    // POS module 16 active, the card goes through loadLoyaltyCardData; otherwise the controller
    // loads it while a progress dialog is shown.
    public void onLoyaltyCardAliasReaded(String loyaltyAlias) {
        cancelReadLoyaltyCardMode();

        if (loyaltyAlias != null && !loyaltyAlias.isEmpty()) {
            if (configuration.getPos().isModuleActive(16))
                loadLoyaltyCardData(loyaltyAlias);
            else {
                showProgressDialog(MsgCloud.getMessage("Loading") + "...");
                controller.loadLoyaltyCard(loyaltyAlias);
            }
        } else {
            documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
        }
    }

    // A header number of zero or less is rejected with a warning posted to the UI thread;
    // otherwise a return is started for its serie and number.
    private void onSerieAndNumberReaded(DocumentHeader documentHeader) {
        cancelReadLoyaltyCardMode();

        if (documentHeader.number <= 0) {
            runOnUiThread(() -> documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidDocumentNumber")));
        } else {
            returnSaleBySerieNumber(documentHeader.getSerie(), documentHeader.number);
        }
    }

    // Attaches the card to the controller, optionally applies the customer's discount reason, then
    // updates the customer name, info popup, toolbar and receipt. loyaltyCard must not be null,
    // because getCustomer is called on it directly. The toolbar and receipt are refreshed even
    // when the card has no customer.
    public void setHioPosLoyaltyCard(LoyaltyCard loyaltyCard, boolean isSetDiscount) {
        controller.setLoyaltyCard(loyaltyCard);

        Customer customer = loyaltyCard.getCustomer();
        if (customer != null) {
            if (isSetDiscount) {
                // A discount reason id of 0, or an id that the controller cannot resolve, skips
                // the discount and leaves targetDiscount unchanged.
                if (customer.discountReasonId != 0) {
                    DiscountReason discountReason = controller.getDiscountReason(customer.discountReasonId);
                    if (discountReason != null) {
                        targetDiscount = 10;
                        onDiscountReasonSelected(discountReason);
                    }
                }
            }

            // The customer name is shown on the receipt only with the HiOrder license or the
            // vertical screen retail license, while the info popup always gets the customer.
            if (configuration.isHiOrderLicense() || hasVerticalScreenRetailLicense())
                receiptViewer.setCustomerName(customer.getName());

            this.customerInfoPopup.setCustomer(customer);
        }

        totalToolbar.setLoyaltyCard(loyaltyCard);
        totalToolbar.refresh();
        receiptViewer.refresh();
    }

    @Override
    public void onContinueButtonClick(LoyaltyCard loyaltyCard) {
        if (loyaltyCard.getCustomer() == null)
            loyaltyCard.setCustomer(controller.getCustomer());

        setHioPosLoyaltyCard(loyaltyCard, true);
        if (useCustomerMostPurchasedProductsFrame()) {
            showCustomerMostPurchasedProductsFrameForSale();
        }
    }

}
