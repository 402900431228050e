/*
 * Links a kiosk sale to a loyalty card: it looks the card up, attaches it to the sale document
 * being edited, and moves money on or off its balance. Each request goes to the external
 * LoyaltyModule when one is injected. When it is absent and both cloud loyalty flags are set,
 * requests go to the LoyaltyCardService and CustomersService instead. Replies arrive
 * asynchronously through the listener methods at the end of the class and are passed on to
 * OnKioskSaleControllerListener. Shared fields carry context between a request and its reply: the
 * current card, the busy flags, the pending card, the notify flag, the partial payment amount and
 * the action code.
 */
package icg.android.kiosk.controller;

import android.content.Intent;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.CustomersService;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.totalization.PaymentMeanPicker;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyBalanceToUpdate;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One instance receives the card service, customer service and external module callbacks, because
 * the constructor and the calls to the external module hand over this object as the listener.
 */
public class KioskLoyaltyCardManager implements OnLoyaltyCardServiceListener, ExternalModuleCallback, OnCustomersServiceListener {

    /**
     * May be null. A null value sends loading, applying and result handling down the internal
     * cloud path.
     */
    private final LoyaltyModule externalLoyaltyModule;
    private final SaleEditor documentEditor;
    private final KioskProductLoader productLoader;
    private final LoyaltyPrerequisites loyaltyPrerequisites;
    private final LoyaltyBalanceUpdater loyaltyBalanceUpdater;
    private final PaymentMeanPicker paymentMeanPicker;
    private final PaymentGatewayUtils paymentGatewayUtils;
    private final KioskCashTransactionController cashTransactionController;
    private final OnKioskSaleControllerListener kioskSaleListener;
    private final ProductSearch productSearch;
    private final HubServiceWeb hubService;
    private final DaoCashType daoCashType;
    private final GuiceActivity context;

    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    private final LoyaltyCardService loyaltyCardService;
    private final CustomersService customerService;
    private final KioskCashdroHelper cashdroHelper;
    /**
     * Cache of payment means that can run through a payment gateway. It is filled lazily by
     * canSubtractLoyaltyBalance and is only ever added to here.
     */
    private final List<PaymentMean> paymentMeanListForSubtractAmount = new ArrayList<>();
    /**
     * Supplied by the owner through its setter. A negative value marks a refund:
     * executeRefundWithLoyaltyCard negates it, and processSpendCardBalance treats negatives
     * specially and resets them to null after reporting.
     */
    private BigDecimal partialLoyaltyPaymentAmount;
    private LoyaltyCard currentLoyaltyCard;
    /**
     * Card held back while the sale listener asks whether to drop products missing from its price
     * list. It is consumed by continueToAssignLoyaltyCard and discarded by
     * cancelToAssignLoyaltyCard.
     */
    private LoyaltyCard loyaltyCardToAssign;
    private OnKioskLoyaltyCardManagerListener listener;
    /**
     * Gate for onLoyaltyCardBalanceUpdated, which ignores replies unless this is set. It is set
     * before a top-up or refund request is sent and cleared when the reply arrives.
     */
    private boolean isIncreasingLoyaltyCardBalance = false;
    /**
     * Holds applyLoyaltyCard's notify choice across the asynchronous customer load, so that
     * onCustomerLoaded can decide whether to report the card as applied.
     */
    private boolean shouldNotifyApply;
    /**
     * Passed to the sale listener in onLoyaltyCardLoaded. The external path resets it to false
     * because it passes its own dialog flag straight to the module.
     */
    private boolean shouldShowLoyaltyDialog = false;
    private boolean isLoadingLoyaltyCard = false;
    private boolean isApplyingLoyaltyCard = false;
    private boolean isCheckingLoyaltyCardServiceConnection = false;
    /**
     * Action code carried through a connection check. The failure path of
     * onLoyaltyCardBalanceSpent reads it and resets it to 0.
     */
    private int actionAfterCheckConnection = 0;

    /**
     * Configuration and the audit manager are taken from the activity. Both services are created
     * from the local configuration and this object is registered as their listener before any
     * request can be made.
     */
    public KioskLoyaltyCardManager(GuiceActivity context, OnKioskSaleControllerListener kioskSaleListener, LoyaltyModule externalLoyaltyModule, SaleEditor documentEditor, KioskProductLoader productLoader, LoyaltyPrerequisites loyaltyPrerequisites, LoyaltyBalanceUpdater loyaltyBalanceUpdater, PaymentMeanPicker paymentMeanPicker, KioskCashTransactionController cashTransactionController, ProductSearch productSearch, HubServiceWeb hubService, KioskCashdroHelper cashdroHelper, PaymentGatewayUtils paymentGatewayUtils, DaoCashType daoCashType) {

        this.externalLoyaltyModule = externalLoyaltyModule;
        this.documentEditor = documentEditor;
        this.productLoader = productLoader;
        this.loyaltyPrerequisites = loyaltyPrerequisites;
        this.loyaltyBalanceUpdater = loyaltyBalanceUpdater;
        this.paymentMeanPicker = paymentMeanPicker;
        this.paymentGatewayUtils = paymentGatewayUtils;
        this.cashTransactionController = cashTransactionController;
        this.kioskSaleListener = kioskSaleListener;
        this.productSearch = productSearch;
        this.hubService = hubService;
        this.daoCashType = daoCashType;
        this.context = context;
        this.cashdroHelper = cashdroHelper;

        configuration = context.configuration;
        this.globalAuditManager = context.globalAuditManager;

        loyaltyCardService = new LoyaltyCardService(configuration.getLocalConfiguration());
        loyaltyCardService.setOnLoyaltyCardServiceListener(this);

        customerService = new CustomersService(configuration.getLocalConfiguration());
        customerService.setOnCustomersServiceListener(this);
    }

    public boolean isLoadingLoyaltyCard() {
        return isLoadingLoyaltyCard;
    }

    public void setLoadingLoyaltyCard(boolean loadingLoyaltyCard) {
        this.isLoadingLoyaltyCard = loadingLoyaltyCard;
    }

    public boolean isApplyingLoyaltyCard() {
        return isApplyingLoyaltyCard;
    }

    public void setApplyingLoyaltyCard(boolean applyingLoyaltyCard) {
        this.isApplyingLoyaltyCard = applyingLoyaltyCard;
    }

    public boolean isCheckingLoyaltyCardServiceConnection() {
        return isCheckingLoyaltyCardServiceConnection;
    }

    public void setCheckingLoyaltyCardServiceConnection(boolean checkingLoyaltyCardServiceConnection) {
        this.isCheckingLoyaltyCardServiceConnection = checkingLoyaltyCardServiceConnection;
    }

    public boolean isIncreasingLoyaltyCardBalance() {
        return isIncreasingLoyaltyCardBalance;
    }

    public void setIncreasingLoyaltyCardBalance(boolean increasingLoyaltyCardBalance) {
        this.isIncreasingLoyaltyCardBalance = increasingLoyaltyCardBalance;
    }

    public void setLoyaltyCardToAssign(LoyaltyCard loyaltyCardToAssign) {
        this.loyaltyCardToAssign = loyaltyCardToAssign;
    }

    public int getActionAfterCheckConnection() {
        return actionAfterCheckConnection;
    }

    public void setActionAfterCheckConnection(int actionAfterCheckConnection) {
        this.actionAfterCheckConnection = actionAfterCheckConnection;
    }

    public void setPartialLoyaltyPaymentAmount(BigDecimal partialLoyaltyPaymentAmount) {
        this.partialLoyaltyPaymentAmount = partialLoyaltyPaymentAmount;
    }

    public void setListener(OnKioskLoyaltyCardManagerListener listener) {
        this.listener = listener;
    }

    public LoyaltyCard getCurrentLoyaltyCard() {
        return currentLoyaltyCard;
    }

    private Document getCurrentDocument() {
        return documentEditor.getDocument();
    }

    public void setCurrentLoyaltyCard(LoyaltyCard currentLoyaltyCard) {
        this.currentLoyaltyCard = currentLoyaltyCard;
    }

    /**
     * Drops the card reference first. The document is touched only when the editor currently holds
     * one, so this is also callable between sales.
     */
    public void deleteCurrentLoyaltyCard() {
        currentLoyaltyCard = null;
        if (documentEditor.getDocument() != null) {
            documentEditor.removeLoyaltyCard();
        }
    }

    /**
     * The same condition that loadLoyaltyCard uses to pick a path. When it is false, loading a
     * card does nothing and produces no callback.
     */
    public boolean canApplyLoyaltyCard() {
        return (externalLoyaltyModule != null
                || (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()));
    }

    /**
     * Marks the card as being applied and writes it to the document. A customer load starts only
     * for a nonzero customer id while a document exists. The applying flag is left set here;
     * onCustomerLoaded clears it when the loaded customer matches the current card.
     */
    @Deprecated
    public void defineLoyaltyCardToCurrentDocument(LoyaltyCard card) {
        setApplyingLoyaltyCard(true);
        documentEditor.setLoyaltyCardData(card, false);

        if (card != null && card.getCustomerId() != 0) {
            if (documentEditor.getDocument() != null) {
                customerService.loadCustomer(card.getCustomerId());
            }
        }
    }

    /**
     * Convenience overload that always notifies the sale listener once the card is applied.
     */
    protected void applyLoyaltyCard(LoyaltyCard loyaltyCardToAssign) {
        applyLoyaltyCard(loyaltyCardToAssign, true);
    }

    /**
     * Does nothing for a null card. Otherwise the card becomes current, its currency defaults to
     * the document's, and lines are repriced when the card brings a different price list.
     * Notification can be deferred to onCustomerLoaded.
     */
    protected void applyLoyaltyCard(LoyaltyCard loyaltyCardToAssign, boolean shouldNotifyApply) {
        if (loyaltyCardToAssign != null) {
            setApplyingLoyaltyCard(true);
            globalAuditManager.audit("KIOSK - LOYALTY CARD ASSIGNED", "ID: " + loyaltyCardToAssign.getAlias());

            // Cards without a currency inherit the sale document's currency, so later balance
            // arithmetic shares the document's currency.
            if (loyaltyCardToAssign.getCurrency() == null)
                loyaltyCardToAssign.setCurrency(getCurrentDocument().getHeader().getCurrency());

            setCurrentLoyaltyCard(loyaltyCardToAssign);

            // Read before setLoyaltyCardData so the comparison uses the price list the document
            // had before this card was written.
            int oldPriceListId = documentEditor.getPriceListId();
            documentEditor.setLoyaltyCardData(loyaltyCardToAssign, false);

            // Repricing needs a nonzero card price list that differs from the old one. Example:
            // old list 3 and card list 5 reprices every line with list 5; card list 0 or card list
            // 3 leaves prices untouched.
            if (loyaltyCardToAssign.getPriceListId() != 0) {
                if (oldPriceListId != loyaltyCardToAssign.getPriceListId()) {
                    globalAuditManager.audit("KIOSK - PRICE LIST CHANGED", "Loyalty card have changed price list.  ID: " + loyaltyCardToAssign.getPriceListId());

                    List<DocumentLine> lines = documentEditor.getDocument().getLines();
                    for (DocumentLine line : lines) {
                        productSearch.updatePriceFields(loyaltyCardToAssign.getPriceListId(), line);
                    }
                }
            }

            // Internal path, card without a customer object: the customer is loaded asynchronously
            // and the method returns early. The applied notification then comes from
            // onCustomerLoaded, using the stored notify flag. A customer id of 0 also triggers the
            // load here, because the test is >= 0.
            if (externalLoyaltyModule == null && loyaltyCardToAssign.getCustomer() == null && loyaltyCardToAssign.getCustomerId() >= 0) {
                this.shouldNotifyApply = shouldNotifyApply;
                customerService.loadCustomer(loyaltyCardToAssign.getCustomerId(), false);
                return;
            } else if (externalLoyaltyModule == null && loyaltyCardToAssign.getCustomer() != null) {
                documentEditor.setCustomer(loyaltyCardToAssign.getCustomer());
            }

            // The applying flag is cleared only when notifying. A call with shouldNotifyApply
            // false, as processBalanceRequest makes, leaves it set.
            if (shouldNotifyApply && kioskSaleListener != null) {
                setApplyingLoyaltyCard(false);
                kioskSaleListener.onLoyaltyCardApplied(loyaltyCardToAssign);
            }
        }
    }

    /**
     * Runs after the user accepts losing products. Lines outside the pending card's price list are
     * removed first, so repricing in applyLoyaltyCard sees only remaining lines. The pending card
     * is then cleared. It does nothing when no card is pending.
     */
    public void continueToAssignLoyaltyCard() {
        if (loyaltyCardToAssign == null) {
            return;
        }

        documentEditor.deleteProductsNotInPriceList(loyaltyCardToAssign.getPriceListId());
        applyLoyaltyCard(loyaltyCardToAssign);
        loyaltyCardToAssign = null;
    }

    public void cancelToAssignLoyaltyCard() {
        this.loyaltyCardToAssign = null;
    }

    /**
     * Passes an activity result to the external module with this object as callback, so any
     * loyalty outcome comes back through onExternalModuleResult. Returns false when there is no
     * module to check the result.
     */
    public boolean checkLoyaltyResult(int requestCode, int resultCode, Intent data, GuiceActivity mainActivity) {
        if (externalLoyaltyModule == null) {
            return false;
        }

        return externalLoyaltyModule.checkResult(this, requestCode, resultCode, data, mainActivity);
    }

    public void loadLoyaltyCard(String loyaltyAlias, boolean showLoyaltyDialog) {
        if (externalLoyaltyModule != null) {
            loadLoyaltyCardFromExternal(loyaltyAlias, showLoyaltyDialog);
        } else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
            loadLoyaltyCardFromInternal(loyaltyAlias, showLoyaltyDialog);
        }
    }

    /**
     * The configuration check repeats loadLoyaltyCard's, so a direct call still respects the
     * flags. The dialog choice is stored because the cloud reply, onLoyaltyCardLoaded, needs it
     * later.
     */
    private void loadLoyaltyCardFromInternal(String loyaltyAlias, boolean shouldShowLoyaltyDialog) {
        if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
            globalAuditManager.audit("LOYALTY - VALIDATE CARD", loyaltyAlias);
            this.shouldShowLoyaltyDialog = shouldShowLoyaltyDialog;
            loadLoyaltyCardFromAlias(loyaltyAlias);
        }
    }

    /**
     * canSubtractLoyaltyBalance is evaluated at call time, which may query payment means on the
     * first call.
     */
    private void loadLoyaltyCardFromExternal(String loyaltyAlias, boolean showLoyaltyDialog) {
        if (externalLoyaltyModule == null) return;

        globalAuditManager.audit("LOYALTY - VALIDATE CARD", loyaltyAlias);
        shouldShowLoyaltyDialog = false;

        externalLoyaltyModule.getCardData(context, this, loyaltyAlias, showLoyaltyDialog, MsgCloud.getLanguageId(), true, canSubtractLoyaltyBalance());
    }

    /**
     * The loading flag stays true until onLoyaltyCardLoaded clears it.
     */
    public void loadLoyaltyCardFromAlias(String loyaltyAlias) {
        isLoadingLoyaltyCard = true;
        loyaltyCardService.loadLoyaltyCard(loyaltyAlias);
    }

    /**
     * The same action code goes to the service, which echoes it back in onConnectionHasChecked.
     * The stored copy is what the spend-failure path reports.
     */
    public void checkLoyaltyCardServiceConnection(int actionAfterCheck) {
        isCheckingLoyaltyCardServiceConnection = true;
        this.actionAfterCheckConnection = actionAfterCheck;
        loyaltyCardService.checkConnection(actionAfterCheck);
    }

    /**
     * False when there is no card or document. With a credit limit the test is limit + balance -
     * net >= 0: limit 50, balance 20, net 60 gives 10, so true. Without a limit, balance must
     * reach net: balance 20 against net 60 is false.
     */
    public boolean hasCurrentLoyaltyCardEnoughBalance() {
        boolean result = false;
        LoyaltyCard currentLoyaltyCard = getCurrentLoyaltyCard();
        if (currentLoyaltyCard != null && getCurrentDocument() != null) {
            BigDecimal currentBalance = currentLoyaltyCard.getBalance();
            BigDecimal totalAmountFinal = getCurrentDocument().getHeader().getNetAmount();
            if (currentLoyaltyCard.getLoyaltyCardType() != null && currentLoyaltyCard.getLoyaltyCardType().hasCreditLimitAmount()) {
                result = currentLoyaltyCard.getLoyaltyCardType().getCreditLimitAmount()
                        .add(currentBalance).subtract(totalAmountFinal).compareTo(BigDecimal.ZERO) >= 0;
            } else if (currentBalance.compareTo(totalAmountFinal) >= 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * With a credit limit only the limit matters and the balance is ignored: limit 50 with balance
     * -10 gives true. Without one, a null or zero balance gives false.
     */
    public boolean hasCurrentLoyaltyCardPositiveBalance() {
        boolean result = false;
        if (currentLoyaltyCard != null) {
            if (currentLoyaltyCard.getLoyaltyCardType() != null && currentLoyaltyCard.getLoyaltyCardType().hasCreditLimitAmount()) {
                result = currentLoyaltyCard.getLoyaltyCardType().getCreditLimitAmount().compareTo(BigDecimal.ZERO) > 0;
            } else if (currentLoyaltyCard.getBalance() != null && currentLoyaltyCard.getBalance().compareTo(BigDecimal.ZERO) > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Once any gateway-capable payment mean has been cached, later calls return true without
     * querying again. While none is found, the picker is queried on every call.
     */
    public boolean canSubtractLoyaltyBalance() {
        if (!paymentMeanListForSubtractAmount.isEmpty()) {
            return true;
        }

        List<PaymentMean> customerPaymentMeanList = paymentMeanPicker.getPaymentMeans(false, false, true, false);
        for (PaymentMean paymentMean : customerPaymentMeanList) {
            if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
                paymentMeanListForSubtractAmount.add(paymentMean);
            }
        }

        if (paymentMeanListForSubtractAmount.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The card defaults to the current card when none is given. A non-positive exchange rate is
     * sent as 1. The net amount goes as a double. With a null document no request is sent, yet the
     * increasing flag remains set.
     */
    public void increaseLoyaltyCardBalance(Document cashAmountDocument, LoyaltyCard loyaltyCard) {
        isIncreasingLoyaltyCardBalance = true;
        // Resolved before the document check so the request uses the explicit card or the current
        // one.
        LoyaltyCard cardToIncrease = loyaltyCard == null ? getCurrentLoyaltyCard() : loyaltyCard;

        if (cashAmountDocument != null)
            loyaltyCardService.updateLoyaltyCardBalance(
                    -1,
                    cashAmountDocument.getHeader().getDocumentId(),
                    cashAmountDocument.getHeader().currencyId,
                    cashAmountDocument.getHeader().exchangeRate > 0 ? cashAmountDocument.getHeader().exchangeRate : 1,
                    cashAmountDocument.getHeader().getStartDate(),
                    cashAmountDocument.getHeader().getNetAmount().doubleValue(),
                    cardToIncrease);
    }

    /**
     * Card id, document id, amount, currency and date all come from the given document's header.
     * The card object passed along is the manager's current card.
     */
    public void spendLoyaltyCardBalance(Document spendDocument) {
        loyaltyCardService.spendLoyaltyCardBalance(
                -1,
                spendDocument.getHeader().cardId,
                spendDocument.getHeader().getDocumentId(),
                spendDocument.getHeader().getNetAmount().doubleValue(),
                spendDocument.getHeader().currencyId,
                spendDocument.getHeader().getStartDate(), getCurrentLoyaltyCard(), false);
    }

    /**
     * No request for a null card. Ids and currency come from the current sale document, and the
     * transaction time is now, not the document date.
     */
    public void spendLoyaltyCardBalance(LoyaltyCard loyaltyCard, BigDecimal amountToSpend) {
        if (loyaltyCard != null) {
            int currencyId = getCurrentDocument().getHeader().currencyId;
            loyaltyCardService.spendLoyaltyCardBalance(
                    -1,
                    loyaltyCard.getLoyaltyCardId(),
                    getCurrentDocument().getHeader().getDocumentId(),
                    amountToSpend.doubleValue(),
                    currencyId,
                    new Timestamp(System.currentTimeMillis()),
                    loyaltyCard, false);
        }
    }

    /**
     * The refunded amount is the net amount of the document's first payment line. On the external
     * branch the amount is sent to the module as a negative spend: refunding 10 spends -10, and
     * the partial amount is negated to match. The cloud branch sets the increasing flag so
     * onLoyaltyCardBalanceUpdated handles the reply.
     */
    public void executeRefundWithLoyaltyCard() {
        Document document = getCurrentDocument();
        BigDecimal amountToDecrease = document.getPaymentMeans().get(0).getNetAmount();

        if (configuration.getPos().isModuleActive(16)) {
            partialLoyaltyPaymentAmount = partialLoyaltyPaymentAmount.negate();
            globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(amountToDecrease.negate().doubleValue()), getCurrentDocument());
            externalLoyaltyModule.spendCardBalance(context, this,
                    getCurrentDocument().getHeader().getDocumentId(),
                    getCurrentLoyaltyCard().getAlias(),
                    getCurrentLoyaltyCard().getCustomerId(),
                    amountToDecrease.negate().doubleValue(), false,
                    getCurrentDocument());

        } else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
            setIncreasingLoyaltyCardBalance(true);
            returnLoyaltyCardBalance(getCurrentLoyaltyCard(), amountToDecrease);
        }
    }

    /**
     * Unlike the spend methods, this also sends the document currency's exchange rate. It sends
     * nothing when the card is null.
     */
    public void returnLoyaltyCardBalance(LoyaltyCard loyaltyCard, BigDecimal amountToReturn) {
        if (loyaltyCard != null) {
            int currencyId = getCurrentDocument().getHeader().currencyId;
            loyaltyCardService.refundLoyaltyCardBalance(
                    -1,
                    loyaltyCard.getLoyaltyCardId(),
                    getCurrentDocument().getHeader().getDocumentId(),
                    amountToReturn.doubleValue(),
                    currencyId,
                    getCurrentDocument().getHeader().getCurrency().getExchangeRate().doubleValue(),
                    new Timestamp(System.currentTimeMillis()),
                    loyaltyCard);
        }
    }

    public void increaseCardBalanceAtLoyaltyModule() {

        if (configuration.getPos().isModuleActive(16)) {
            // Device id is "E", then the shop id passed through fillWithZeros with width 4, then
            // the POS number.
            String deviceId = "E" + StringUtils.fillWithZeros(configuration.getShop().shopId, 4) + configuration.getPos().posNumber;

            int cashInType = -1;
            // Only the two cash-in transaction types listed map to a code. Any other type leaves
            // -1.
            switch (listener.getCashTransactionType()) {
                case CASHDRO_LOYALTY_CASH_IN -> cashInType = 1000000;
                case CREDIT_CARD_LOYALTY_CASH_IN -> cashInType = 2;
            }

            // Uses the card and document held by the cash transaction controller, not this
            // manager's current card. With no card there, the failure is reported without calling
            // the module.
            if (cashTransactionController.getCurrentLoyaltyCard() != null)
                externalLoyaltyModule.increaseCardBalance(context, this,
                        cashTransactionController.getCurrentDocument().getHeader().getDocumentId(),
                        cashTransactionController.getCurrentLoyaltyCard().getAlias(),
                        cashTransactionController.getCurrentLoyaltyCard().getCustomerId(),
                        cashTransactionController.getCurrentDocument().getHeader().getNetAmount().doubleValue(),
                        cashInType, null, deviceId,
                        CashCountController.getPosCashCountNumber(configuration, globalAuditManager,
                                hubService, daoCashType), null);
            else
                kioskSaleListener.onLoyaltyCardBalanceIncreaseFailed(MsgCloud.getMessage("LoyaltyCardIncreaseError"));

        } else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
            // Passing a null card makes increaseLoyaltyCardBalance fall back to the current card.
            increaseLoyaltyCardBalance(cashTransactionController.getCurrentDocument(), null);
        }
    }

    /**
     * Mirrors the increase flow. The external branch needs the cash transaction controller's card,
     * and the cloud branch spends using that controller's document.
     */
    public void spendCardBalanceAtLoyaltyModule() {
        if (configuration.getPos().isModuleActive(16)) {

            if (cashTransactionController.getCurrentLoyaltyCard() != null)
                externalLoyaltyModule.spendCardBalance(context, this,
                        cashTransactionController.getCurrentDocument().getHeader().getDocumentId(),
                        cashTransactionController.getCurrentLoyaltyCard().getAlias(),
                        cashTransactionController.getCurrentLoyaltyCard().getCustomerId(),
                        cashTransactionController.getCurrentDocument().getHeader().getNetAmount().doubleValue(),
                        true, cashTransactionController.getCurrentDocument());
            else
                kioskSaleListener.onLoyaltyCardSpendBalanceFailed(MsgCloud.getMessage("LoyaltyCardSpendError"));

        } else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
            spendLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
        }
    }

    /**
     * Casts the result according to the request code before dispatching. Codes not listed are
     * ignored with no callback to the sale listener.
     */
    protected void handleLoyaltyResult(int requestCode, boolean success, Object result, String errorMessage) {
        switch (requestCode) {
            case 3008: { // add amount to card
                processIncreaseCardBalance(success, errorMessage, (LoyaltyBalanceToUpdate) result);
                break;
            }
            case 3009: { // spend amount from card
                processSpendCardBalance(success, errorMessage);
                break;
            }
            case 3006: { // get card data
                processGetCardData(success, (LoyaltyCard) result, errorMessage);
                break;
            }
            case 3010: { // promotion applied notification
                if (success) {
                    globalAuditManager.audit("LOYALTY - PROMOTION APPLIED NOTIFIED", "Application of promotion has been notified to ICGCloud");
                } else {
                    globalAuditManager.audit("LOYALTY - PROMOTION NOTIFICATION ERROR", "Application of promotion not notified." + errorMessage);
                }
                break;
            }
            case 3007: // increase balance request
            case 3015: { // decrease balance request
                processBalanceRequest(requestCode, success, (LoyaltyCard) result, errorMessage,
                        (requestCode == 3007) ? "INCREASE" : "SUBTRACT");
                break;
            }
        }
    }

    /**
     * On success the card is applied silently. A positive pending amount then starts a connection
     * check whose result reaches the sale listener through onConnectionHasChecked. A zero amount,
     * or a null card, is reported as applied directly. Failures of both request types are reported
     * through the increase-failed callback.
     */
    private void processBalanceRequest(int requestCode, boolean success, LoyaltyCard card,
                                       String errorMessage, String operationType) {
        if (success) {
            if (card != null) {
                applyLoyaltyCard(card, false);

                if (DecimalUtils.isGreaterThan(card.getAmountToAddToBalance(), BigDecimal.ZERO)) {
                    globalAuditManager.audit("LOYALTY - " + operationType + " CARD BALANCE REQUEST",
                            card.getAlias() + "  Amount :" + card.getAmountToAddToBalance().toString());

                    // Code 3007 stops the cashdro importer before checking connection with action
                    // 212. Code 3015 checks with 213 and leaves the importer alone.
                    if (requestCode == 3007) {
                        cashdroHelper.stopImporter();
                        checkLoyaltyCardServiceConnection(212);
                    } else {
                        checkLoyaltyCardServiceConnection(213);
                    }

                } else {
                    kioskSaleListener.onLoyaltyCardApplied(card);
                }
            } else {
                kioskSaleListener.onLoyaltyCardApplied(null);
            }
        } else {
            globalAuditManager.audit("LOYALTY - " + operationType + " CARD BALANCE REQUEST",
                    "Failed: " + errorMessage);
            kioskSaleListener.onLoyaltyCardBalanceIncreaseFailed(errorMessage);
        }
    }

    /**
     * Failure gets a generic message when none is given. On a horizontal kiosk with a positive
     * partial payment, the document's payment lines are cleared. Success updates the cached
     * balance according to the owner's payment mode; modes other than 0 and 2 only audit.
     */
    private void processSpendCardBalance(boolean ok, String errorMessage) {
        if (!ok) {
            if (errorMessage == null || errorMessage.isEmpty()) {
                errorMessage = MsgCloud.getMessage("TransactionNotCompleted");
            }
            globalAuditManager.audit("LOYALTY - SPEND AMOUNT FAILED", errorMessage);

            if (configuration.isKioskHorizontal(ScreenHelper.isHorizontal) && partialLoyaltyPaymentAmount != null && partialLoyaltyPaymentAmount.compareTo(BigDecimal.ZERO) > 0) {
                getCurrentDocument().getPaymentMeans().clearAll();
            }
            kioskSaleListener.onLoyaltyCardSpendBalanceFailed("ICGCloud: " + errorMessage);

        } else {
            globalAuditManager.audit("LOYALTY - SPEND AMOUNT OK", "");

            int paymentMode = listener.getCurrentPaymentMode();
            // Mode 2 deducts the card's amountToAddToBalance from its cached balance, then reports
            // that same amount as spent.
            if (paymentMode == 2) {
                if (getCurrentLoyaltyCard() != null) {
                    getCurrentLoyaltyCard().setBalance(getCurrentLoyaltyCard().getBalance().subtract(getCurrentLoyaltyCard().getAmountToAddToBalance()));
                }
                kioskSaleListener.onLoyaltyCardSpendBalanceOK(getCurrentLoyaltyCard(), getCurrentLoyaltyCard() != null ? getCurrentLoyaltyCard().getAmountToAddToBalance() : null);

            } else if (paymentMode == 0) {

                // Mode 0 takes the card-paid line as the document's last payment line, or the
                // first line on a horizontal kiosk when any exist.
                LoyaltyCard spentLoyaltyCard = getCurrentLoyaltyCard();
                DocumentPaymentMean lastPaymentMean = getCurrentDocument().getPaymentMeans().getLastLine();
                if (configuration.isKioskHorizontal(ScreenHelper.isHorizontal) && (!getCurrentDocument().getPaymentMeans().isEmpty())) {
                    lastPaymentMean = getCurrentDocument().getPaymentMeans().get(0);
                }
                // 1000001 is the loyalty card payment mean
                if (lastPaymentMean != null && lastPaymentMean.paymentMeanId == 1000001) {
                    // A negative partial amount increases the balance: balance 30 with partial -10
                    // becomes 40. Otherwise the line amount is deducted: balance 30 with a line of
                    // 12 becomes 18.
                    if (partialLoyaltyPaymentAmount != null && partialLoyaltyPaymentAmount.compareTo(BigDecimal.ZERO) < 0) {
                        spentLoyaltyCard.setBalance(spentLoyaltyCard.getBalance().subtract(partialLoyaltyPaymentAmount));
                    } else {
                        spentLoyaltyCard.setBalance(spentLoyaltyCard.getBalance().subtract(lastPaymentMean.getAmount()));
                    }
                }

                // A partial amount below the net amount is reported as a partial spend: net 50
                // with partial 20 reports 20. Partial 50, or a null partial, finalizes the payment
                // through the owner. A negative partial is reported and then reset to null.
                if ((partialLoyaltyPaymentAmount != null) && (getCurrentDocument().getHeader().getNetAmount().compareTo(partialLoyaltyPaymentAmount) > 0)) {
                    kioskSaleListener.onLoyaltyCardSpendBalanceOK(spentLoyaltyCard, partialLoyaltyPaymentAmount);

                    if (partialLoyaltyPaymentAmount.compareTo(BigDecimal.ZERO) < 0) {
                        partialLoyaltyPaymentAmount = null;
                    }
                } else {
                    listener.finalizePaymentWithLoyaltyCard();
                }
            }
        }
    }

    /**
     * Success prints the cash-in receipt unless isOldTransactionNotUpdated is true for the
     * transaction. It then adds the amount to the cached balance, notifies and audits, and finally
     * passes the record back so the next stored update can proceed. Failure stores the transaction
     * for retry.
     */
    private void processIncreaseCardBalance(boolean ok, String errorMessage, LoyaltyBalanceToUpdate balanceToUpdate) {
        if (ok) {
            if (!loyaltyBalanceUpdater.isOldTransactionNotUpdated(balanceToUpdate.transactionId)) {
                listener.startCashInPrintProcess();
            }

            // The cached balance is adjusted only when the amount, the current card and its
            // balance are all non-null.
            if ((balanceToUpdate.amount != null) && (getCurrentLoyaltyCard() != null) && (getCurrentLoyaltyCard().getBalance() != null)) {
                getCurrentLoyaltyCard().setBalance(getCurrentLoyaltyCard().getBalance().add(balanceToUpdate.amount));
            }

            if (kioskSaleListener != null && getCurrentLoyaltyCard() != null) {
                kioskSaleListener.onLoyaltyCardBalanceIncreased(getCurrentLoyaltyCard(), getCurrentLoyaltyCard().getAmountToAddToBalance());
            }

            globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASED", " amount: " + DecimalUtils.getAmountAsString(balanceToUpdate.amount, 2, true));

            loyaltyBalanceUpdater.continueWithNextBalanceToUpdate(balanceToUpdate);

        } else {
            globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASE FAILED", errorMessage);

            // Transaction data returned with the failure is stored for retry when it has an id. A
            // record is never stored twice when isOldTransactionNotUpdated already reports it.
            if (balanceToUpdate != null && balanceToUpdate.transactionId != null) {
                if (!loyaltyBalanceUpdater.isOldTransactionNotUpdated(balanceToUpdate.transactionId)) {
                    loyaltyBalanceUpdater.saveBalanceForLater(balanceToUpdate);
                    globalAuditManager.audit("LOYALTY - SAVE FOR TRY LATER", "Increase balance transaction is saved to try update later");
                }
            } else if (cashTransactionController.getCurrentDocument() != null) {
                LoyaltyBalanceToUpdate loyaltyBalanceToUpdate = new LoyaltyBalanceToUpdate();
                loyaltyBalanceToUpdate.transactionId = cashTransactionController.getCurrentDocument().getHeader().getDocumentId();
                LoyaltyCard increasedCard = cashTransactionController.getCurrentLoyaltyCard() != null ? cashTransactionController.getCurrentLoyaltyCard() : getCurrentLoyaltyCard();
                loyaltyBalanceToUpdate.cardId = increasedCard.getAlias();
                loyaltyBalanceToUpdate.customerId = increasedCard.getCustomerId();
                loyaltyBalanceToUpdate.amount = cashTransactionController.getCurrentDocument().getHeader().getNetAmount();

                if (!loyaltyBalanceUpdater.isOldTransactionNotUpdated(loyaltyBalanceToUpdate.transactionId)) {
                    loyaltyBalanceUpdater.saveBalanceForLater(loyaltyBalanceToUpdate);
                    globalAuditManager.audit("LOYALTY - SAVE FOR TRY LATER", "Increase balance transaction is saved to try update later");
                }
            } else {
                globalAuditManager.audit("LOYALTY - EXCEPTION", "Increase balance failed. Can t save for retry later. transaction info not returned");
            }

            kioskSaleListener.onLoyaltyCardBalanceIncreaseFailed("External loyalty module: " + errorMessage);
        }
    }

    /**
     * On failure the load error is reported. On success prerequisites are checked for a real card,
     * and the card is then applied or held back depending on its price list.
     */
    private void processGetCardData(boolean ok, LoyaltyCard loyaltyCard, String errorMessage) {
        if (!ok) {
            globalAuditManager.audit("LOYALTY - CANCELED ", "External module has canceled the operation."
                    + (errorMessage != null ? errorMessage : ""));
            kioskSaleListener.onLoyaltyCardLoadError(errorMessage);

        } else {
            if (loyaltyCard != null) {
                loyaltyPrerequisites.checkForPrerequisites();
            }

            // Self-checkout licenses apply immediately and skip the price-list check. A null card
            // then does nothing and reports no error.
            if (configuration.isSelfCheckoutLicense()) {
                applyLoyaltyCard(loyaltyCard);
                return;
            }

            if (loyaltyCard != null) {
                // Only a price list the product loader knows can exclude products. An unknown list
                // is applied directly. A known list that misses some sale products parks the card
                // and asks the sale listener to confirm.
                if (productLoader.existsPriceList(loyaltyCard.getPriceListId())) {
                    if (documentEditor.areAllProductsInPriceList(loyaltyCard.getPriceListId())) {
                        applyLoyaltyCard(loyaltyCard);
                    } else {
                        this.loyaltyCardToAssign = loyaltyCard;
                        kioskSaleListener.onLoyaltyCardNotAllProductsOnPriceList();
                    }
                } else {
                    applyLoyaltyCard(loyaltyCard);
                }

            } else {
                globalAuditManager.audit("LOYALTY - ERROR ", "Card not valid. " + (errorMessage != null ? errorMessage : ""));
                kioskSaleListener.onLoyaltyCardLoadError(errorMessage);
            }
        }
    }

    //*************************    implements OnLoyaltyCardServiceListener    ************************
    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
        // Only reports the loaded card together with the stored dialog choice. Applying it is left
        // to the sale listener.
        isLoadingLoyaltyCard = false;
        if (kioskSaleListener != null) {
            kioskSaleListener.onLoyaltyCardLoaded(loyaltyCard, shouldShowLoyaltyDialog);
        }
    }

    /**
     * Replies arriving while the increasing flag is off are ignored. The flag is cleared before
     * anything else, so a reply with a null card just closes the operation.
     */
    @Override
    public void onLoyaltyCardBalanceUpdated(boolean saved, LoyaltyCard loyaltyCard, double updatedAmount, UUID transactionId) {
        if (isIncreasingLoyaltyCardBalance) {
            isIncreasingLoyaltyCardBalance = false;
            BigDecimal amountToAdd = BigDecimal.valueOf(updatedAmount);
            if (loyaltyCard != null) {

                if (saved) {
                    // Saved: the cached balance grows by the updated amount. On non-horizontal
                    // kiosks the card is also made current and rewritten into the document.
                    loyaltyCard.setBalance(loyaltyCard.getBalance().add(amountToAdd));
                    if (!configuration.isKioskHorizontal(ScreenHelper.isHorizontal)) {
                        setCurrentLoyaltyCard(loyaltyCard);
                        defineLoyaltyCardToCurrentDocument(loyaltyCard);
                    }
                    if (kioskSaleListener != null) {
                        kioskSaleListener.onLoyaltyCardBalanceIncreased(loyaltyCard, amountToAdd);
                    }

                    LoyaltyBalanceToUpdate loyaltyBalanceToUpdate = new LoyaltyBalanceToUpdate();
                    loyaltyBalanceToUpdate.transactionId = transactionId;

                    // A confirmed transaction that was stored for retry has its stored record
                    // deleted.
                    if (loyaltyBalanceUpdater.isOldTransactionNotUpdated(transactionId)) {
                        loyaltyBalanceUpdater.deleteUpdatedBalance(loyaltyBalanceToUpdate);
                    }

                } else {
                    // Not saved: a retry record is built with a serialized copy of the card. If
                    // serialization throws, the backup is null and the error is audited. A
                    // transaction already stored only restarts the updater's timer instead of
                    // being saved again.
                    LoyaltyBalanceToUpdate loyaltyBalanceToUpdate = new LoyaltyBalanceToUpdate();
                    loyaltyBalanceToUpdate.transactionId = transactionId;
                    loyaltyBalanceToUpdate.cardId = loyaltyCard.getAlias();
                    loyaltyBalanceToUpdate.customerId = loyaltyCard.getCustomerId();
                    loyaltyBalanceToUpdate.amount = amountToAdd;
                    try {
                        loyaltyBalanceToUpdate.loyaltyCardBackup = loyaltyCard.serialize();
                    } catch (Exception ex) {
                        loyaltyBalanceToUpdate.loyaltyCardBackup = null;
                        globalAuditManager.audit("LOYALTY - SERIALIZATION ERROR",
                                "Failed to serialize loyalty card for transaction " + loyaltyBalanceToUpdate.transactionId + ": " + ex.getMessage());
                    }

                    if (!loyaltyBalanceUpdater.isOldTransactionNotUpdated(loyaltyBalanceToUpdate.transactionId)) {
                        loyaltyBalanceUpdater.saveBalanceForLater(loyaltyBalanceToUpdate);
                        globalAuditManager.audit("LOYALTY - SAVE FOR TRY LATER", "Increase balance transaction is saved to try update later");
                    } else {
                        loyaltyBalanceUpdater.launchTimer();
                    }
                }
            }
        }
    }

    @Override
    public void onLoyaltyCardBalanceSpent(boolean OK, LoyaltyCard loyaltyCard, double amountSpent, String errorMessage) {
        // Failure is reported as a connection failure using the stored action code, which is reset
        // to 0. The current card is removed from the manager and the document. On a horizontal
        // kiosk with a positive amount, payment lines are cleared.
        if (!OK) {
            isCheckingLoyaltyCardServiceConnection = false;
            int kioskActionCode = actionAfterCheckConnection;
            actionAfterCheckConnection = 0;

            deleteCurrentLoyaltyCard();

            if (configuration.isKioskHorizontal(ScreenHelper.isHorizontal) && amountSpent > 0) {
                getCurrentDocument().getPaymentMeans().clearAll();
            }

            if (kioskSaleListener != null) {
                kioskSaleListener.onLoyaltyServiceConnectionFailed(kioskActionCode, MsgCloud.getMessage("LoyaltyServiceNotAvailable"));
            }

        } else {
            BigDecimal amountToSpend = BigDecimal.valueOf(amountSpent);

            // Outside self-checkout and R kiosk licenses, the spent amount is deducted and the
            // card is made current and rewritten into the document.
            if (!configuration.isSelfCheckoutLicense() && !configuration.isRKioskLicense()) {
                loyaltyCard.setBalance(loyaltyCard.getBalance().subtract(amountToSpend));
                setCurrentLoyaltyCard(loyaltyCard);
                defineLoyaltyCardToCurrentDocument(loyaltyCard);
            }
            // On a horizontal kiosk where the spent amount differs from the net amount, the
            // balance is reduced by the spent amount in this step as well. Example: spending 10
            // against a net of 25 runs this step.
            if (configuration.isKioskHorizontal(ScreenHelper.isHorizontal) && amountToSpend.compareTo(getCurrentDocument().getHeader().getNetAmount()) != 0) {
                loyaltyCard.setBalance(loyaltyCard.getBalance().subtract(amountToSpend));
            }

            if (kioskSaleListener != null) {
                kioskSaleListener.onLoyaltyCardSpendBalanceOK(loyaltyCard, amountToSpend);
            }
        }
    }

    @Override
    public void onConnectionHasChecked(int kioskActionCode) {
        // The code received is the one passed to checkConnection, so the sale listener can resume
        // the action it had queued.
        isCheckingLoyaltyCardServiceConnection = false;

        if (kioskSaleListener != null) {
            kioskSaleListener.onLoyaltyServiceConnectionCheckedOK(kioskActionCode);
        }
    }

    //*********************    implements ExternalModuleCallback    **************************
    @Override
    public void onExternalModuleResult(ExternalModule externalModule, int actionCode, int resultCode, boolean ok, Object result, String errorMessage, GuiceActivity mainActivity) {
        // 1002 is the loyalty module type
        if (externalModule.moduleType == 1002) {
            handleLoyaltyResult(actionCode, ok, result, errorMessage);
        }
    }

    //**************************    implements OnCustomersServiceListener    *********************************
    @Override
    public void onCustomerLoaded(Customer customer) {
        documentEditor.setCustomer(customer);

        boolean cardUpdated = true;
        // Attached to the current card only when the ids match. A mismatch, or no current card, is
        // reported as a plain customer load and the applying flag is left as it was.
        if (getCurrentLoyaltyCard() != null && getCurrentLoyaltyCard().getCustomerId() == customer.customerId) {
            getCurrentLoyaltyCard().setCustomer(customer);
        } else {
            cardUpdated = false; // only notify the card as applied when it belongs to the loaded customer
        }

        // A default price list id of 0 or less keeps the document's current price list.
        if (customer.getDefaultPriceListId() > 0) {
            documentEditor.changePriceList(customer.getDefaultPriceListId());
        }

        if (customer.applyLinkedTax) {
            listener.applyLinkedTaxes();
        }

        if (customer.discountReasonId > 0) {
            kioskSaleListener.applyPromotionsAndDiscounts(customer.discountReasonId);
        }

        // A match clears the applying flag, but reports the card as applied only if
        // applyLoyaltyCard asked for notification.
        if (cardUpdated) {
            setApplyingLoyaltyCard(false);
            if (shouldNotifyApply)
                kioskSaleListener.onLoyaltyCardApplied(getCurrentLoyaltyCard());
        } else {
            kioskSaleListener.onCustomerLoaded(customer);
        }
    }

    @Override
    public void onError(String errorKey, StackTraceElement[] stack, ServiceErrorType errorType, String errorMessage) {
        listener.onError(errorKey, stack, errorType, errorMessage);
    }

    /**
     * Implemented by the owner. It supplies the payment mode that processSpendCardBalance branches
     * on and the cash transaction type that selects the cash-in code. It also finalizes card
     * payments and starts cash-in printing.
     */
    public interface OnKioskLoyaltyCardManagerListener {
        void applyLinkedTaxes();

        void changePriceListOfProductLoader(int priceListId);

        void finalizePaymentWithLoyaltyCard();

        void startCashInPrintProcess();

        void onError(String errorKey, StackTraceElement[] stack, ServiceErrorType errorType, String message);

        void setPriceList(int priceListId);

        KioskSaleController.CashTransactionType getCashTransactionType();

        int getCurrentPaymentMode();
    }
}
