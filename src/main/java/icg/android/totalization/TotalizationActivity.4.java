package icg.android.totalization;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.cashdroDisplay.CashdroPrinter;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReader;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInputDialogPopup;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.documentDesign.BaseReceiptDesign;
import icg.tpv.entities.paymentMean.PaymentMean;
import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * Screen where the open sale is totalized. Menu options, popups, customer-screen output, Cashdro
 * cash handling and the post-close steps in finish() all go through this class. Nearly every path
 * that changes the payment checks controller.isPaymentLocked() first.
 */
public class TotalizationActivity extends Hilt_TotalizationActivity implements
        OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener,
        OnCurrencySelectorListener, OnTotalControllerListener, OnKeyboardPopupEventListener,
        OnDiscountReasonsPopupListener, OnDocumentViewerListener, OnExceptionListener,
        OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener, OnEMailServiceListener,
        OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener,
        OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener,
        OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
        CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener,
        OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, OnCustomImageFrameEventListener,
        OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener,
        GiftSelectionManagerListener, CashdroDisplayListener {

    public TotalizationFrame frame;
    private MainMenuTotalization mainMenu;
    private NumericKeyboard keyboard;
    private OfferReportFrame offerReportFrame;
    private LayoutHelperTotalization layoutHelper;
    private FromFunction fromFunction;
    private TotalOptionsPopup totalOptionsPopup;
    private CurrencySelector currencySelector;
    private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;
    private LoyaltyCardInputDialogPopup loyaltyCardInputDialog;
    private DiscountReasonsPopup discountReasonsPopup;
    private PaymentMeanPopup paymentMeanPopup;
    private CashdroPopup cashdroPopup;
    private InfoPopup infoPopup;
    public MessageBox messageBox;
    private CardInputWaitDialog waitForLoyaltyCardDialog;
    private KeyboardPopup keyboardPopup;
    private DocumentViewer documentViewer;
    @Inject
    TotalController controller;
    @Inject
    DocumentDataProvider dataProvider;
    private SalesService salesService;
    @Inject
    HotelApiController hotelApiController;
    private KitchenErrorPopup kitchenScreenErrorPopup;
    private KitchenErrorPopup kitchenPrintErrorPopup;
    private LanguageSelectionPopup languageSelectionPopup;
    private boolean isTotalizing;
    private HIDReader hidReader;

    /**
     * Records which flow began a deferred payment step, such as a voucher-card spend, so the step
     * can be told apart from other flows when it ends.
     */
    public enum FromFunction {
        NONE,
        TOTALIZE_PRINTING,
        TOTALIZE_WITHOUT_PRINTING,
        ON_PAYMENT_MEAN_SELECTED
    }

    private ModalBackground modalBackground;
    private TaxFree taxFree;
    private boolean isFastTotal;
    private int fastTotalPaymentMeanId; //if isFastTotal, field determines which payment mode to select
    private boolean isFastTotalizing;
    public boolean isMessageDisplayed;
    private boolean canCancel;

    /**
     * Marks the fast-total run and clears isMessageDisplayed before the process starts, so a
     * message left from an earlier run does not carry over.
     */
    private void startFastTotal() {
        isFastTotalizing = true;
        isMessageDisplayed = false;
        PaymentMeanFastTotalProcess.INSTANCE.execute(this, fastTotalPaymentMeanId);
    }

    /**
     * Sends a null source on purpose. Any source other than totalOptionsPopup is handled as a
     * main-menu option, so 3 totalizes with printing and 2 totalizes without printing.
     */
    public void executeFastTotalizing() {
        if (configuration.mustPrintTotalCash()) {
            this.onMenuSelected(null, 3);
        } else {
            this.onMenuSelected(null, 2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.registerKitchenListener();
        ConnectionStatus.INSTANCE.setListener(this);

        if (mainMenu != null) {
            mainMenu.refreshConnectionDisplay();
        }

        // If the configuration totalizes on the customer screen, that screen shows the
        // totalization frame with its own payment means. Otherwise it may show the document.
        // Nothing is redrawn while the customer screen itself is totalizing.
        if (controller.mustTotalizeOnCustomerScreen()) {
            if (!isTotalizingFromCustomerScreen) {
                List<PaymentMean> availablePaymentMeansOnCustomerScreen = controller.getAvailablePaymentMeansOnCustomerScreen();
                customerScreenTotalizationFrame.setAvailablePaymentMeans(availablePaymentMeansOnCustomerScreen);
                if (isThereCustomerScreenIntegrated()) {
                    showCustomLayoutOnCustomerScreen(customerScreenTotalizationFrame);
                } else if (CustomerScreenPresentation.useSingleton() && isThereCustomerScreenConfiguration()) {
                    CustomerScreenPresentation.INSTANCE.showCustomLayout(customerScreenTotalizationFrame);
                }

                // Stretches the frame to fill the customer screen on both axes. When it has no
                // layout params yet, this is skipped.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) customerScreenTotalizationFrame.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
            }
        } else if (mustShowDocumentOnCustomerScreen()) {
            showDocumentOnCustomerScreen(controller.getDocument());
        }

        // The Cashdro singleton is shared, so this activity binds its display bar, printer and
        // listener again on every resume.
        if (cashDroDisplayBar != null) {
            CashdroPayment.INSTANCE.setCashdroDisplayBar(cashDroDisplayBar);
            CashdroPayment.INSTANCE.setCashdroPrinter(cashdroPrinter);
            CashdroPayment.INSTANCE.setListener(this);
            CashdroPayment.INSTANCE.updateDisplayVisibility();
        }
    }

    @Override
    protected void onPause() {

        // When leaving while totalization is on the customer screen, the singleton customer screen
        // goes back to showing the document. This is skipped if the customer screen is doing the
        // totalizing.
        if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
            if (CustomerScreenPresentation.useSingleton() && !isTotalizingFromCustomerScreen) {
                CustomerScreenPresentation.INSTANCE.showDocument(controller.getDocument());
            }
        }

        // The HID reader is stopped only when its service is connected.
        if (canRead_HDI_NFC_Cards() && hidReader != null && hidReader.isServiceConnected()) {
            hidReader.stop();
        }

        super.onPause();
    }

    private final CashdroPrinter cashdroPrinter;
    private boolean collectCashdroInBackground;
    private CashDroDisplayBar cashDroDisplayBar;

    public boolean isPayingWithGateway;
    private boolean isReadingBonus;
    private boolean isForcingTicketPrint;
    private boolean mustPrintDocument;
    private boolean ignoreBonusPlanQuery;
    boolean isTotalizingFromCustomerScreen;
    boolean printCateringTicket;
    private boolean ignoreQRHiOrder;
    private boolean uploadingDocumentForQr;
    private boolean ignoreDisplayQR;

    /**
     * Calling finish() does not always close the screen. Each detour sets its ignore flag before
     * it starts, so a later finish() call skips that detour. super.finish() runs only when no
     * bonus-plan query and no QR step applies.
     */
    @Override
    public void finish() {
        boolean showQRHiOrder = (!ignoreQRHiOrder)
                && configuration.isHiOrderLicense()
                && configuration.getPosTypeConfiguration().showQRTotalHiOrder
                && controller.getDocument().getHeader().isClosed;
        // The display QR is ruled out whenever the HiOrder QR applies, so at most one QR step
        // runs.
        boolean showQRHioDisplay = !showQRHiOrder
                && (controller.getDocument().getHeader().isClosed)
                && (!ignoreDisplayQR)
                && (DevicesProvider.getDisplayDev() != null)
                && DevicesProvider.getDisplayDev().getModel().equals(ResourceGetter.Display.HioPos_Go.getName())
                && (configuration.getCustomerScreen() != null)
                && configuration.getCustomerScreen().showQr;
        boolean showQr = showQRHiOrder || showQRHioDisplay;

        // Runs only for a closed document that has bonus lines under a hairdresser or schedule
        // licence. It is asked once, because the flag is set before the query is shown.
        if (!ignoreBonusPlanQuery && configuration.isHairDresserOrScheduleLicense() && controller.getDocument().getHeader().isClosed && controller.getDocument().hasBonusLines()){
            ignoreBonusPlanQuery = true;
            messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DoYouWantToPlanBonus"), 10019, MsgCloud.getMessage("No"), 2, 10020, MsgCloud.getMessage("Plan"), 1);
        } else if (showQr) {
            ignoreQRHiOrder = true;
            ignoreDisplayQR = true;
            // The QR needs both the data provider and the sales service. Without them a warning is
            // shown and the activity stays open.
            if (dataProvider != null && salesService != null) {
                uploadingDocumentForQr = true;
                showProgressDialog(MsgCloud.getMessage("WaitGeneratingTiquet"), MsgCloud.getMessage("WaitPlease") + "...");
                uploadCustomerDocumentImage();
            } else {
                messageBox.show(10023, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
            }
        } else {
            super.finish();
        }
    }

    /**
     * The frame setter and the kitchen-error setter are each called twice, once per frame or
     * popup, so layoutHelper receives both of each.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setDocumentViewer(documentViewer);
        layoutHelper.setFrame(frame);
        layoutHelper.setFrame(offerReportFrame);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setInfoPopup(infoPopup);
        layoutHelper.setTotalOptionsPopup(totalOptionsPopup);
        layoutHelper.setKitchenErrorPopup(kitchenScreenErrorPopup);
        layoutHelper.setKitchenErrorPopup(kitchenPrintErrorPopup);
        layoutHelper.setModalBackground(modalBackground);

        cashdroPopup.centerInScreen();
        discountReasonsPopup.centerInScreen();
        currencySelector.centerInScreen();
        languageSelectionPopup.centerInScreen();
    }

    @Override
    public void onMenuSelected(Object source, int option) {


        // Options-popup actions. They are ignored while payment is locked.
        if (source == totalOptionsPopup && !controller.isPaymentLocked()) {
            switch (option) {
                case 2:
                    showCustomerSelectionActivity();
                    break;
                case 3:
                    removeCustomer();
                    break;
                case 1:
                    if (!restrictedByBasic(FeatureURL.documentSplit))
                        showSplitActivity();
                    break;
                case 4:
                    showDiscountReasonSelector();
                    break;
                case 5:
                    controller.removeHeaderDiscount();
                    break;
                case 6:
                    controller.addServiceCharge();
                    break;
                case 7:
                    keyboard.show();
                    keyboardPopup.show(KeyboardPopupType.PERCENTAGE, 4);
                    keyboardPopup.setTitle(MsgCloud.getLocalizedMessage("ServiceCharge", configuration.getCountryIsoCode()));
                    break;
                case 8:
                    openCashDrawer();
                    // The opening is registered after the drawer open is requested.
                    controller.registerCashdrawerOpening(true);
                    break;
                case 9:
                    // When tax free is already being managed, this only toggles the launch flag.
                    // Otherwise tax free is executed.
                    if (isManagingTaxFree()) {
                        changeLaunchTaxFree();
                    } else {
                        executeTaxFree();
                    }
                    break;
                case 10:
                    if (!restrictedByBasic(FeatureURL.documentOffersReport))
                        showOfferReportFrame();
                    break;
                case 11:
                    isReadingBonus = true;
                    // Horizontal screens wait for a scanned card and have no keyboard entry. Other
                    // screens use the input dialog with EAN-13.
                    if (ScreenHelper.isHorizontal) {
                        waitForLoyaltyCardDialog.show(MsgCloud.getMessage("ScanABonus"), 4);
                        waitForLoyaltyCardDialog.hideKeyboardInputButton();
                    } else
                        loyaltyCardInputDialog.show(MsgCloud.getMessage("ScanABonus"), BarcodeType.EAN_13, false, false);
                    break;
                case 12:
                    showProgressDialog(MsgCloud.getMessage("WaitPlease") + "...");
                    controller.revertAppliedBonus();
                    break;
                case 13:
                    printCateringTicket = true;
                    showProgressDialog(MsgCloud.getMessage("WaitPlease") + "...");
                    // The progress dialog is requested first. Totalizing is then posted instead of
                    // run inline, using the current payment mean.
                    runPostDelayedTask(() -> totalizePrinting(controller.getCurrentPaymentMean()));
                    break;
                case 14:
                    if (!restrictedByBasic(FeatureURL.documentPrintOtherLanguage))
                        showLanguageSelection();
                    break;
                case 16:
                    SetPaymentDueProcess.INSTANCE.execute(this);
                    break;
                default:
                    break;
            }
        } else if (!controller.isPaymentLocked() && controller.getSaleEditor().getDocument() != null) {
            DocumentPaymentMean currentPaymentMean = controller.getCurrentPaymentMean();

            switch (option) {
                case 1:
                case 5:
                    new TotalCancelProcess().execute(this);
                    // After a cancel, crash recovery is turned off for this document.
                    controller.setRecoverIfCrash(false);
                    break;

                case 2:
                    // A second tap while totalizing is already under way is audited and ignored.
                    if (isTotalizing) {
                        globalAuditManager.audit("TOTAL - DOUBLECLICK", "Event ignored", controller.getDocument());
                        break;
                    }

                    hidePopups();

                    // A payment mean must be chosen unless the document is zero-amount, document
                    // kind 10, a room charge, or document type 10, 11 or 57. Otherwise the
                    // payment-mean popup opens and totalizing stops.
                    if (!controller.getDocument().isZeroAmount() && controller.getDocument().getDocumentKind() != 10) {

                        if ((currentPaymentMean == null || currentPaymentMean.paymentMeanId == 0) && !controller.getDocument().getHeader().isRoomCharge &&
                                controller.getDocument().getHeader().documentTypeId != 10) {

                            if (controller.getDocument().getHeader().documentTypeId != 57 &&
                            controller.getDocument().getHeader().documentTypeId != 11) {
                                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectPaymentMean"));
                                paymentMeanPopup.show();
                                break;
                            }
                        }
                    }
                    // No se permite asignar puntos con venta anónima
                    if (controller.getDocument().hasBonusLines() && !controller.getDocument().getHeader().hasCustomer()){
                        messageBox.show(100, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
                        initializeMainMenuIfNeeded();
                        break;
                    }

                    // Each failed check ends the action before any totalizing starts.
                    // initializeMainMenuIfNeeded rebuilds the menu for a fast total.
                    if (!checkMoneyLaunderingPrevention()) {
                        initializeMainMenuIfNeeded();
                        break;
                    }

                    if (controller.getDocument().existsLinesWithZeroUnits()) {
                        initializeMainMenuIfNeeded();
                        hideProgressDialog();
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineUnitsToZero"));
                        break;
                    }

                    // When paying with a gateway, none of the steps below run.
                    if (!isPayingWithGateway) {

                        // The menu is locked before the checks run. All three checks are evaluated
                        // even if an earlier one fails, because each is stored in its own variable
                        // first.
                        lockMenuItemsForTotalization(true);
                        mustPrintDocument = false;

                        boolean resolutionNumberIsCorrect = checkResolutionNumberBeforeTotalize(true);
                        boolean dateIsCorrect = checkDateBeforeTotalize();
                        boolean customerIsCorrect = checkCustomerBeforeTotal();

                        if (resolutionNumberIsCorrect && dateIsCorrect && customerIsCorrect) {
                            if (configuration.isDistributionLicense()) {
                                // Distribution licences collect a signature before totalizing. The
                                // false argument selects the non-printing path.
                                showSignatureInput(currentPaymentMean,false);
                            } else {
                                totalizeWithoutPrinting(currentPaymentMean);
                            }
                        }
                    }
                    break;

                case 3:
                    if (isTotalizing) {
                        globalAuditManager.audit("TOTAL - DOUBLECLICK", "Event ignored", controller.getDocument());
                        break;
                    }
                    // Unlike option 2, printing totalization checks only the customer. It has no
                    // payment-mean, bonus-customer, money-laundering or zero-unit checks.
                    BaseReceiptDesign.loadDynamicParametersDesigns();
                    // Print action 1 is set on the document before totalizing.
                    controller.getDocument().docPrintAction = 1;
                    isForcingTicketPrint = false;
                    hidePopups();

                    boolean customerIsCorrect = checkCustomerBeforeTotal();

                    if (customerIsCorrect) {
                        if (configuration.isDistributionLicense()) {
                            showSignatureInput(currentPaymentMean,true);
                        } else {
                            totalizePrinting(currentPaymentMean);
                        }
                    }
                    break;

                // TAX FREE
                case 17:
                    changeLaunchTaxFree();
                    break;

                case 19:
                    if (hotelApiController != null) {
                        // Without a hotel controller, this option does nothing.
                        hotelApiController.chargeRoom(controller.getDocument(), this);
                    }
                    break;

            }
        }
    }

    private void initializeMainMenuIfNeeded () {
        // This applies only to a fast total whose payment mean id is 1000000, the id that
        // totalizeWithoutPrinting routes to Cashdro. Every other case keeps the current menu.
        if (isFastTotal && fastTotalPaymentMeanId == 1000000) {
            mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());
        }
    }

    /**
     * The launch flag is toggled on the document, and both menus are then synced from it. Item 17
     * in the main menu and item 9 in the options popup map to the same onMenuSelected cases.
     */
    private void changeLaunchTaxFree() {
        controller.getDocument().changeLaunchTaxFree();
        boolean launchTaxFree = controller.getDocument().launchTaxFree;
        mainMenu.selectItem(launchTaxFree, 17);
        totalOptionsPopup.selectItem(launchTaxFree, 9);
    }

    private void startCashdroTransaction(DocumentPaymentMean paymentMean, boolean printTicket) {

        // A transaction starts only when hasOnlyOneCashDro() is true, and then the first
        // configured device is used. Otherwise nothing happens.
        if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
            int deviceId = ((CashdroDevice) configuration.getCashdroConfiguration().getList().get(0)).deviceId;
            CashdroPayment.INSTANCE.execute(deviceId, paymentMean.getAmount(), controller.getDocument(), user.getSellerName(), printTicket);
        }
    }

    /**
     * The first matching payment route wins. With no payment mean, the sale is totalized directly.
     */
    private void totalizeWithoutPrinting(DocumentPaymentMean paymentMean) {
        if (paymentMean != null) {

            if (paymentMean.paymentMeanId == 1000000) {
                // In background mode, a Cashdro collection of positive net amount is started and
                // the sale is totalized right away without waiting. A zero or negative net amount,
                // or foreground mode, uses startCashDroPayment instead.
                if (collectCashdroInBackground && paymentMean.getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
                    startCashdroTransaction(paymentMean, false);
                    totalize();
                } else {
                    startCashDroPayment();
                }
            } else if (configuration.getPos().isModuleActive(16)
                    && !paymentMean.isLocked && paymentMean.paymentMeanId == 1000001) {

                doLoyaltyCardPayment(paymentMean, FromFunction.TOTALIZE_WITHOUT_PRINTING);

            } else if (!paymentMean.isLocked && paymentMean.paymentMeanId == 1000003 &&
                       !controller.isPaymentLocked()) {

                // The payment is locked and its origin stored before the voucher spend is
                // requested. This blocks other payment actions while the spend is pending.
                controller.setPaymentLocked(true);
                fromFunction = FromFunction.TOTALIZE_WITHOUT_PRINTING;

                if (controller.getLoyaltyCard() != null) {
                    controller.doVoucherCardSpend(controller.getLoyaltyCard().getAlias());
                }
            } else if (controller.getPaymentMeans().existsChange() && controller.getPaymentMeans().mustGiveChangeWithCashdro()) {
                startChangeDeliveryWithCashdro();
            } else {
                totalize();
            }
        } else {
            totalize();
        }
    }

}
