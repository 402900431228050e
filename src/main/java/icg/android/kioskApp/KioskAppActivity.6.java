package icg.android.kioskApp;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.document.gatewayReceiptEditor.GatewayReceiptEditor;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.kioskApp.process.ProductAvailabilityManager;
import icg.android.logs.LogHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.print.PrintManagement;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.utilities.StringUtils;

import javax.inject.Inject;

/**
 * Kiosk screen that receives callbacks from the sale, cash, printing, fiscal and loyalty
 * components through the listed listener interfaces.
 */
@AndroidEntryPoint
public class KioskAppActivity extends Hilt_KioskAppActivity
        implements OnKioskSaleControllerListener,
                OnKioskModifierSelectionListener,
                OnKioskProductLoaderListener,
                OnKioskCustomDialogListener,
                OnMessageBoxEventListener,
                OnSoftKeyClickedListener,
                OnKeyboardPopupEventListener,
                OnKioskCashdroImporterListener,
                OnScannerListener,
                OnExceptionListener,
                ExternalModuleCallback,
                KeyboardHelper.OnKeyboardListener,
                UnavailableProductsSynchronizerListener,
                OnLoyaltyCardInfoDialogListener,
                DocumentApiBase.OnDocumentApiListener,
                OnPrintManagementListener,
                SelfCheckoutControllerListener,
                CashdroChecker.CashdroCheckerListener,
                RFIDManagerListener,
                MixAndMatchERP.MixAndMatchERPListener,
                OnOptionsPopupListener,
                OnProductConfirmationListener,
                OnLoyaltyCardDiscountListener,
                OnAllergensSelectedListener,
                OnRelativeLayoutFormListener,
                HIDReaderListener {
    public KioskAppSurface surface;
    @Inject public KioskSaleController controller;
    @Inject public KioskCashTransactionController cashTransactionController;
    @Inject public SelfCheckoutController selfCheckoutController;
    @Inject DocumentApiController documentApiController;
    @Inject LogHelper logHelper;
    @Inject ProductAvailabilityManager productAvailabilityManager;
    @Inject DaoCashType daoCashType;

    private HubServiceWeb hubService;

    /**
     * Null means no fiscal printer integration; every use in these flows checks for null first.
     */
    private FiscalPrinter fiscalPrinter = null;
    public LoyaltyModule loyaltyModule = null;

    /**
     * Set to 206 just before a subtotal is sent to the fiscal printer during loyalty card payment.
     */
    public int currentAction;

    private String printingErrorMessage = "";
    /**
     * When true, loyalty operations are also written to the loyalty log. It starts false and
     * nothing shown here changes it.
     */
    private boolean debugLoyalty = false;
    private CashTransactionType cashTransactionType;

    /**
     * Records which cash flow is in progress. It is set before handing off to the fiscal printer
     * so later steps know which loyalty operation to complete. increaseCardBalanceAtLoyaltyModule
     * maps creditCardLoyaltyCashIn to 2, cashdroLoyaltyCashIn to 1000000, and every other value to
     * -1.
     */
    private enum CashTransactionType {
        cashdroImport,
        notAvailableChange,
        cashdroLoyaltyCashIn,
        creditCardLoyaltyCashIn,
        customPaymentMeanCashIn,
        creditCardLoyaltyCashOut;
    }

    /**
     * Needs both a loaded loyalty card and canApplyLoyalty(). The payment controls are disabled
     * first and re-enabled on each exit that ends the attempt. When the balance suffices they stay
     * disabled for the payment flow to handle.
     */
    public void startPaymentWithLoyaltyCard() {
        boolean hasLoyaltyCardLoaded = getCurrentLoyaltyCard() != null;
        boolean canApplyLoyalty = canApplyLoyalty();

        if (canApplyLoyalty && hasLoyaltyCardLoaded) {
            surface.disablePaymentMeanSelectorControls();
            // An already totalized document must not be paid again, so the attempt stops here.
            if (controller.getSaleEditor().isAlreadyTotalized()) {
                surface.enablePaymentMeanSelectorControls();
                globalAuditManager.audit("KIOSK - NOT EXPECTED", "Document already totalized", controller.getCurrentDocument());
                return; //document already totalized
            }
            boolean hasBalance;
            // Self-checkout licenses check the balance through their own controller; all others
            // use the sale controller.
            if (this.configuration.isSelfCheckoutLicense()) {
                hasBalance = selfCheckoutController.hasCurrentLoyaltyCardEnoughBalance();
            } else {
                hasBalance = controller.hasCurrentLoyaltyCardEnoughBalance();
            }

            if (hasBalance) {
                // The subtotal goes to the fiscal printer first only when the printer supports it
                // and subtotalizeBeforePayment() agrees. currentAction is set before the send.
                if (getFiscalPrinter() != null && getFiscalPrinter().behavior.canRegisterSubTotal && subtotalizeBeforePayment()) {
                    currentAction = 206;
                    sendSubtotalToFiscalPrinter();
                } else {
                    executePaymentWithLoyaltyCard();
                }
            } else {
                surface.enablePaymentMeanSelectorControls();
                showErrorMessage(MsgCloud.getMessage("ThereIsntEnoughBalance"));
                globalAuditManager.audit("KIOSK - NOT EXPECTED", "Loyalty card have not enough balance", controller.getCurrentDocument());
            }
        } else {
            globalAuditManager.audit("KIOSK - NOT EXPECTED", "Loyalty card not loaded", controller.getCurrentDocument());
        }
    }

    /**
     * Module 16 takes precedence over the cloud and HiOffice pair. A null payment mean re-enables
     * the controls so another payment mean can be chosen.
     */
    public void executePaymentWithLoyaltyCard() {
        //LoyaltyModule
        if (configuration.getPos().isModuleActive(16)) {
            DocumentPaymentMean paymentMean = controller.initializeLoyaltyCardPaymentMean();
            if (paymentMean != null) {
                if (debugLoyalty) {
                    logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE", "loyalty card : " + paymentMean.getNetAmount().toString());
                }
                globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(paymentMean.getNetAmount().doubleValue()), controller.getCurrentDocument());
                loyaltyModule.spendCardBalance(this, this,
                        controller.getCurrentDocument().getHeader().getDocumentId(),
                        getCurrentLoyaltyCard().getAlias(),
                        getCurrentLoyaltyCard().getCustomerId(),
                        paymentMean.getNetAmount().doubleValue(),
                        false, controller.getCurrentDocument());
            } else {
                surface.enablePaymentMeanSelectorControls();
            }
        } else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
            DocumentPaymentMean paymentMean = controller.initializeVoucherPaymentMean();
            if (paymentMean != null) {
                if (debugLoyalty)
                    logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE", "loyalty card : " + paymentMean.getNetAmount().toString());
                globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(paymentMean.getNetAmount().doubleValue()), controller.getCurrentDocument());
                showProgressDialog(MsgCloud.getMessage("Loading") + "...");
                controller.spendLoyaltyCardBalance(getCurrentLoyaltyCard());
            } else
                surface.enablePaymentMeanSelectorControls();
        }
    }

    /**
     * With a fiscal printer the sale is sent to it and this method returns without totalizing
     * here. The inactivity timer is turned off so the kiosk is not reset while waiting for the
     * printer.
     */
    public void finalizePaymentWithLoyaltyCard() {
        //if there is a fiscal printer integration, send the sale to it. Otherwise totalize the document.
        boolean totalizeProcessOK = false;
        if (fiscalPrinter != null) {
            enableInactivityTimer(false);
            String totalizationID = controller.startTotalizationWithFiscalPrinter(fiscalPrinter.behavior.canPrintSale);
            globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", "Send sale to fiscal module (Loyalty card)", controller.getCurrentDocument().getHeader());
            fiscalPrinter.sale(this, this, controller.getCurrentDocument(), totalizationID);
            return;
        }
        if (configuration.getPos().isModuleActive(16)) {
            totalizeProcessOK = controller.totalizeWithLoyaltyCardPaymentMean();
        } else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
            totalizeProcessOK = controller.totalizeWithVoucherPaymentMean();
        }

        if (totalizeProcessOK) {
            globalAuditManager.audit("KIOSK - TOTALIZED", "loyalty card payment", controller.getCurrentDocument().getHeader());
            notifyHospitalityPromotions();
            startSalePrintProcess();
        } else {
            globalAuditManager.audit("KIOSK - PROBLEM TOTALIZING ", "Exception fired totalizing with loyalty card. -> Show payment means", controller.getCurrentDocument());
            surface.enablePaymentMeanSelectorControls();
            surface.showPaymentMeanSelector();
        }
    }


    /**
     * Product availability is closed for the document only when availability checking is
     * configured. When the document API has a BeforePrint behaviour, it receives the document
     * instead of printing directly.
     */
    public void startSalePrintProcess() {
        if (configuration.getShopConfiguration().checkProductAvailabilty) {
            productAvailabilityManager.finishDocument(this.controller.getCurrentDocument().getHeader().getDocumentId());
        }

        this.controller.loyaltyCardDiscountManager.clearAppliedDiscount();

        if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforePrint)) {
            documentApiController.processDocument(this.controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforePrint, this);
        } else {
            doSalePrintProcess(false);
        }
    }

    /**
     * Counts the enabled end-of-sale options (don't print, e-mail, print ticket). With exactly one
     * option and no auto print, that option runs directly. With two or more and no auto print,
     * showFinalFrame lets the customer choose. For example, don't print plus e-mail gives a count
     * of 2, so the final frame is shown. Auto print, a license outside this group, or no options
     * at all falls through to the print dialog.
     */
    private void doSalePrintProcess(boolean isCollectOnDelivery) {
        boolean allowDontPrintEnabled = getConfiguration().getPosTypeConfiguration().allowKioskToDontPrint;
        boolean showEMailPrint = getConfiguration().sentEmailTicket();
        // Auto print after total only counts under a kiosk license.
        boolean printAutoPrintAfterTotal = getConfiguration().getPosTypeConfiguration().printAutoAfterTotal && configuration.isKioskLicense();
        boolean printTicketEnabled = getConfiguration().getPosTypeConfiguration().printTicket;

        int itemsEnabledInTouchIcons = 0;
        // The touch-icon options below apply only to self-checkout, R kiosk and kiosk licenses.
        boolean isRestaurant = configuration.isSelfCheckoutLicense() || configuration.isRKioskLicense() || configuration.isKioskLicense();

        if (isRestaurant && (allowDontPrintEnabled || showEMailPrint || printTicketEnabled)) {
            if (allowDontPrintEnabled)
                itemsEnabledInTouchIcons++;
            if (showEMailPrint)
                itemsEnabledInTouchIcons++;
            if (printTicketEnabled)
                itemsEnabledInTouchIcons++;

            if (itemsEnabledInTouchIcons == 1 && !printAutoPrintAfterTotal) {
                if (allowDontPrintEnabled) {
                    printExtras();
                    surface.showFinalThanksFrame();
                    return;
                }
                if (showEMailPrint) {
                    // A customer on the document takes precedence over the loyalty card view; its
                    // e-mail is used without asking. The card's e-mail only pre-fills the keyboard
                    // input.
                    if (controller.getCurrentDocument() != null && controller.getCurrentDocument().getHeader().getCustomer() != null) {
                        sendTicketByEmail(controller.getCurrentDocument().getHeader().getCustomer().getEmail());
                    } else if (controller.getCurrentDocument() != null && surface.loyaltyCardView.getDataContext() != null) {
                        showKeyboardInput(5, surface.loyaltyCardView.getDataContext().getCustomerEmail());
                    } else
                        showKeyboardInput(5);
                    return;
                }
                printTicket(false);
                return;
            }
            if (!printAutoPrintAfterTotal) {
                showFinalFrame();
                return;
            }
        }

        surface.setPrintDialogListener(this);
        surface.showPrintDialogPrinting();
        // isCollectOnDelivery is only honoured on this fall-through path; the single-option ticket
        // path above always passes false.
        printTicket(isCollectOnDelivery);
    }

    /**
     * Each coupon is printed separately, and a failed coupon shows a warning without stopping the
     * rest. A null payment mean list counts as having no credit payment mean. With no customer, an
     * empty name is printed.
     */
    private void printMixMatchCoupons(Document document) {
        // No se imprimen los cupones si el documento tiene un medio de pago de crédito
        if (document.getPaymentMeans() != null) {
            for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                if (paymentMean.isCreditPaymentMean)
                    return;
            }
        }
        for (DocumentMixMatchCoupon mixMatchCoupon : document.getMixMatchCoupons()) {
            String customerName = document.getHeader().getCustomer() != null ? document.getHeader().getCustomer().getName() : "";
            PrintResult result = icg.android.print.PrintManagement.printCoupon(this, configuration, mixMatchCoupon, customerName);
            if (!result.isPrintJobOK())
                surface.showMessage(0, MsgCloud.getMessage("Warning"), result.getErrorMessage());
        }
    }

    /**
     * A null ticket list prints nothing. Failures warn and the loop continues.
     */
    private void printConsumptionTickets(Document document) {
        if (document.consumptionTickets != null) {
            for (ConsumptionTicket consumptionTicket : document.consumptionTickets) {
                PrintResult result = icg.android.print.PrintManagement.printConsumptionTicket(this, configuration, consumptionTicket);
                if (!result.isPrintJobOK())
                    surface.showMessage(0, MsgCloud.getMessage("Warning"), result.getErrorMessage());
            }
        }
    }

    /**
     * Printing runs off the UI thread while holding the controller lock, so blocks that also
     * synchronize on controller cannot run at the same time. Only the raw document's result
     * decides success; gateway and non-fiscal receipt failures just show a warning.
     */
    public void startReplaceDocumentPrintProcess() {
        this.surface.setPrintDialogListener(this);
        this.surface.showPrintDialogPrinting();

        new Thread(() -> {
            PrintResult result;
            synchronized (controller) {
                icg.android.print.PrintManagement.printShopLogo(this, configuration);
                result = icg.android.print.PrintManagement.printRawDocument(controller.getReplaceDocumentToPrint(), this, configuration.getDefaultPrinter());
                if (controller.getCreditCardReceiptLines() != null && !controller.getCreditCardReceiptLines().isEmpty()) {
                    PrintResult resultReceipt = icg.android.print.PrintManagement.printGatewayReceipt(this, GatewayReceiptEditor.convertReceiptLines(controller.getCreditCardReceiptLines()), configuration);
                    if (!resultReceipt.isPrintJobOK())
                        surface.showMessage(0, MsgCloud.getMessage("Warning"), resultReceipt.getErrorMessage());
                }
                if (controller.getCurrentDocument() != null && !controller.getCurrentDocument().getReceiptLines().isEmpty()) {
                    PrintResult resultNonFiscal = PrintManagement.printReceiptLinesTask(this, controller.getCurrentDocument().getReceiptLines(), configuration);
                    if (!resultNonFiscal.isPrintJobOK())
                        surface.showMessage(0, MsgCloud.getMessage("Warning"), resultNonFiscal.getErrorMessage());
                }
            }
            this.runOnUiThread(() -> {
                if (result.isPrintJobOK()) {
                    checkPaperRollNearEnd(result);

                    if (controller.hasXMLEntryTickets()) {
                        this.startEntryTicketsPrintProcess();
                    } else {
                        surface.showSaleFinishedDialog();
                    }
                } else {
                    enableInactivityTimer(false);
                    Document document = controller.getCurrentDocument();
                    String serie = document.getHeader().getSerie();
                    // Builds the reference as serie and number joined by a slash, for example
                    // serie "A" and number 15 give "A/15". A service number of 0 is shown as
                    // blank.
                    String num = serie + "/" + document.getHeader().number;
                    String serviceNumber = "";
                    if (document.getHeader().serviceNumber != 0) {
                        serviceNumber = String.valueOf(document.getHeader().serviceNumber);
                    }

                    this.surface.showPrintDialogErrorMessage(100, result.getErrorMessage(), num, serviceNumber);
                }
            });
        }).start();
    }

    /**
     * Only a successful print clears the cash-in and cash-out flags. On failure they stay set and
     * the error message is kept in printingErrorMessage.
     */
    public void startCashTransactionPrintProcess() {
        this.surface.setPrintDialogListener(this);
        this.surface.showPrintDialogPrinting();

        new Thread(() -> {
            PrintResult result = PrintManagement.printDocument(this,
                    cashTransactionController.getCurrentDocument(),
                    configuration, false, true, true);
            this.runOnUiThread(() -> {
                if (result.isPrintJobOK()) {
                    this.surface.isACashInTransaction = false;
                    this.surface.isACashOutTransaction = false;
                    checkPaperRollNearEnd(result);
                    surface.showSaleFinishedDialog();
                } else {
                    enableInactivityTimer(false);
                    printingErrorMessage = result.getErrorMessage();
                    Document document = cashTransactionController.getCurrentDocument();
                    String serie = document.getHeader().getSerie();
                    String num = serie + "/" + document.getHeader().number;

                    this.surface.showPrintDialogErrorMessage(100, result.getErrorMessage(), num, "");
                }
            });
        }).start();
    }

    /**
     * Routing checks the cash-in flag before the cash-out flag. A plain sale continues to
     * startPrintProcess under the controller lock. In the failure branch the cash-in and cash-out
     * flows still proceed, and only a plain sale shows the error dialog.
     */
    public void startPaymentGatewayReceiptPrintProcess() {
        this.surface.setPrintDialogListener(this);
        this.surface.showPrintDialogPrinting();

        new Thread(() -> {
            PrintResult result = new PrintResult();
            result.setPrintStatus(PrintStatus.PRINT_OK);
            this.runOnUiThread(() -> {
                if (result.isPrintJobOK()) {
                    checkPaperRollNearEnd(result);

                    if (this.surface.isACashInTransaction) {
                        doCreditCardLoyaltyCashIn();
                    } else if (this.surface.isACashOutTransaction) {
                        doCreditCardLoyaltyCashOut();
                    } else {
                        synchronized (this.controller) {
                            this.startPrintProcess();
                        }
                    }
                } else {
                    if (this.surface.isACashInTransaction) {
                        doCreditCardLoyaltyCashIn();
                    } else if (this.surface.isACashOutTransaction) {
                        doCreditCardLoyaltyCashOut();
                    } else {
                        enableInactivityTimer(false);
                        printingErrorMessage = result.getErrorMessage();
                        Document document;
                        if (this.surface.isACashInTransaction || this.surface.isACashOutTransaction) {
                            document = cashTransactionController.getCurrentDocument();
                        } else {
                            document = controller.getCurrentDocument();
                        }
                        String serie = document.getHeader().getSerie();
                        String num = serie + "/" + document.getHeader().number;
                        String serviceNumber = "";
                        if (document.getHeader().serviceNumber != 0) {
                            serviceNumber = String.valueOf(document.getHeader().serviceNumber);
                        }

                        this.surface.showPrintDialogErrorMessage(102, result.getErrorMessage(), num, serviceNumber);
                    }
                }
            });
        }).start();
    }

    /**
     * Without a fiscal printer that can register cash-in, the balance is increased at the loyalty
     * module straight away, with an authorization code.
     */
    private void doCreditCardLoyaltyCashIn() {
        if (debugLoyalty && getCurrentLoyaltyCard() != null) {
            logHelper.addLoyaltyLog("icg.actions.loyalty.INCREASE_CARD_BALANCE", "credit card : " + getCurrentLoyaltyCard().getAmountToAddToBalance().toString());
        }

        this.cashTransactionType = CashTransactionType.creditCardLoyaltyCashIn;
        if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashIn) {
            enableInactivityTimer(false);
            globalAuditManager.audit("KIOSK - FISCAL MODULE > CASHIN", "Send cashin to fiscal module  ", cashTransactionController.getCurrentDocument().getHeader());
            fiscalPrinter.cashIn(this, cashTransactionController.getCurrentDocument());
        } else {
            increaseCardBalanceAtLoyaltyModule(true);
        }
    }

    /**
     * Mirrors the cash-in path, using the cash-out capability and spending the balance at the
     * loyalty module.
     */
    private void doCreditCardLoyaltyCashOut() {
        if (debugLoyalty && getCurrentLoyaltyCard() != null) {
            logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE", "credit card : " + getCurrentLoyaltyCard().getAmountToAddToBalance().toString());
        }

        this.cashTransactionType = CashTransactionType.creditCardLoyaltyCashOut;
        if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashOut) {
            enableInactivityTimer(false);
            globalAuditManager.audit("KIOSK - FISCAL MODULE > CASHIN", "Send cashin to fiscal module  ", cashTransactionController.getCurrentDocument().getHeader());
            fiscalPrinter.cashOut(this, cashTransactionController.getCurrentDocument());
        } else {
            spendCardBalanceAtLoyaltyModule();
        }
    }

    /**
     * Only the first matching branch runs: module 16 takes precedence over the cloud and HiOffice
     * pair, and with neither active nothing happens. The amount sent is the cash transaction
     * document's net amount.
     */
    private void increaseCardBalanceAtLoyaltyModule(boolean printAuthorization) {
        if (configuration.getPos().isModuleActive(16)) {
            String authorizationCode = "";
            if (printAuthorization) {
                // The code is "E", then the shop id filled with zeros to four characters, then the
                // POS number. When no authorization is to be printed it stays an empty string.
                authorizationCode = "E" + StringUtils.fillWithZeros(configuration.getShop().shopId, 4) + configuration.getPos().posNumber;
            }
            int operationType = -1;
            if (cashTransactionType == CashTransactionType.creditCardLoyaltyCashIn) {
                operationType = 2;
            } else if (cashTransactionType == CashTransactionType.cashdroLoyaltyCashIn) {
                operationType = 1000000;
            }

            // Without a loaded card the module is not called; the failure callback is raised
            // instead so the flow still reaches an end state.
            if (this.cashTransactionController.getCurrentLoyaltyCard() != null)
                this.loyaltyModule.increaseCardBalance(this, this
                        , cashTransactionController.getCurrentDocument().getHeader().getDocumentId()
                        , cashTransactionController.getCurrentLoyaltyCard().getAlias()
                        , cashTransactionController.getCurrentLoyaltyCard().getCustomerId()
                        , cashTransactionController.getCurrentDocument().getHeader().getNetAmount().doubleValue()
                        , operationType, null, authorizationCode, CashCountController.getPosCashCountNumber(configuration,
                                globalAuditManager, hubService, daoCashType), null);
            else {
                this.onLoyaltyCardBalanceIncreaseFailed(MsgCloud.getMessage("LoyaltyCardIncreaseError"));
            }
        } else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
            controller.increaseLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
        }
    }
}
