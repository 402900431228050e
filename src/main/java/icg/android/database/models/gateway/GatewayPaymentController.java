/*
 * Runs one electronic payment (sale, return, tip adjustment, cash tax-free or batch close) on a
 * configured payment gateway as a state machine that both the UI and the gateway callbacks
 * advance. Each call to execute reads the current PaymentState, may send a TransactionRequest
 * built from the shared PaymentData, and reports the next state to the listener. Gateway answers
 * arrive in onReturnCode, which copies the response into PaymentData and calls execute again, so
 * one payment loops between the two until it reaches PRINT. initializeGateway must run first,
 * because execute reports a configuration error while the gateway device or ElectronicPayment is
 * missing. executePrint then builds receipt lines through an IEPaymentPrinting chosen by gateway
 * and prints the merchant copy, while card readers, DCC or tax-free prompts and the cloud sales
 * service call back into the same instance.
 */
package icg.android.database.models.gateway;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.devices.GatewayEditor;
import icg.android.database.models.ePayment.receiptprinting.EPaymentPrintingESP;
import icg.android.database.models.ePayment.receiptprinting.EPaymentPrintingHND;
import icg.android.database.models.ePayment.receiptprinting.EPaymentPrintingUSA;
import icg.android.database.models.ePayment.receiptprinting.IEPaymentPrinting;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sale.DaoSale;
import icg.android.hwdetection.HWDetector;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.gateway.PaymentMethodsByCurrency;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.Currency;
import icg.gateway.entities.DCCCallbackResponse;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.GatewayBatchCloseResponse;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.OnElectronicPaymentListener;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.gateway.entities.comercia.ComerciaReceiptSections;
import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.comercia.print.ReceiptPrintText;
import icg.gateway.entities.servired.taxFree.TaxFreeProduct;
import icg.gateway.entities.servired.taxFree.TaxFreeProductCategory;
import icg.gateway.management.ElectronicPayment;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.creditcard.CreditCardParser;
import icg.tpv.entities.creditcard.CreditCardType;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceipt;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.StringUtils;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Implements three listener interfaces so that the gateway, the card reader and the cloud sales
 * service all report to the one object that holds the payment state. execute and executePrint lock
 * on this, while onReturnCode and notifyPrintEnd lock on paymentData, so a gateway answer and the
 * end-of-print notice never run their bodies at the same time.
 */
public class GatewayPaymentController implements OnElectronicPaymentListener, OnCardReaderListener, OnDocumentLoaderServiceListener {
    private final IConfiguration configuration;
    private final User user;
    /**
     * The single mutable record of the payment in progress. The request builders read it,
     * onReturnCode and the tip, amount and card setters write it, and the same instance is handed
     * to the listener on every data change, so the UI sees the fields as they are updated.
     */
    private final PaymentData paymentData;
    private final DaoLog daoLog;
    private final DaoSale daoSale;
    private final DaoProduct daoProduct;
    private final DaoDocumentType daoDocumentType;
    private final GatewayEditor gatewayEditor;
    private final SalesService salesService;
    private final EMailService emailService;
    private GatewayDevice gatewayConfig;
    private ElectronicPayment electronicPayment;
    /**
     * Starts as a no-op anonymous listener, so callbacks made before setOnGatewayPaymentListener
     * runs do nothing instead of failing; the setter swaps a null argument for a fresh no-op.
     */
    private OnGatewayPaymentListener listener = new OnGatewayPaymentListener() {
    };
    /**
     * Current step of the state machine in execute. It starts at NONE, sendPaymentStateChanged and
     * setPaymentState move it, and resetPaymentState brings it back to NONE for the next payment.
     */
    private PaymentState paymentState = PaymentState.NONE;
    /**
     * The question the gateway is waiting on, stored by onUserActionRequired. The onDcc,
     * onUserSelect, onDefer and onQR methods write the answer into it. generateDCCMessage and
     * onDccUserSelectMainCurrency cast it to DCCCallbackResponse, so they need a pending DCC
     * request.
     */
    private CallbackResponse callbackResponse;
    /**
     * Sequence number appended to the electronic payment number in every log entry, for example
     * "57-0", "57-1". It is raised once per entry written and reset to 0 when a sale or return is
     * sent.
     */
    private int transactionStep = 0;
    private PrinterManager printer;
    /**
     * Set when printing fails or the printer is not initialized, and cleared after a successful
     * merchant copy. The UI reads it through isThereAnExceptionOnPrint.
     */
    private boolean isThereAnExceptionOnPrint = false;
    /**
     * Turned false only when executePrint finds no PrinterManager at all, and back to true after a
     * successful print.
     */
    private boolean isPrinterConfigured = true;
    private boolean isModifyTotalAmount = true;
    private boolean isTipForbidden;
    /**
     * Cleared once the merchant copy has printed, so a later executePrint on the same payment goes
     * straight to the print-end notice and does not print it twice.
     */
    private boolean printMerchantCopy = true;
    private boolean printCustomerCopy = true;

    private ImageInfo contactlessLogo;
    private ImageInfo alipayLogo;

    //SERVIRED LOGOS
    private ImageInfo taxFreeLogo;

    /**
     * A printing layout set from outside. When present, getIEPaymentPrinting uses it instead of
     * choosing a layout by gateway.
     */
    private IEPaymentPrinting externalIEPaymentPrinting;
    private boolean isKioskPayment;
    /**
     * Fallback city copied into gateway responses that come back with an empty city.
     */
    private String transactionCity;
    private String internalStoragePath = "";

    @Inject
    public GatewayPaymentController(final IConfiguration configuration, final User user,
                                    final DaoLog daoLog, final DaoSale daoSale,
                                    final DaoProduct daoProduct, final DaoDocumentType daoDocumentType,
                                    GatewayEditor gatewayEditor,
                                    EMailService emailService) {
        this.configuration = configuration;
        this.user = user;
        // PaymentData starts in the shop's default currency. initializeGateway loads the
        // predefined tips in that same currency.
        this.paymentData = new PaymentData();
        paymentData.setCurrency(configuration.getDefaultCurrency());
        this.daoLog = daoLog;
        this.daoSale = daoSale;
        this.daoProduct = daoProduct;
        this.daoDocumentType = daoDocumentType;
        this.gatewayEditor = gatewayEditor;
        // The sales service is built from the local configuration and reports back to this
        // controller, so its callbacks arrive in the OnDocumentLoaderServiceListener methods
        // further down.
        this.salesService = new SalesService(configuration.getLocalConfiguration());
        salesService.setOnSalesServiceListener(this);
        this.emailService = emailService;
    }

    public void setAlipayLogo(ImageInfo ipayLogo) {
        this.alipayLogo = ipayLogo;
    }

    public void setContactlessLogo(ImageInfo contactlessLogo) {
        this.contactlessLogo = contactlessLogo;
    }

    public void setTaxFreeLogo(ImageInfo taxFreeLogo) {
        this.taxFreeLogo = taxFreeLogo;
    }

    public void setExternalIEPaymentPrinting(IEPaymentPrinting externalIEPaymentPrinting) {
        this.externalIEPaymentPrinting = externalIEPaymentPrinting;
    }

    public void setInternalStoragePath(String internalStoragePath) {
        this.internalStoragePath = internalStoragePath;
    }

    public void setTransactionCity(String city) {
        transactionCity = city;
    }

    /**
     * Returns "" instead of null, so onReturnCode can always copy it into a response.
     */
    public String getTransactionCity() {
        return transactionCity == null ? "" : transactionCity;
    }

    /**
     * A null argument is replaced by an empty anonymous listener, which keeps the listener field
     * non-null for every callback that uses it without a check.
     */
    public void setOnGatewayPaymentListener(OnGatewayPaymentListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnGatewayPaymentListener() {
        });
    }


    @Override
    public boolean expectsParseCreditCardData() {
        return true;
    }

    /**
     * Stores the gateway device and payment engine, loads the three predefined tip percentages,
     * and registers this controller for gateway events. execute needs both arguments to be
     * non-null. A null device skips the tip setup but still stores the engine.
     */
    public void initializeGateway(GatewayDevice gatewayDevice, ElectronicPayment electronicPayment) {
        this.gatewayConfig = gatewayDevice;
        if (gatewayConfig != null) {
            //precharge predefined tips
            if (gatewayConfig.getTipInput() == 0 && !gatewayConfig.askCustomerForTipAndSignatureInScreen) {
                paymentData.addPredefinedTips(configuration.getDefaultCurrency(), 0, 0, 0);
            } else {
                // The first source with any positive percentage supplies all three values: POS
                // type, then gateway device, then shop. For example, POS type 0/0/0 with device
                // 10/15/0 loads 10, 15 and 0, and the shop values are never read.
                if (configuration.getPosTypeConfiguration().suggestedTipPercentage1 > 0
                        || configuration.getPosTypeConfiguration().suggestedTipPercentage2 > 0
                        || configuration.getPosTypeConfiguration().suggestedTipPercentage3 > 0) {
                    paymentData.addPredefinedTips(configuration.getDefaultCurrency(),
                            configuration.getPosTypeConfiguration().suggestedTipPercentage1,
                            configuration.getPosTypeConfiguration().suggestedTipPercentage2,
                            configuration.getPosTypeConfiguration().suggestedTipPercentage3);
                } else if (gatewayConfig.getTipPercentage1() > 0
                        || gatewayConfig.getTipPercentage2() > 0
                        || gatewayConfig.getTipPercentage3() > 0) {
                    paymentData.addPredefinedTips(configuration.getDefaultCurrency(),
                            gatewayConfig.getTipPercentage1(),
                            gatewayConfig.getTipPercentage2(),
                            gatewayConfig.getTipPercentage3());
                } else if (configuration.getShopConfiguration().percentageTip1 > 0
                        || configuration.getShopConfiguration().percentageTip2 > 0
                        || configuration.getShopConfiguration().percentageTip3 > 0) {
                    paymentData.addPredefinedTips(configuration.getDefaultCurrency(),
                            configuration.getShopConfiguration().percentageTip1,
                            configuration.getShopConfiguration().percentageTip2,
                            configuration.getShopConfiguration().percentageTip3);
                } else {
                    paymentData.addPredefinedTips(configuration.getDefaultCurrency(), 0, 0, 0); //Predefined tips not defined
                }
            }
        }
        this.electronicPayment = electronicPayment;
        if (this.electronicPayment != null) {
            // From here on, gateway responses, notifications, exceptions and user prompts from
            // this engine are delivered to onReturnCode, onNotifyEvent, onException and
            // onUserActionRequired.
            this.electronicPayment.setOnElectronicPaymentListener(this);
        }
    }

    public GatewayDevice getGatewayConfiguration() {
        return gatewayConfig;
    }

    public void setTipForbidden(boolean tipForbidden) {
        this.isTipForbidden = tipForbidden;
    }

    public boolean isTipForbidden() {
        return isTipForbidden;
    }

    public void setKioskPayment(boolean isKioskPayment) {
        this.isKioskPayment = isKioskPayment;
    }

    /**
     * A payment counts as non-assisted in kiosk mode, or when totals are shown on the customer
     * screen and HWDetector.isRockchipM10() is false. Non-assisted sales skip the amount, tip and
     * card screens and print no merchant copy.
     */
    public boolean isNonAssistedPayment() {
        return isKioskPayment || (!HWDetector.isRockchipM10() && configuration.getPosTypeConfiguration().totalizeOnCustomerScreen);
    }

    /**
     * Only an initialized reader gets this controller as its listener. An uninitialized reader is
     * ignored, so its reads never reach onCardDataReaded.
     */
    public void setCardReader(ICardReader cardReader) {
        if (cardReader != null && cardReader.isInitialized())
            cardReader.setOnCardReaderListener(this);
    }

    public void setPrinter(PrinterManager printer) {
        this.printer = printer;
    }

    /**
     * Finds the methods for the currency whose enum name equals the transaction currency ISO code,
     * for example "EUR", and returns null when no currency matches. It needs initializeGateway to
     * have set electronicPayment.
     */
    public PaymentMethodsByCurrency.PaymentMethods getSpecialPaymentMethods() {
        final String selectedCurrencyISO = paymentData.getTransactionCurrencyISO();
        for (Currency currency : electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods().keySet()) {
            if (currency.name().equals(selectedCurrencyISO)) {
                return electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods().get(currency);
            }
        }
        return null;
    }

    /**
     * Selects the first method, in the map's iteration order, of the transaction currency. The
     * selection is left unchanged when that currency has no methods or is not listed.
     */
    public void setDefaultSpecialPaymentMethodAsSelected() {
        String selectedCurrencyISO = paymentData.getTransactionCurrencyISO();
        for (Currency currency : electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods().keySet()) {
            if (currency.name().equals(selectedCurrencyISO)) {
                PaymentMethodsByCurrency.PaymentMethods paymentMethods = electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods().get(currency);
                if (!paymentMethods.isEmpty()) {
                    String firstSpecialPaymentMethodKey = paymentMethods.keySet().iterator().next();
                    paymentData.setSelectedSpecialPaymentMethod(paymentMethods.get(firstSpecialPaymentMethodKey));
                }
            }
        }
    }

    public CallbackResponse getCallbackResponse() {
        return callbackResponse;
    }

    /**
     * Returns false while no gateway is loaded, so callers can ask before initializeGateway has
     * run.
     */
    public boolean needExternalCardInput() {
        if (electronicPayment != null && electronicPayment.getIElectronicPaymentGateway() != null)
            return electronicPayment.getIElectronicPaymentGateway().needExternalCardInput();
        else
            return false;
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(PaymentState paymentState) {
        this.paymentState = paymentState;
    }

    public void resetPaymentState() {
        paymentState = PaymentState.NONE;
    }

    /**
     * PAYMENT is the state whose handling in execute offers the post-payment tip again. The
     * listener is notified with PAYMENT and the field ends at the same value.
     */
    public void returnToSelectTipState() {
        sendPaymentStateChanged(PaymentState.PAYMENT);
        this.paymentState = PaymentState.PAYMENT;
    }

    /**
     * Advances the payment one step from the current state. Each case either moves to a UI state
     * and waits for the next call, or sends a request and moves to PAYMENT. The gateway's answer
     * calls execute again from onReturnCode. Because the method is synchronized, such a callback
     * on another thread waits until this call has recorded its new state.
     */
    public synchronized void execute() {
        if (gatewayConfig != null && electronicPayment != null) {
            switch (getPaymentState()) {
                // In NONE the checks run in order and the first match wins: non-assisted sale,
                // special payment method choice, amount edit, pre-payment tip, card entry, and
                // finally sending straight away.
                case NONE:
                    sendPaymentDataChanged();
                    // A non-assisted sale is sent at once with the amount and tip already in
                    // PaymentData.
                    if (paymentData.getTransactionType() == TransactionType.Sale && isNonAssistedPayment()) {
                        executeTransaction();
                        sendPaymentStateChanged(PaymentState.PAYMENT);
                    } else if (paymentData.getTransactionType() == TransactionType.Sale
                            && electronicPayment.getIElectronicPaymentGateway().needSpecialPaymentMethodsSelection()
                            && electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods() != null
                            && electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods().size() > 1) {
                        sendPaymentStateChanged(PaymentState.SHOW_SPECIAL_PAYMENT_METHODS);
                    } else if ((paymentData.getTransactionType() == TransactionType.Sale
                            || (paymentData.getTransactionType() == TransactionType.Return
                            && electronicPayment.getIElectronicPaymentGateway().supportsPartialRefund()))
                            && isModifyTotalAmount) {
                        sendPaymentStateChanged(PaymentState.EDIT_AMOUNT);
                    } else if (!isTipForbidden()
                            && (!configuration.getPosTypeConfiguration().applyAutoTip || getPaymentData().getTransactionType() == TransactionType.AdjustTips)
                            && (gatewayConfig.getTipInput() == 1 && getPaymentData().getTransactionType() == TransactionType.Sale
                            || (getPaymentData().getTransactionType() == TransactionType.AdjustTips)
                            || gatewayConfig.getTipInput() == 0 && !getPaymentData().getTip().equals(BigDecimal.ZERO))) {
                        sendPaymentStateChanged(PaymentState.PREPAYMENT_TIP);
                    } else if (electronicPayment.getIElectronicPaymentGateway().needExternalCardInput()
                            && (paymentData.getTransactionType() != TransactionType.Return || paymentData.getTransactionId() == null
                            || paymentData.getTransactionId().isEmpty() || paymentData.getTransactionType() == TransactionType.Sale)) { //need refund or cancel last transaction
                        // Cash tax-free never asks for a card, even on gateways that need external
                        // card input.
                        if (paymentData.getTransactionType() == TransactionType.CashTaxFree) {
                            executeTransaction();
                            sendPaymentStateChanged(PaymentState.PAYMENT);
                        } else {
                            sendPaymentStateChanged(PaymentState.CARD_NUMBER_INPUT);
                        }
                    } else {
                        // The request goes out before the state becomes PAYMENT. execute holds the
                        // lock, so a response handled on another thread sees PAYMENT when it
                        // re-enters.
                        executeTransaction();
                        sendPaymentStateChanged(PaymentState.PAYMENT);
                    }
                    break;
                // After the special method choice, the same chain continues without that check.
                // Here auto-tip blocks the tip screen even for AdjustTips.
                case SHOW_SPECIAL_PAYMENT_METHODS:
                    if ((paymentData.getTransactionType() == TransactionType.Sale
                            || (paymentData.getTransactionType() == TransactionType.Return
                            && electronicPayment.getIElectronicPaymentGateway().supportsPartialRefund()))
                            && isModifyTotalAmount) {
                        sendPaymentStateChanged(PaymentState.EDIT_AMOUNT);
                    } else if (!isTipForbidden()
                            && !configuration.getPosTypeConfiguration().applyAutoTip
                            && ((gatewayConfig.getTipInput() == 1 && getPaymentData().getTransactionType() == TransactionType.Sale)
                            || (getPaymentData().getTransactionType() == TransactionType.AdjustTips)
                            || (gatewayConfig.getTipInput() == 0 && !getPaymentData().getTip().equals(BigDecimal.ZERO)))) {
                        sendPaymentStateChanged(PaymentState.PREPAYMENT_TIP);
                    } else if (electronicPayment.getIElectronicPaymentGateway().needExternalCardInput()
                            && (paymentData.getTransactionType() != TransactionType.Return || paymentData.getTransactionId() == null
                            || paymentData.getTransactionId().isEmpty() || paymentData.getTransactionType() == TransactionType.Sale)) { //need refund or cancel last transaction
                        if (paymentData.getTransactionType() == TransactionType.CashTaxFree) {
                            executeTransaction();
                            sendPaymentStateChanged(PaymentState.PAYMENT);
                        } else {
                            sendPaymentStateChanged(PaymentState.CARD_NUMBER_INPUT);
                        }
                    } else {
                        executeTransaction();
                        sendPaymentStateChanged(PaymentState.PAYMENT);
                    }
                    break;
                // The DCC answer has already been written into callbackResponse. Moving to PAYMENT
                // and re-entering runs the PAYMENT case at once.
                case DCC:
                    sendPaymentStateChanged(PaymentState.PAYMENT);
                    this.execute();
                    break;
                // The edited amount is pushed to the listener first. A device that asks for tip
                // and signature on screen skips the pre-payment tip for tip input 1, and there is
                // no cash tax-free branch in this case.
                case EDIT_AMOUNT:
                    sendPaymentDataChanged();
                    if (!isTipForbidden()
                            && !configuration.getPosTypeConfiguration().applyAutoTip
                            && ((gatewayConfig.getTipInput() == 1 && !gatewayConfig.askCustomerForTipAndSignatureInScreen && getPaymentData().getTransactionType() == TransactionType.Sale)
                            || (getPaymentData().getTransactionType() == TransactionType.AdjustTips)
                            || (gatewayConfig.getTipInput() == 0 && !getPaymentData().getTip().equals(BigDecimal.ZERO)))) {
                        sendPaymentStateChanged(PaymentState.PREPAYMENT_TIP);
                    } else if (electronicPayment.getIElectronicPaymentGateway().needExternalCardInput()
                            && (paymentData.getTransactionType() != TransactionType.Return
                            || paymentData.getTransactionId() == null || paymentData.getTransactionId().isEmpty()
                            || paymentData.getTransactionType() == TransactionType.Sale)) { //need refund or cancel last transaction
                        sendPaymentStateChanged(PaymentState.CARD_NUMBER_INPUT);
                    } else {
                        executeTransaction();
                        sendPaymentStateChanged(PaymentState.PAYMENT);
                    }
                    break;
                // After the tip, only a sale on an external-input gateway still needs the card.
                // Every other case sends immediately.
                case PREPAYMENT_TIP:
                    if (electronicPayment.getIElectronicPaymentGateway().needExternalCardInput()
                            && paymentData.getTransactionType() == TransactionType.Sale) {
                        sendPaymentStateChanged(PaymentState.CARD_NUMBER_INPUT);
                    } else {
                        executeTransaction();
                        sendPaymentStateChanged(PaymentState.PAYMENT);
                    }
                    break;
                // Reached again when onCreditCardInfo accepts a card. The reader is stopped before
                // the request is built, so no further reads change PaymentData while it is sent.
                case CARD_NUMBER_INPUT:
                    stopCardReading();
                    executeTransaction();
                    sendPaymentStateChanged(PaymentState.PAYMENT);
                    break;
                // Sends the sale through executePayment directly, so transactionStep keeps
                // counting instead of restarting at 0.
                case PIN:
                    executePayment();
                    sendPaymentStateChanged(PaymentState.PAYMENT);
                    break;
                // Reached after the gateway has answered. The next step is chosen among
                // post-payment tip, signature and print.
                case PAYMENT:
                    if (isNonAssistedPayment()) {
                        sendPaymentStateChanged(PaymentState.PRINT);
                    } else if (!isTipForbidden() && electronicPayment.getIElectronicPaymentGateway().supportsTipAdjustment()
                            && ((gatewayConfig.getTipInput() == 2 && gatewayConfig.getSignatureInput() == 1) || gatewayConfig.askCustomerForTipAndSignatureInScreen)
                            && getPaymentData().getTransactionType() == TransactionType.Sale) {
                        IElectronicPaymentGateway paymentGateway = electronicPayment.getIElectronicPaymentGateway();
                        // For debit on the gateway types listed here, the tip screen is skipped.
                        // The state is set without notifying the listener and POSPAYMENT_TIP is
                        // handled at once with the tip already in PaymentData.
                        if (TenderType.DEBIT.equals(paymentData.getTenderType())
                                && (paymentGateway.getGateway().equals(Gateway.NABVelocity)
                                || paymentGateway.getGateway().equals(Gateway.NABVelocityEMV)
                                || paymentGateway.getGateway().equals(Gateway.USAEPayment)
                                || paymentGateway.getGateway().equals(Gateway.PAX))) {
                            setPaymentState(PaymentState.POSPAYMENT_TIP);
                            execute();
                        } else {
                            sendPaymentStateChanged(PaymentState.POSPAYMENT_TIP);
                        }
                    } else if (gatewayConfig.getSignatureInput() == 1 && !gatewayConfig.askCustomerForTipAndSignatureInScreen && getPaymentData().getTransactionType() == TransactionType.Sale
                            && !getPaymentData().getTransactionResponse().isPinAuthenticated()
                            && !getPaymentData().getTransactionResponse().isSignedInPinpad()) {
                        sendPaymentStateChanged(PaymentState.SIGNATURE);
                    } else if (getPaymentData().getTransactionType() == TransactionType.Sale
                            || getPaymentData().getTransactionType() == TransactionType.Return
                            || (getPaymentData().getTransactionType() == TransactionType.AdjustTips && generateReceiptLinesOnAdjustTips())
                    ) {
                        //execute print
                        sendPaymentStateChanged(PaymentState.PRINT);
                    } else {
                        //execute print
                        sendPaymentStateChanged(PaymentState.PRINT);
                    }
                    break;
                // Runs after the post-payment tip screen, or straight after PAYMENT for debit on
                // the gateway types listed above.
                case POSPAYMENT_TIP:

                    if (gatewayConfig.getSignatureInput() == 1 || gatewayConfig.askCustomerForTipAndSignatureInScreen) {
                        // compareTo ignores scale, so tips of 0 and 0.00 both count as no tip, and
                        // the flow goes on to signature or print without an adjustment request.
                        if (paymentData.getTip().compareTo(BigDecimal.ZERO) == 0 && paymentData.getAddTip().compareTo(BigDecimal.ZERO) == 0) {
                            if (getPaymentData().getTransactionType() == TransactionType.Sale
                                    && !getPaymentData().getTransactionResponse().isPinAuthenticated()
                                    && !getPaymentData().getTransactionResponse().isSignedInPinpad()) {
                                sendPaymentStateChanged(PaymentState.SIGNATURE);
                            } else {
                                //execute print
                                sendPaymentStateChanged(PaymentState.PRINT);
                            }
                        } else {
                            // A tip was entered after payment, so an AdjustTips request is sent.
                            // onReturnCode adds the returned tip to the stored total and re-enters
                            // execute in ADJUST_TIPS.
                            executeAdjustTips();
                            sendPaymentStateChanged(PaymentState.ADJUST_TIPS);
                            sendPaymentDataChanged();
                        }
                    } else {
                        sendPaymentStateChanged(PaymentState.PRINT);
                    }
                    break;
                // After the tip adjustment has been answered, the same signature rule as in
                // PAYMENT decides between SIGNATURE and PRINT.
                case ADJUST_TIPS:
                    if (getPaymentData().getTransactionType() == TransactionType.Sale
                            && !getPaymentData().getTransactionResponse().isPinAuthenticated()
                            && !getPaymentData().getTransactionResponse().isSignedInPinpad()) {
                        sendPaymentStateChanged(PaymentState.SIGNATURE);
                    } else {
                        //execute print
                        sendPaymentStateChanged(PaymentState.PRINT);
                    }
                    break;
                case SIGNATURE:
                    //execute print
                    sendPaymentStateChanged(PaymentState.PRINT);
                    break;
            }
        } else {
            // Without a gateway device or payment engine, no state changes and the listener gets
            // the error with its flag set to true. The request builders use false for their
            // errors.
            listener.onException(MsgCloud.getMessage("ConfigurationError"), true);
        }
    }

    /**
     * Does nothing before initializeGateway. Otherwise the engine decides what cancelling means
     * for the request in flight.
     */
    public void cancel() {
        if (electronicPayment != null) {
            electronicPayment.cancelTransaction();
        }
    }

    public boolean supportsCancel() {
        return electronicPayment != null && electronicPayment.getIElectronicPaymentGateway().supportsCancel();
    }

    /**
     * Writes into the card already held by PaymentData, so a card must have been read or set
     * first.
     */
    public void setCardNumber(String cardNumber) {
        paymentData.getCreditCard().cardNumber = cardNumber;
    }

    /**
     * Any manual section clears the card read from a reader, so validateCreditCard and the request
     * builders use the four typed sections instead. Indices outside 0 to 3 only clear the card.
     */
    public void setCardNumberSection(int sectionIndex, String value) {
        paymentData.setCreditCard(null); //there's an manual input
        switch (sectionIndex) {
            case 0:
                paymentData.setCardSection1(value);
                break;
            case 1:
                paymentData.setCardSection2(value);
                break;
            case 2:
                paymentData.setCardSection3(value);
                break;
            case 3:
                paymentData.setCardSection4(value);
                break;
        }
    }

    /**
     * Indices outside 0 to 3 return "" rather than null.
     */
    public String getCardSection(int sectionIndex) {
        switch (sectionIndex) {
            case 0:
                return paymentData.getCardSection1();
            case 1:
                return paymentData.getCardSection2();
            case 2:
                return paymentData.getCardSection3();
            case 3:
                return paymentData.getCardSection4();
        }
        return "";
    }

    /**
     * Pads to two digits: 5 becomes "05" and 12 stays "12". A month of 0 is stored as "01".
     */
    public void setCardExpirationMonth(int month) {
        String expirationMonth = String.valueOf(month);
        if (month == 0) {
            expirationMonth = "01";
        } else if (expirationMonth.length() == 1) {
            expirationMonth = "0" + expirationMonth;
        }
        paymentData.setExpirationMonth(expirationMonth);
    }

    public String getCardExpirationMonth() {
        return paymentData.getExpirationMonth();
    }

    /**
     * Only single digits are padded: 7 becomes "07", while 25 and 2025 are kept as given.
     */
    public void setCardExpirationYear(int year) {
        String sExpirationYear = String.valueOf(year);
        if (sExpirationYear.length() == 1)
            sExpirationYear = "0" + year;
        paymentData.setExpirationYear(sExpirationYear);
    }

    public String getCardExpirationYear() {
        return paymentData.getExpirationYear();
    }

    public void setCVV(String cvv) {
        paymentData.setCVV(cvv);
    }

    public String getCVV() {
        return paymentData.getCVV();
    }

    /**
     * A reader card already marked valid is accepted without further checks. Otherwise the four
     * typed sections are joined in order, with the typed expiry, and checked by CreditCardParser.
     * A reader card marked invalid falls into that manual path.
     */
    public boolean validateCreditCard() {
        if (paymentData.getCreditCard() != null && paymentData.getCreditCard().isValid) { //its an external input
            return paymentData.getCreditCard().isValid;
        } else { //its an an manual input
            CardInfo creditCard = new CardInfo();
            creditCard.cardNumber = paymentData.getCardSection1() + paymentData.getCardSection2() + paymentData.getCardSection3() + paymentData.getCardSection4();
            creditCard.expirationMonth = paymentData.getExpirationMonth();
            creditCard.expirationYear = paymentData.getExpirationYear();
            creditCard.cardType = CreditCardType.getCreditCardTypeFromNumber(creditCard.cardNumber);
            return CreditCardParser.validateCard(creditCard);
        }
    }

    //region <Transaction Request>
    private void executeTransaction() {
        // Routes the transaction type to its request builder. BatchClose and unknown types send
        // nothing here; batch close is sent only through executeBatchClose.
        switch (paymentData.getTransactionType()) {
            case AdjustTips:
                executeAdjustTips();
                break;
            case Sale:
                // Sales and returns start a fresh log numbering, while tip adjustments and cash
                // tax-free keep counting on from the earlier steps.
                transactionStep = 0; //reset transactionstep
                executePayment();
                break;
            case Return:
                transactionStep = 0; //reset transactionstep
                executeReturn();
                break;
            case CashTaxFree:
                executeCashTaxFree();
                break;
            case BatchClose:
                break;
            default:
                break;
        }
    }

    /**
     * getPaymentRequest returns null without a gateway device. That case is reported to the
     * listener as a configuration error instead of sending.
     */
    private void executePayment() {
        TransactionRequest transactionRequest = getPaymentRequest();
        if (electronicPayment != null && transactionRequest != null) {
            electronicPayment.sendTransaction(transactionRequest);
        } else {
            //execute listener exception
            if (listener != null)
                listener.onException(MsgCloud.getMessage("ConfigurationError"), false);
        }
    }

    /**
     * Builds the sale request from PaymentData. The amounts and identifiers are copied first, then
     * the card data when the gateway needs external input, then the special payment method.
     * Returns null without a gateway device.
     */
    private TransactionRequest getPaymentRequest() {
        if (gatewayConfig != null) {
            TransactionRequest transactionRequest = new TransactionRequest();
            transactionRequest.setTransactionType(TransactionType.Sale); //Default transaction type
            // Tax-free product lines are only attached for assisted, tax-free payments on the one
            // gateway type compared here.
            if (!isNonAssistedPayment() && paymentData.isTaxFree() && electronicPayment.getIElectronicPaymentGateway().getGateway().equals(Gateway.Servired)) {
                loadTaxFreeProducts(transactionRequest);
            }
            transactionRequest.setNegativeSale(paymentData.isNegativeSale());
            transactionRequest.setEmployeeId(paymentData.getEmployeeId());
            transactionRequest.setSoftwareName(paymentData.getSoftwareName());
            transactionRequest.setSoftwareVersion(paymentData.getSoftwareVersion());
            transactionRequest.setShopName(paymentData.getShopName());
            transactionRequest.setPosID(paymentData.getPosId());
            transactionRequest.setDocumentPosID(paymentData.getDocumentPosId());
            transactionRequest.setTenderType(paymentData.getTenderType());
            transactionRequest.setEPaymentNumber(paymentData.getEPaymentNumber());
            transactionRequest.setLastTransactionId(paymentData.getLastEPaymentNumber());
            transactionRequest.setDocumentId(paymentData.getSerie());
            transactionRequest.setTotalDocumentAmount(paymentData.getDocumentTotalAmount());
            transactionRequest.setTotalAmount(paymentData.getAmount().doubleValue());
            // The request carries the combined tip as a double: a tip of 2.00 with an additional
            // tip of 1.50 is sent as 3.5.
            transactionRequest.setTipAmount(paymentData.getTip().doubleValue() + paymentData.getAddTip().doubleValue());
            // The tax share of the amount being charged, which is smaller than the document's full
            // taxes when only part of the total is paid.
            transactionRequest.setTaxAmount(computeReciptTaxes());
            transactionRequest.setSignatureCapture(gatewayConfig.isSignatureCapture());
            // The log entry also raises transactionStep, so the following log lines for this sale
            // continue the numbering.
            onNotifyEvent("Requested Amount:" + transactionRequest.getTotalAmount(), NotificationType.LOG_MESSAGE);


            // A null card means manual entry, and the four typed sections are sent with the CVV. A
            // reader card is sent either as plain track data or as encrypted tracks with their
            // KSN.
            if (electronicPayment.getIElectronicPaymentGateway().needExternalCardInput()) {
                if (paymentData.getCreditCard() == null) { //its an manual input
                    transactionRequest.setCardNumber(paymentData.getCardSection1() + paymentData.getCardSection2() + paymentData.getCardSection3() + paymentData.getCardSection4());
                    transactionRequest.setCardType(CreditCardType.getCreditCardTypeFromNumber(transactionRequest.getCardNumber()).name());
                    transactionRequest.setExpirationMonth(paymentData.getExpirationMonth());
                    transactionRequest.setExpirationYear(paymentData.getExpirationYear());
                    transactionRequest.setCVV(paymentData.getCVV());
                } else { //external input
                    // An empty encryptedTracks marks a card read in plain form. Only that path
                    // sets the Swiped input method and the holder and track fields.
                    if (paymentData.getCreditCard().encryptedTracks.isEmpty()) { //an swiped card or typed card
                        transactionRequest.setCardInputMethod(TransactionRequest.CardInputMethod.Swiped);
                        CardInfo creditCard = paymentData.getCreditCard();
                        transactionRequest.setCardNumber(creditCard.cardNumber);
                        transactionRequest.setTrack1(creditCard.track1);
                        transactionRequest.setCardHolder(creditCard.holder);
                        transactionRequest.setCardType(creditCard.cardType.name());
                        transactionRequest.setExpirationMonth(creditCard.expirationMonth);
                        transactionRequest.setExpirationYear(creditCard.expirationYear);
                    } else {
                        CardInfo creditCard = paymentData.getCreditCard();
                        transactionRequest.setCardEncryptedData(creditCard.encryptedTracks);
                        transactionRequest.setKsn(creditCard.ksn);
                    }
                }
            }

            if (electronicPayment.getIElectronicPaymentGateway().needSpecialPaymentMethodsSelection()) {
                // With a single currency entry, the first method of that currency is chosen
                // without asking and the request is returned at once.
                if (electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods().size() == 1) { //select it directly
                    PaymentMethodsByCurrency paymentMethodsByCurrency = electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods();
                    Currency currency = paymentMethodsByCurrency.keySet().iterator().next();
                    if (currency != null) {
                        PaymentMethodsByCurrency.PaymentMethods paymentMethods = paymentMethodsByCurrency.get(currency);
                        String firstSpecialPaymentMethodKey = paymentMethods.keySet().iterator().next();
                        transactionRequest.setSpecialPaymentMethod(paymentMethods.get(firstSpecialPaymentMethodKey));
                        return transactionRequest;
                    }
                } else {
                    // With several currencies, the method picked on the
                    // SHOW_SPECIAL_PAYMENT_METHODS screen or by
                    // setDefaultSpecialPaymentMethodAsSelected is sent; it may be null if neither
                    // ran.
                    transactionRequest.setSpecialPaymentMethod(paymentData.getSelectedSpecialPaymentMethod());
                }
            }

            return transactionRequest;
        } else return null;
    }

    /**
     * Groups the document lines by tax-free category tax and sums units and net amounts. It is all
     * or nothing: a single line without a tax-free category empties the list. An exception is
     * logged and empties the list, so the request is still sent.
     */
    private void loadTaxFreeProducts(TransactionRequest transactionRequest) {
        try {
            // The document id must be a UUID string. A malformed id, a missing sale or a failed
            // product lookup all land in the catch below.
            Document document = daoSale.getSale(UUID.fromString(paymentData.getDocumentId()));
            // Clearing first keeps products from an earlier load out of a request that is filled
            // again.
            transactionRequest.getTaxFreeProducts().clear();
            //iterate for lines
            for (DocumentLine line : document.getLines()) {
                // The product's tax category is matched against the ids of the
                // TaxFreeProductCategory values, and the first matching value is used.
                int taxCategory = daoProduct.getFullProduct(line.productId).taxCategory;
                TaxFreeProductCategory productCategory = null;
                for (TaxFreeProductCategory pc : TaxFreeProductCategory.values()) {
                    if (pc.getCategoryID() == taxCategory) {
                        productCategory = pc;
                        break;
                    }
                }
                if (productCategory == null) { //no tax free category found for the line
                    transactionRequest.getTaxFreeProducts().clear();
                    return;
                }
                TaxFreeProductCategory category = productCategory;

                TaxFreeProduct productToUpdate = null;
                //search product by category
                for (TaxFreeProduct tp : transactionRequest.getTaxFreeProducts()) {
                    if (tp.productCategory.getTax().equals(productCategory.getTax())) {
                        productToUpdate = tp;
                    }
                }

                double units = line.getUnits();
                double amount = line.getNetAmount().doubleValue();

                if (!document.getHeader().isTaxIncluded) {
                    amount = line.getNetAmount().doubleValue();
                    for (DocumentLineTax tax : line.getTaxes()) {
                        double tx = tax.percentage;
                    }
                } else {
                    amount = line.getNetAmount().doubleValue();
                }

                // Lines of the same category tax are merged: 2 units for 10.0 and 1 unit for 5.0
                // become one entry with 3 units and 15.0.
                if (productToUpdate != null) { //update existing
                    productToUpdate.totalAmount += amount;
                    productToUpdate.units += units;
                } else { //add new
                    productToUpdate = new TaxFreeProduct(category);
                    productToUpdate.totalAmount = amount;
                    productToUpdate.units = units;
                    transactionRequest.addTaxFreeProduct(productToUpdate);
                }
            }
        } catch (Exception ex) { //logged error
            transactionRequest.getTaxFreeProducts().clear();
            onNotifyEvent("Tax free products not loaded: " + ex.getMessage(), NotificationType.LOG_MESSAGE);
        }
    }

    /**
     * Returns the document's full tax when the whole document is paid. Otherwise it returns a
     * share proportional to the amount, and 0.0 when the document has no tax.
     */
    private double computeReciptTaxes() {
        double taxCalculated = 0.0;
        // The exact double comparison only matches when the amount equals the document total to
        // the last digit; any other amount goes to the proportional case.
        if (paymentData.getDocumentTotalAmount() == paymentData.getAmount().doubleValue() && paymentData.getDocumentTotalTaxesAmount() != 0.0)
            return paymentData.getDocumentTotalTaxesAmount();

        if (paymentData.getDocumentTotalTaxesAmount() != 0.0) {
            double documentTotalAmount = paymentData.getDocumentTotalAmount();
            double documentTotalTaxAmount = paymentData.getDocumentTotalTaxesAmount();
            // Document 100.00 with taxes 21.00 and a payment of 50.00 gives 50 × 21 / 100 = 10.5.
            return paymentData.getAmount().doubleValue() * documentTotalTaxAmount / documentTotalAmount;
        }
        return taxCalculated;
    }

    //endregion </Transaction Request>

    private void executeReturn() {
        // Like executePayment: a null request from getReturnRequest is reported as a configuration
        // error instead of being sent.
        TransactionRequest returnRequest = getReturnRequest();
        if (electronicPayment != null && returnRequest != null) {
            electronicPayment.sendTransaction(returnRequest);
        } else {
            //execute listener exception
            if (listener != null)
                listener.onException(MsgCloud.getMessage("ConfigurationError"), false);
        }
    }


    /**
     * Builds a refund against the original sale, using the transaction id, authorization id and
     * token that onReturnCode stored. Returns null without a gateway device.
     */
    private TransactionRequest getReturnRequest() {
        if (gatewayConfig != null) {
            TransactionRequest transactionRequest = new TransactionRequest();
            transactionRequest.setTenderType(paymentData.getTenderType());
            transactionRequest.setTransactionType(TransactionType.Return);
            // Card data is only added when the gateway needs external input. Manual entry sends
            // the typed sections and expiry without a CVV, and a reader card is always sent as
            // swiped.
            if (electronicPayment.getIElectronicPaymentGateway().needExternalCardInput()) {
                if (paymentData.getCreditCard() == null) { //its an manual input
                    transactionRequest.setCardNumber(paymentData.getCardSection1() + paymentData.getCardSection2() + paymentData.getCardSection3() + paymentData.getCardSection4());
                    transactionRequest.setExpirationMonth(paymentData.getExpirationMonth());
                    transactionRequest.setExpirationYear(paymentData.getExpirationYear());
                    transactionRequest.setCardType(CreditCardType.getCreditCardTypeFromNumber(transactionRequest.getCardNumber()).name());
                } else { //external input
                    transactionRequest.setCardInputMethod(TransactionRequest.CardInputMethod.Swiped);
                    CardInfo creditCard = paymentData.getCreditCard();
                    transactionRequest.setCardNumber(creditCard.cardNumber);
                    transactionRequest.setTrack1(creditCard.track1);
                    transactionRequest.setCardHolder(creditCard.holder);
                    transactionRequest.setCardType(creditCard.cardType.name());
                    transactionRequest.setExpirationMonth(creditCard.expirationMonth);
                    transactionRequest.setExpirationYear(creditCard.expirationYear);
                }
            }
            transactionRequest.setTotalDocumentAmount(paymentData.getDocumentTotalAmount());
            // The amount is sent positive whatever sign PaymentData holds: -25.00 becomes 25.0.
            transactionRequest.setTotalAmount(Math.abs(paymentData.getAmount().doubleValue()));
            // Unlike sales and tip adjustments, only the base tip is sent here, without the
            // additional tip.
            transactionRequest.setTipAmount(paymentData.getTip().doubleValue());
            transactionRequest.setTransactionId(paymentData.getTransactionId());
            transactionRequest.setPosID(paymentData.getPosId());
            transactionRequest.setDocumentPosID(paymentData.getDocumentPosId());
            transactionRequest.setAuthorizationId(paymentData.getAuthorizationId());
            transactionRequest.setToken(paymentData.getToken());
            transactionRequest.setEPaymentNumber(paymentData.getEPaymentNumber());
            transactionRequest.setDocumentId(paymentData.getSerie());

            if (paymentData.getTransactionType().equals(TransactionType.Return)) {
                // One gateway model gets the previous transaction id, which onReturnCode keeps in
                // transactionData.
                if (gatewayConfig.getModel().equals(Gateway.NABVelocity.getName())) { //NAB needs to send the last transaction id
                    transactionRequest.setLastTransactionId(paymentData.getTransactionData());
                } else if (gatewayConfig.getModel().equals(Gateway.BACCredomatic.getName())
                        || gatewayConfig.getModel().equals(Gateway.BACCredomaticCR.getName())) { //BAC Credomatic needs to send the SystemTraceNumber from original transaction
                    // transactionData holds "trace,discount[,method]" as written by onReturnCode;
                    // for example "123456,1.5,X" sends trace "123456", discount 1.5 and method
                    // "X".
                    String transactionData = paymentData.getTransactionData();
                    String[] data = transactionData.split(",");
                    transactionRequest.setSystemTraceNumber(data[0]);
                    //setFee
                    double feeAmount = 0;
                    try {
                        // A missing or non-numeric second field is caught and leaves the discount
                        // at 0, and a negative value is sent positive.
                        feeAmount = Double.parseDouble(data[1]);
                    } catch (Exception exception) {
                    }
                    transactionRequest.setDiscount(Math.abs(feeAmount));
                    // The special payment method is only sent when the stored data has exactly
                    // three fields.
                    if (data.length == 3) //set special payment method
                        transactionRequest.setSpecialPaymentMethod(data[2]);
                }
            }

            transactionRequest.setEmployeeId(paymentData.getEmployeeId());
            return transactionRequest;
        }
        return null;
    }

    /**
     * Sends the tip change for a payment already approved. The answer comes back through
     * onReturnCode, and a missing gateway device is reported as a configuration error.
     */
    private void executeAdjustTips() {
        TransactionRequest adjustTipsRequest = getAdjustTipsRequest();
        if (electronicPayment != null && adjustTipsRequest != null) {
            electronicPayment.sendTransaction(adjustTipsRequest);
        } else {
            //execute listener exception
            if (listener != null)
                listener.onException(MsgCloud.getMessage("ConfigurationError"), false);
        }
    }

    /**
     * Builds an AdjustTips request that names the earlier transaction by id, authorization id and
     * token, and carries the full tip, base plus additional.
     */
    private TransactionRequest getAdjustTipsRequest() {
        if (gatewayConfig != null) {
            TransactionRequest transactionRequest = new TransactionRequest();
            transactionRequest.setTenderType(paymentData.getTenderType());
            transactionRequest.setTransactionType(TransactionType.AdjustTips);
            transactionRequest.setTotalAmount(paymentData.getAmount().doubleValue());
            transactionRequest.setTaxAmount(computeReciptTaxes());
            transactionRequest.setTipAmount(paymentData.getTip().doubleValue() + paymentData.getAddTip().doubleValue());
            transactionRequest.setEPaymentNumber(paymentData.getEPaymentNumber());
            transactionRequest.setDocumentId(paymentData.getSerie());
            transactionRequest.setTransactionId(paymentData.getTransactionId());
            transactionRequest.setAuthorizationId(paymentData.getAuthorizationId());
            transactionRequest.setToken(paymentData.getToken());

            // For that one model, the previous transaction id is sent only when the whole
            // transaction is an AdjustTips. The request is returned without the other model's
            // fields.
            if (paymentData.getTransactionType().equals(TransactionType.AdjustTips)
                    && gatewayConfig.getModel().equals(Gateway.NABVelocity.getName())) { //NAB needs to send the last transaction id
                transactionRequest.setLastTransactionId(paymentData.getTransactionData());
                return transactionRequest;
            } else if (gatewayConfig.getModel().equals(Gateway.BACCredomatic.getName())
                    || gatewayConfig.getModel().equals(Gateway.BACCredomaticCR.getName())) { //BAC Credomatic needs to send the SystemTraceNumber from original transaction
                String transactionData = paymentData.getTransactionData();
                String[] data = transactionData.split(",");
                transactionRequest.setSystemTraceNumber(data[0]);
                //setFee
                double feeAmount = 0;
                try {
                    feeAmount = Double.parseDouble(data[1]);
                } catch (Exception exception) {
                }
                transactionRequest.setDiscount(Math.abs(feeAmount));
                if (data.length == 3) //set special payment method
                    transactionRequest.setSpecialPaymentMethod(data[2]);
            }
            return transactionRequest;
        }
        return null;
    }

    /**
     * Sends a cash tax-free record for the amount. The gateway checks are made here because there
     * is no separate request builder.
     */
    private void executeCashTaxFree() {
        TransactionRequest transactionRequest = new TransactionRequest();
        if (electronicPayment != null && gatewayConfig != null) {
            transactionRequest.setTransactionType(TransactionType.CashTaxFree);

            // Products are only attached when the gateway handles cash tax-free itself and the
            // whole document is paid, for example amount 80.00 against a document of 80.00.
            if (electronicPayment.getIElectronicPaymentGateway().managesCashTaxFree() && paymentData.getDocumentTotalAmount() == paymentData.getAmount().doubleValue()) {
                loadTaxFreeProducts(transactionRequest);
            }
            transactionRequest.setTotalDocumentAmount(paymentData.getDocumentTotalAmount());
            transactionRequest.setTotalAmount(paymentData.getAmount().doubleValue());
            electronicPayment.sendTransaction(transactionRequest);
        } else {
            //execute listener exception
            if (listener != null)
                listener.onException(MsgCloud.getMessage("ConfigurationError"), false);
        }
    }

    /**
     * Public entry for closing the batch. The request carries only its type, and the result
     * arrives in the BatchClose branch of onReturnCode.
     */
    public void executeBatchClose() {
        TransactionRequest requestTR = getBatchCloseRequest();
        if (electronicPayment != null && requestTR != null) {
            electronicPayment.sendTransaction(requestTR);
        } else {
            //execute listener exception
            if (listener != null)
                listener.onException(MsgCloud.getMessage("ConfigurationError"), false);
        }
    }

    private TransactionRequest getBatchCloseRequest() {
        if (gatewayConfig != null) {
            TransactionRequest requestTR = new TransactionRequest();
            requestTR.setTransactionType(TransactionType.BatchClose);
            return requestTR;
        }
        return null;
    }

    /**
     * No merchant copy is offered when totals are shown on the customer screen, or after it has
     * already printed.
     */
    public boolean isPrintMerchantCopy() {
        return !configuration.getPosTypeConfiguration().totalizeOnCustomerScreen && printMerchantCopy;
    }

    public boolean isPrintCustomerCopy() {
        return printCustomerCopy;
    }

    /**
     * Needs initializeGateway to have set the payment engine; a missing gateway interface returns
     * false.
     */
    public boolean generateReceiptLinesOnAdjustTips() {
        IElectronicPaymentGateway paymentGateway = electronicPayment.getIElectronicPaymentGateway();
        return paymentGateway != null && paymentGateway.supportsTipAdjustment();
    }

    public boolean hasReceiptPrintedOnPinpad() {
        PaymentData paymentData = getPaymentData();
        return paymentData != null && paymentData.getTransactionResponse() != null && paymentData.getTransactionResponse().isReceiptPrintedOnPinpad();
    }

    /**
     * Prints the receipt for the approved transaction and always ends by notifying onPrintEnd. It
     * fills PaymentData with the receipt lines, but only the merchant copy is printed here.
     */
    public void executePrint() {
        synchronized (this) { //the method is execute one at a time
            paymentState = PaymentState.PRINT;

            // Nothing is printed when the pinpad already printed the receipt, and the listener is
            // told at once that printing ended.
            if (getPaymentData().getTransactionResponse().isReceiptPrintedOnPinpad()) {
                notifyPrintEnd();
                return;
            } else {
                // Asks the listener for the printer before the layout is given the printer field,
                // so a printer supplied through setPrinter in that call is used.
                if (listener != null)
                    listener.requestPrinter();
                // The add-tip line is printed only for assisted credit payments where the gateway
                // adjusts tips, the device takes the tip after payment (tip input 2) and collects
                // no signature on screen.
                paymentData.setPrintAddTipField(!isNonAssistedPayment()
                        && electronicPayment.getIElectronicPaymentGateway().supportsTipAdjustment()
                        && paymentData.getTenderType() == TenderType.CREDIT
                        && gatewayConfig.getTipInput() == 2 && gatewayConfig.getSignatureInput() == 0);
                // Only USA-configured gateways get a receipt number; every other case stores "".
                paymentData.getTransactionResponse().setReceiptNumber(loadReceiptNumber());
                //get print layouts
                IEPaymentPrinting paymentPrinting = getIEPaymentPrinting();
                paymentPrinting.setPrinterManager(printer);
                paymentPrinting.setPrintAddTipField(paymentData.printAddTipField());
                // The signature area is left off when the customer already signed on the pinpad.
                paymentPrinting.setPrintSignature(!paymentData.getTransactionResponse().isSignedInPinpad());
                paymentPrinting.setTransactionResponse(paymentData.getTransactionResponse());
                paymentPrinting.setSignature(paymentData.getSignature());
                paymentPrinting.setShopInfo(configuration.getShop());
                paymentPrinting.setSellerName(user.getSellerName());
                paymentPrinting.setConfiguration(configuration);
                paymentPrinting.setShopCurrency(configuration.getDefaultCurrency());

                // Tax-free receipts carry a barcode that the listener builds from the response's
                // invoice number.
                if (paymentData.isTaxFree()) {
                    String invoiceNumber = paymentData.getTransactionResponse().getInvoiceNumber();
                    ImageInfo imageInfo = listener.buildTaxFreeBarcode(invoiceNumber);
                    paymentPrinting.setTaxFreeBarcode(imageInfo);
                }
                //SET PREMIA BARCODES
                if (paymentData.getTransactionResponse().isPremiaResponse()) {
                    List<ReceiptPrintLine> premiaPromoReceiptLines = paymentData.getTransactionResponse().getCustomReceiptPrintLines(ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal());
                    if (premiaPromoReceiptLines != null && !premiaPromoReceiptLines.isEmpty()) {
                        for (ReceiptPrintLine printLine : premiaPromoReceiptLines) {
                            // Only print lines of type 103 whose first text is not empty get a
                            // barcode image, built from that text.
                            if (printLine.type == 103 && !printLine.lineTexts.isEmpty() && !printLine.lineTexts.get(0).getData().isEmpty()) {
                                String code = printLine.lineTexts.get(0).getData();
                                ImageInfo img = listener.buildTaxFreeBarcode(code);
                                ReceiptPrintText rpt = printLine.lineTexts.get(0);
                                rpt.setData(code);
                                rpt.setBarcodeData(img.imagePixels, img.imageWidth, img.imageHeight);
                                rpt.setBarcodeCompressed(img.imageCompressed);
                            }
                        }
                    }
                    List<ReceiptPrintLine> premiaCustomerReceiptLines = paymentData.getTransactionResponse().getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal());
                    if (premiaCustomerReceiptLines != null && !premiaCustomerReceiptLines.isEmpty()) {
                        for (ReceiptPrintLine printLine : premiaCustomerReceiptLines) {
                            if (printLine.type == 103 && !printLine.lineTexts.isEmpty() && !printLine.lineTexts.get(0).getData().isEmpty()) {
                                String code = printLine.lineTexts.get(0).getData();
                                ImageInfo img = listener.buildTaxFreeBarcode(code);
                                ReceiptPrintText rpt = printLine.lineTexts.get(0);
                                rpt.setData(code);
                                rpt.setBarcodeData(img.imagePixels, img.imageWidth, img.imageHeight);
                                rpt.setBarcodeCompressed(img.imageCompressed);
                            }
                        }
                    }
                }

                // The lines are saved in PaymentData even when nothing is printed, so they can be
                // stored or shown afterwards.
                paymentPrinting.generateReceiptLines();
                paymentData.setReceiptLines(paymentPrinting.getReceiptLines());

                // Tip adjustments only regenerate the lines and skip the printer.
                if (paymentData.getTransactionType() != TransactionType.AdjustTips) {
                    if (printer != null && printer.isInitialized) {
                        // Only the merchant copy is printed, and only for assisted payments that
                        // have not printed it yet.
                        if (!isNonAssistedPayment() && printMerchantCopy) {
                            PrintResult result = paymentPrinting.printMerchantCopy();
                            if (result.isPrintJobOK()) {
                                //printed correctly
                                isThereAnExceptionOnPrint = false;
                                isPrinterConfigured = true;
                                // printMerchantCopy is true in this branch, so a successful print
                                // clears it and the next call skips the merchant copy.
                                if (printMerchantCopy)
                                    printMerchantCopy = false;
                                else if (printCustomerCopy)
                                    printCustomerCopy = false;
                            } else {
                                // The failure is reported as non-fatal and the flag stays set. The
                                // method still reaches onPrintEnd below.
                                if (listener != null) {
                                    isThereAnExceptionOnPrint = true;
                                    listener.onException(result.getErrorMessage(), false);
                                }
                            }
                        } else {
                            // Non-assisted payments, or a merchant copy already printed, end here
                            // without printing.
                            notifyPrintEnd();
                            return;
                        }
                    } else {
                        if (listener != null) {
                            // A missing printer marks it as not configured, while a printer that
                            // is present but not initialized is reported as a connection problem.
                            if (printer == null) {
                                isPrinterConfigured = false;
                                listener.onException(MsgCloud.getMessage("PrinterNotConfigured"), false);
                            } else {
                                isThereAnExceptionOnPrint = true;
                                listener.onException(MsgCloud.getMessage("CheckPrinterConnection"), false);
                            }
                        }
                    }
                }
            }
        }
        // Every path that does not return early ends here, including failed prints, so the
        // listener always learns that the print step is over.
        notifyPrintEnd();
    }

    /**
     * Builds a "serie-number" receipt number from the POS document type, for example serie "A"
     * with next number 42 gives "A-42". Any exception, or a missing document type, yields "".
     */
    private String loadReceiptNumber() {
        //Apply for the USA gateways
        if (gatewayConfig != null && gatewayConfig.isUSA() && paymentData.getTransactionType() != TransactionType.AdjustTips) {
            try {
                //Load the document type repository ID
                int repositoryId;
                // Returns read the document type from repository 3, everything else from
                // repository 1.
                if (getPaymentData().getTransactionType() == TransactionType.Return)
                    repositoryId = 3;
                else repositoryId = 1;
                //Load the document type
                DocumentType documentType = daoDocumentType.getDocumentType(repositoryId, configuration.getPos().posId);
                if (documentType != null) {
                    int currentNumber = daoDocumentType.getNextNumber(documentType.serie, documentType.getFirstNumber());
                    return documentType.serie + "-" + currentNumber;
                }

            } catch (Exception ex) {
            }
        }
        return "";
    }

    /**
     * Same layout setup as executePrint, without the receipt number, promo barcodes or printing,
     * so only PaymentData's receipt lines are refreshed.
     */
    public void generateReceiptLines() {
        IEPaymentPrinting paymentPrinting = getIEPaymentPrinting();
        paymentPrinting.setPrinterManager(printer);
        paymentPrinting.setPrintAddTipField(paymentData.printAddTipField());
        paymentPrinting.setPrintSignature(!paymentData.getTransactionResponse().isSignedInPinpad());
        paymentPrinting.setTransactionResponse(paymentData.getTransactionResponse());
        paymentPrinting.setSignature(paymentData.getSignature());
        paymentPrinting.setShopInfo(configuration.getShop());
        paymentPrinting.setSellerName(user.getSellerName());
        paymentPrinting.setConfiguration(configuration);
        paymentPrinting.setShopCurrency(configuration.getDefaultCurrency());

        if (paymentData.isTaxFree()) {
            String invoiceNumber = paymentData.getTransactionResponse().getInvoiceNumber();
            ImageInfo imageInfo = listener.buildTaxFreeBarcode(invoiceNumber);
            paymentPrinting.setTaxFreeBarcode(imageInfo);
        }

        paymentPrinting.generateReceiptLines();
        paymentData.setReceiptLines(paymentPrinting.getReceiptLines());
    }

    /**
     * Customer copies are printed without asking when totals are shown on the customer screen or
     * when the payment is tax-free.
     */
    public boolean mustPrintCustomerCopyAutomatically() {
        return configuration.getPosTypeConfiguration().totalizeOnCustomerScreen || paymentData.isTaxFree();
    }

    /**
     * Locks paymentData, the same object onReturnCode locks, so the print-end notice never
     * interleaves with the processing of a gateway response.
     */
    private void notifyPrintEnd() {
        synchronized (paymentData) {
            if (listener != null) {
                listener.onPrintEnd();
            }
        }
    }

    /**
     * The amount is stored as a double in PaymentData before the listener is told, so the next
     * request sends exactly that value.
     */
    public void setAmount(BigDecimal amount) {
        getPaymentData().setAmount(amount.doubleValue());
        sendPaymentDataChanged();
    }

    /**
     * Gateways using an additional tip take it as addTip during a post-payment tip or an
     * AdjustTips transaction; in every other case the base tip is replaced.
     */
    public void setPredefinedTip(PredefinedTip predefinedTip) {
        if (paymentData.useAdditionalTip() && (paymentData.isPostPaymentTip() || paymentData.getTransactionType() == TransactionType.AdjustTips)) //a post payment tip gateway
            paymentData.setAddTip(predefinedTip.getTipAmount());
        else
            paymentData.setTip(predefinedTip.getTipAmount());
        sendPaymentDataChanged();
    }

    /**
     * Negative tips become 0 and anything above 999999 is capped, so 1000000 is stored as 999999.
     */
    public void setManualTip(BigDecimal manualTip) {
        if (manualTip.compareTo(BigDecimal.ZERO) < 0)
            manualTip = BigDecimal.ZERO;

        if (manualTip.compareTo(new BigDecimal("999999")) > 0) {
            manualTip = new BigDecimal("999999");
        }

        // The same routing as setPredefinedTip decides between the additional tip and the base
        // tip.
        if (paymentData.useAdditionalTip() && (paymentData.isPostPaymentTip() || paymentData.getTransactionType() == TransactionType.AdjustTips)) { //a post payment tip gateway
            paymentData.setAddTip(manualTip);
        } else
            paymentData.setTip(manualTip);
        // The free-entry tip receives the clamped value, not the raw input.
        paymentData.updateFreeEnterTip(manualTip);
        sendPaymentDataChanged();
    }

    /**
     * The field is assigned before the listener runs, so a listener that reads getPaymentState or
     * calls execute sees the new state.
     */
    private void sendPaymentStateChanged(PaymentState newPaymentState) {
        paymentState = newPaymentState;
        if (listener != null) {
            listener.onPaymentStateChanged(paymentState);
        }
    }

    private void sendPaymentDataChanged() {
        if (listener != null)
            listener.onPaymentDataChanged(paymentData);
    }

    /**
     * Answers a pending DCC question with the original currency code or the converted one. The
     * request must be a DCCCallbackResponse, and the state goes back to PAYMENT so the next
     * execute carries on from there.
     */
    public void onDccUserSelectMainCurrency(boolean selectedMainCurrency) {
        synchronized (this) {
            if (selectedMainCurrency)
                callbackResponse.setResponse(((DCCCallbackResponse) callbackResponse).getOriginalCurrencyCode());
            else
                callbackResponse.setResponse(((DCCCallbackResponse) callbackResponse).getCurrencyChangeCode());
            sendPaymentStateChanged(PaymentState.PAYMENT);
        }
    }

    /**
     * Returns to PAYMENT and writes the chosen country code into the pending tax-free request.
     */
    public void onUserSelectCountryISO(String alpha2Code) {
        synchronized (this) {
            sendPaymentStateChanged(PaymentState.PAYMENT);
            callbackResponse.setResponse(alpha2Code);
        }
    }

    /**
     * Returns to PAYMENT and writes the chosen deferral option into the pending request.
     */
    public void onDeferPaymentSelected(String selectedDeferOption) {
        synchronized (this) {
            sendPaymentStateChanged(PaymentState.PAYMENT);
            callbackResponse.setResponse(selectedDeferOption);
        }
    }

    /**
     * Returns to PAYMENT and writes the scanned QR text into the pending request.
     */
    public void onQRDataReaded(String qrData) {
        synchronized (this) {
            sendPaymentStateChanged(PaymentState.PAYMENT);
            callbackResponse.setResponse(qrData);
        }
    }

    /**
     * A failing log write is swallowed, so logging never interrupts a payment.
     */
    public void addLog(String log) {
        try {
            daoLog.addLog(100, log);
        } catch (ConnectionException e) {
        }
    }

    //region <OnElectronicPaymentListener>
    @Override
    public void onNotifyEvent(String text, NotificationType notificationType) {
        // Log messages are written with the payment number, step, total and document id, and each
        // one raises transactionStep.
        if (notificationType == NotificationType.LOG_MESSAGE) {
            try {
                // With payment number 57 at step 3, the entry reads "Transaction ID: 57-3; text;
                // Total amount: …; Document ID: …".
                String paymentTransactionId = "Transaction ID: " + paymentData.getEPaymentNumber() + "-" + transactionStep;
                String paymentAmount = "Total amount: " + paymentData.getTotal().toString();
                String paymentDeviceId = "Document ID: " + paymentData.getDocumentId();
                daoLog.addLog(100, paymentTransactionId + "; " + text + "; " + paymentAmount + "; " + paymentDeviceId);
                transactionStep++;
            } catch (ConnectionException e) {
                System.out.println("LOG EXCEPTION > " + e.getMessage());
            }
        } else if (notificationType == NotificationType.LOG_XML_RESPONSE) {
            try {
                //must do in parts
                String paymentTransactionId = "Transaction ID: " + paymentData.getEPaymentNumber() + "-" + transactionStep;
                // Each chunk leaves room for its prefix: "Transaction ID: 57-3" is 20 characters,
                // so the text is cut into pieces of 1978.
                int logMessageSize = 1998 - paymentTransactionId.length(); //max size of a log message is 1998
                String[] parts = StringUtils.splitByLength(text, logMessageSize);
                for (String part : parts) {
                    // Every chunk gets its own step number, so one response spans consecutive
                    // steps in the log.
                    paymentTransactionId = "Transaction ID: " + paymentData.getEPaymentNumber() + "-" + transactionStep;
                    daoLog.addLog(100, paymentTransactionId + ";" + part);
                    transactionStep++;
                }
            } catch (ConnectionException e) {
                System.out.println("LOG EXCEPTION > " + e.getMessage());
            }
        } else if (notificationType == NotificationType.STACKTRACE) {
            // Stack traces are emailed to support with the customer id prefixed by "db", the shop
            // name, the payment number and amount plus tip.
            String clientNumber = "db" + configuration.getLocalConfiguration().customerId;
            String shopName = configuration.getShop().getName();
            emailService.sendEmail("support@pos-vendor.example", "App crashing stacktrace", "Client: "
                    + clientNumber + ", Shop: " + shopName + ", TransactionId: " + this.paymentData.getEPaymentNumber() + ", Amount: "
                    + this.paymentData.getAmount().add(this.paymentData.getTip()).doubleValue()
                    + "\n" + text);
        } else if (notificationType == NotificationType.PERSIST_TRANSPARENT_LOGIN) {
            // Reloads this POS's gateway settings, turns transparent login on and saves them, so
            // the setting persists.
            gatewayEditor.loadGateway(configuration.getPos().posId);
            gatewayEditor.setTransparentLoginEnabled(true);
            gatewayEditor.save();
        } else {
            // Every other notification type is passed to the listener as a message to show.
            if (listener != null)
                listener.onShowMessage(text, notificationType);
        }
    }

    /**
     * Stores the gateway's answer in PaymentData under its lock, then calls execute outside the
     * lock, so the state machine continues from whatever state the flow left.
     */
    @Override
    public void onReturnCode(TransactionType transactionType, TransactionResponse transactionResponse) {
        synchronized (paymentData) {


            try {

                // The full response is logged in chunks of 1973 characters, each with the same
                // prefix.
                String[] messages = StringUtils.splitByLength(transactionResponse.toString(), 1973);
                for (String message : messages)
                    daoLog.addLog(100, "PAYMENT GATEWAY RESPONSE;\n" + message);
            } catch (ConnectionException e) {
                System.out.println("LOG EXCEPTION > " + e.getMessage());
            }

            // The last test checks PaymentData's type, not the response's, so answers inside an
            // AdjustTips transaction replace the stored response, while a post-payment tip inside
            // a sale goes to the next branch.
            if (transactionType.equals(TransactionType.Sale)
                    || transactionType.equals(TransactionType.CashTaxFree)
                    || transactionType.equals(TransactionType.Return)
                    || paymentData.getTransactionType().equals(TransactionType.AdjustTips)) {
                // A response without a city takes the one set through setTransactionCity, or "" if
                // none was set.
                transactionResponse.setTransactionCity(transactionResponse.getTransactionCity().isEmpty() ? getTransactionCity() : transactionResponse.getTransactionCity());
                paymentData.setTaxFree(transactionResponse.isTaxFree());
                paymentData.setTransactionResponse(transactionResponse);

                // A partial approval replaces the amount with the approved part: asking 50.00 and
                // getting 30.00 approved leaves 30.00 in PaymentData.
                if (transactionResponse.isPartialPayment() && transactionResponse.getApprovedAmountValue() > 0) {
                    paymentData.setAmount(transactionResponse.getApprovedAmountValue());
                    paymentData.setIsPartialPayment(true);
                } else {
                    paymentData.setIsPartialPayment(false);
                }

                // For that model, an AdjustTips answer keeps the original transaction id and saves
                // the new one as transactionData for the next request.
                if (gatewayConfig.getModel().equals(Gateway.NABVelocity.getName()) && paymentData.getTransactionType().equals(TransactionType.AdjustTips)) { //NAB needs to send the last transaction id
                    paymentData.setTransactionData(transactionResponse.getTransactionId());
                } else {
                    paymentData.setTransactionId(transactionResponse.getTransactionId());
                    paymentData.setAuthorizationId(transactionResponse.getAuthorizationId());
                    paymentData.setToken(transactionResponse.getTransactionToken());
                    // The trace number, discount and optional method are joined with commas, for
                    // example "123456,1.5" or "123456,1.5,X", and parsed again by the return and
                    // tip requests.
                    if (gatewayConfig.getModel().equals(Gateway.BACCredomatic.getName())
                            || gatewayConfig.getModel().equals(Gateway.BACCredomaticCR.getName())) //persists the SystemTraceNumber,Discount[,SpecialPaymentMethod]
                    {
                        String specialPaymentMethod = transactionResponse.getSpecialPaymentMethod();
                        String transactionData = transactionResponse.getSystemTraceNumber() + "," + transactionResponse.getDiscount() + (specialPaymentMethod == null ? "" : ("," + specialPaymentMethod));
                        paymentData.setTransactionData(transactionData);
                    }
                }
            } else if (transactionType.equals(TransactionType.AdjustTips)) {
                // A post-payment tip is added to the stored response: a total of 20.00 and a
                // returned tip of 3.00 become 23.00, and the tip field is set to 3.00.
                BigDecimal totalAmount = new BigDecimal(paymentData.getTransactionResponse().getTotalAmount());
                BigDecimal addTip = new BigDecimal(transactionResponse.getTip());
                paymentData.getTransactionResponse().setTotalAmount(totalAmount.add(addTip).toString());
                paymentData.getTransactionResponse().setApprovedAmount(transactionResponse.getApprovedAmount());
                paymentData.getTransactionResponse().setTip(addTip.toString());
                paymentData.setToken(transactionResponse.getTransactionToken());
                if (gatewayConfig.getModel().equals(Gateway.NABVelocity.getName())) { //NAB needs to send the last transaction id
                    paymentData.setTransactionData(transactionResponse.getTransactionId());
                }
            } else if (transactionType.equals(TransactionType.BatchClose)) {
                // Gateways that could not close add their message on its own line. When all
                // closed, an empty text is sent as a finish notice; otherwise the collected text
                // is a message notice.
                paymentData.setTransactionResponse(transactionResponse);
                boolean closedAllGateways = true;
                StringBuilder closedMessage = new StringBuilder();
                for (GatewayBatchCloseResponse batchCloseResponse : transactionResponse.getBatchCloseResults()) {
                    if (!batchCloseResponse.canBeClosed) {
                        closedMessage.append(batchCloseResponse.message).append("\n");
                        closedAllGateways = false;
                    }
                }

                if (closedAllGateways)
                    listener.onShowMessage(closedMessage.toString(), NotificationType.FINISH_NOTIFICATION);
                else
                    listener.onShowMessage(closedMessage.toString(), NotificationType.MESSAGE_NOTIFICATION);
            }
        }
        // Runs for every response type. A BatchClose outside any payment flow goes through execute
        // with whatever state is current.
        execute();
    }

    /**
     * Logs the error with the amount including both tips, marks the payment engine as inconsistent
     * when needed, and hands the exception to the listener.
     */
    @Override
    public void onException(ElectronicPaymentException electronicPaymentException) {
        try {
            String paymentTransactionId = "Transaction ID: " + paymentData.getEPaymentNumber() + "-" + transactionStep;
            String paymentAmount = "Total amount: " + paymentData.getTotal()
                    .add(this.paymentData.getTip())
                    .add(this.paymentData.getAddTip()).toString();
            String paymentDeviceId = "Document ID: " + paymentData.getDocumentId();
            daoLog.addLog(100, paymentTransactionId + "; " + electronicPaymentException.getMessage()
                    + "; " + paymentAmount
                    + "; " + paymentDeviceId);
            transactionStep++;
        } catch (ConnectionException ignored) {
        }

        // error ids 2 and 3 leave the transaction in an inconsistent state
        if (!electronicPayment.isThereAnInconsistentTransaction.get())
            electronicPayment.isThereAnInconsistentTransaction.set(electronicPaymentException.getErrorId() == 2
                    || electronicPaymentException.getErrorId() == 3);

        listener.onElectronicPaymentGatewayException(electronicPaymentException);
    }

    /**
     * Turns a gateway question into the matching UI state. The answer comes back through one of
     * the onUserSelect, onDcc, onDefer or onQR methods, which fill the response the gateway is
     * waiting on.
     */
    @Override
    public void onUserActionRequired(TransactionType type, CallbackResponse response) {

        // Stored before the lock is taken, so the answer methods and generateDCCMessage can reach
        // this response.
        this.callbackResponse = response;
        synchronized (this) {
            if (type == TransactionType.DCC) {
                sendPaymentStateChanged(PaymentState.DCC);
            } else if (type == TransactionType.TAX_FREE) {
                sendPaymentStateChanged(PaymentState.TAX_FREE_COUNTRY_SELECT);
            } else if (type == TransactionType.DEFER_PAYMENT) {
                sendPaymentStateChanged(PaymentState.DEFER_PAYMENT);
            } else if (type == TransactionType.SCAN_QR_CODE) {
                sendPaymentStateChanged(PaymentState.SCAN_QR_CODE);
            } else {
                // Types without a UI state are answered at once with the "UnknowAction" message,
                // its first {0} replaced by the type name, and the state stays unchanged.
                response.setResponse(MsgCloud.getMessage("UnknowAction").replaceFirst("\\{0\\}", type.name()));
            }
        }
    }
    //endregion </OnElectronicPaymentListener>

    //region <OnCardReaderListener>
    public void startCardReading() {
        // Both need initializeGateway to have set the engine. The CARD_NUMBER_INPUT case calls
        // stopCardReading before sending.
        electronicPayment.startCardReading();
    }

    public void stopCardReading() {
        electronicPayment.stopCardReading();
    }

    /**
     * A plain card read is checked with CreditCardParser; validateCreditCard later accepts it
     * without checking again only when this check passed.
     */
    @Override
    public void onCardDataReaded(String cardNumber, String cardHolder, String expirationMonth, String expirationYear) {
        CardInfo creditCard = new CardInfo();
        creditCard.cardNumber = cardNumber;
        creditCard.holder = cardHolder;
        creditCard.expirationMonth = expirationMonth;
        creditCard.expirationYear = expirationYear;
        creditCard.isValid = CreditCardParser.validateCard(creditCard);
        paymentData.setCreditCard(creditCard);
        listener.onCardDataReaded();
    }

    /**
     * Encrypted tracks cannot be checked locally, so the card is marked valid and
     * getPaymentRequest sends the tracks and KSN as they are.
     */
    @Override
    public void onCardDataReaded(String encryptedTracks, String ksn) {
        CardInfo creditCard = new CardInfo();
        creditCard.encryptedTracks = encryptedTracks;
        creditCard.ksn = ksn;
        creditCard.isValid = true;
        paymentData.setCreditCard(creditCard);
        listener.onCardDataReaded();
    }

    public boolean isThereAnExceptionOnPrint() {
        return isThereAnExceptionOnPrint;
    }

    public boolean isPrinterConfigured() {
        return isPrinterConfigured;
    }

    /**
     * False removes the EDIT_AMOUNT step from execute for both sales and refunds.
     */
    public void setModifyTotalAmount(boolean modifyTotalAmount) {
        this.isModifyTotalAmount = modifyTotalAmount;
    }

    /**
     * Only the message reaches the listener, as a non-fatal error; the title is dropped.
     */
    @Override
    public void onCardReaderException(String title, String message) {
        listener.onException(message, false);
    }
    //endregion </OnCardReaderListener>

    @Override
    @Deprecated
    public void onPinIntroduced(String pin) {
    }

    //region <OnDocumentLoaderServiceListener>
    @Override
    public void onDocumentLoaded(Document document) {
    }

    /**
     * Reached after the sales service has stored the gateway receipt lines.
     */
    @Override
    public void onGatewayReceiptLinesSaved() {
        listener.onReceiptLinesSaved();
    }

    /**
     * Sales service errors are passed on with the flag set to true, like the configuration error
     * in execute.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String appMessageId) {
        listener.onException(errorMessage, true);
    }
    //endregion </OnDocumentLoaderServiceListener>

    @Override
    public void onCreditCardInfo(CardInfo cardInfo) {
        // Card data is only accepted while the card screen is shown. A valid card runs the
        // CARD_NUMBER_INPUT case of execute, which stops reading and sends the request.
        if (getPaymentState() == PaymentState.CARD_NUMBER_INPUT) {
            paymentData.setCreditCard(cardInfo);
            //validate entered data
            if (validateCreditCard()) {
                execute();
            } else {
                listener.onException(MsgCloud.getMessage("InvalidCreditCard"), false);
            }
        }
    }

    /**
     * An external layout wins. Otherwise USA-style, HND, and ESP layouts are picked by gateway,
     * and other gateways get null. Each layout returned gets the contactless logo.
     */
    private IEPaymentPrinting getIEPaymentPrinting() {
        IEPaymentPrinting paymentPrinting = externalIEPaymentPrinting;
        if (paymentPrinting == null) {
            if (electronicPayment != null) {
                switch (electronicPayment.getIElectronicPaymentGateway().getGateway()) {
                    case USAEPayment:
                    case MerchantWarehouse:
                    case NABVelocity:
                    case NABVelocityEMV:
                    case PAX:
                        paymentPrinting = new EPaymentPrintingUSA();
                        break;
                    case BACCredomatic:
                    case BACCredomaticCR:
                        paymentPrinting = new EPaymentPrintingHND();
                        break;
                    case Lorlavan:
                        paymentPrinting = new EPaymentPrintingESP();
                        break;
                    case LorlavanAlipay:
                        paymentPrinting = new EPaymentPrintingESP();
                        // The alipay logo is used as the brand logo on this gateway's receipts.
                        paymentPrinting.setBrandLogo(alipayLogo);
                        break;
                    case Servired:
                        paymentPrinting = new EPaymentPrintingESP();
                        // This gateway prints no brand logo but carries the tax-free logo.
                        paymentPrinting.setBrandLogo(null);
                        paymentPrinting.setTaxFreeLogo(taxFreeLogo);
                        break;
                    default:
                        paymentPrinting = null;
                }
            } else paymentPrinting = null;
        }
        //set logos in IEPaymentPrinting
        if (paymentPrinting != null) {
            paymentPrinting.setLogoContacless(contactlessLogo);
        }

        return paymentPrinting;
    }

    /**
     * Manual card entry is offered only with a loaded gateway device and a gateway that supports
     * it.
     */
    public boolean canEditManuallyCardNumber() {
        if (gatewayConfig == null) return false;
        return electronicPayment.getIElectronicPaymentGateway().supportsManualCardInput();
    }

    /**
     * Sends the gateway receipt to the cloud sales service. Its answers come back through
     * onGatewayReceiptLinesSaved or onError.
     */
    public void saveDocumentGatewayReceiptInCloud(DocumentGatewayReceipt gatewayReceipt) {
        salesService.setSaleGatewayReceipt(gatewayReceipt);
    }

    /**
     * Builds the text shown for a DCC choice from the pending DCCCallbackResponse, so a DCC
     * request must be pending.
     */
    public String generateDCCMessage() {
        DCCCallbackResponse response = (DCCCallbackResponse) callbackResponse;

        // original and DCC currency amounts
        String[] messageVals = {response.getOriginalAmount(), response.getOriginalCurrency(),
                response.getCurrencyChangeAmount(), response.getCurrencyChangeName()};
        String originalOrDCCcurrency = "<IMPORT1> <CUR1> or <IMPORT2> <CUR2>";
        // Each "<...>" placeholder is replaced in order by the values listed above: original
        // amount, original currency, converted amount, converted currency name.
        String optionMessage = StringUtils.replaceTemplateString(originalOrDCCcurrency, "<.*?>", Arrays.asList(messageVals));
        // service provider and exchange rate
        String[] companyVals = {response.getNameEntTermAct(), response.getCurrencyChangeSymbol(), response.getCurrencyRateWithoutComission()};
        String companyMessage = "Service and Exchange rate provided by <PROVIDER>: <CURRENCY_SYMBOL> 1.00 = <CONVERSION_RATE> EUR";
        // The provider name, currency symbol and rate fill the three placeholders of the
        // exchange-rate line in the same order.
        String messageProvider = StringUtils.replaceTemplateString(companyMessage, "<.*?>", Arrays.asList(companyVals));
        // mark-up percentage
        String messageMarkUp = "INCLUDES <COMMISSION_OF>% MARK UP over source rate";
        String markUPFinal = StringUtils.replaceTemplateString(messageMarkUp, "<.*?>", Collections.singletonList(response.getPercentageComission()));
        String commision = "NO COMISSION";

        return "You have the choice of paying the bill in either: \n" +
                optionMessage + "\n\n" +
                messageProvider + "\n" +
                markUPFinal + "\n" +
                commision;
    }
}
