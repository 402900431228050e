package icg.android.database.models.total;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Pays with voucher (gift) cards and sells them, through the cloud loyalty service: checks that
 * a card exists, validates it for a payment, spends from and refunds to its balance, and creates
 * new voucher cards. The answers come through OnVoucherManagerListener, on a worker thread. The
 * movements are kept with the id of the document they pay.
 */
public class VoucherManager implements OnLoyaltyCardServiceListener {

    /**
     * Codes of onVoucherCardValidated when a card cannot be used.
     */
    private static final int CARD_NOT_FOUND = 1;
    private static final int CARD_EXPIRED = 2;
    private static final int NOT_ENOUGH_BALANCE = 3;
    private static final int CARD_NOT_VALID = 4;

    private final IConfiguration configuration;
    private final User user;
    private OnVoucherManagerListener listener;
    private volatile String aliasAsked;

    /**
     * Set by the totalization screen while it waits for a voucher card to be read.
     */
    public boolean isReadingVoucher = false;

    @Inject
    public VoucherManager(IConfiguration configuration, User user) {
        this.configuration = configuration;
        this.user = user;
    }

    public void setOnVoucherManagerListener(OnVoucherManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Answers onVoucherCardExists(true, alias, exists, null), or (false, alias, false, message)
     * when the cloud could not be asked.
     */
    public void existsLoyaltyCardAlias(String alias) {
        aliasAsked = alias;
        getService().existsLoyaltyCardAlias(alias);
    }

    /**
     * Loads the card and checks it can be used for the action: it must exist, not be expired, be
     * valid and, to be spent from, have a balance (or a credit limit).
     */
    public void validateVoucherCard(String alias, VoucherAction action) {
        new Thread(() -> {
            LoyaltyCard card = getService().loadLoyaltyCardSync(alias);
            if (listener == null)
                return;
            if (card == null)
                listener.onVoucherCardValidated(false, action, null, MsgCloud.getMessage("CardNotRegistered"), CARD_NOT_FOUND);
            else if (card.isExpired())
                listener.onVoucherCardValidated(false, action, card, MsgCloud.getMessage("ExpiredCard"), CARD_EXPIRED);
            else if (!card.isValid())
                listener.onVoucherCardValidated(false, action, card, MsgCloud.getMessage("InvalidCard"), CARD_NOT_VALID);
            else if (action == VoucherAction.SPEND_AMOUNT && !hasBalance(card))
                listener.onVoucherCardValidated(false, action, card, MsgCloud.getMessage("NotEnoughMoney") + "\n\n" + MsgCloud.getMessage("CurrentBalanceIs") + " " + card.getBalance(), NOT_ENOUGH_BALANCE);
            else
                listener.onVoucherCardValidated(true, action, card, null, 0);
        }).start();
    }

    private static boolean hasBalance(LoyaltyCard card) {
        if (card.getBalance() != null && card.getBalance().compareTo(BigDecimal.ZERO) > 0)
            return true;
        LoyaltyCardType type = card.getLoyaltyCardType();
        return type != null && type.hasCreditLimitAmount();
    }

    /**
     * Takes the amount from the card's balance; onVoucherCardBalanceSpent answers.
     */
    public void spendAmount(UUID documentId, BigDecimal amount, LoyaltyCard card) {
        getService().spendLoyaltyCardBalance(getCompanyId(), user.getSellerId(), documentId, amount.doubleValue(), getShopId(), now(), card, true);
    }

    /**
     * Gives the amount back to the card's balance; onVoucherCardBalanceRefund answers.
     */
    public void refundAmount(UUID documentId, BigDecimal amount, LoyaltyCard card) {
        new Thread(() -> {
            boolean refunded = refundAmountSync(documentId, amount, card);
            if (listener != null)
                listener.onVoucherCardBalanceRefund(refunded, card, amount, refunded ? null : MsgCloud.getMessage("NetworkUnreachable"));
        }).start();
    }

    /**
     * Gives the amount of a voucher payment back to the card.
     */
    public void refundAmount(UUID documentId, DocumentPaymentMean paymentMean, BigDecimal amount, LoyaltyCard card) {
        refundAmount(documentId, amount, card);
    }

    public boolean refundAmountSync(UUID documentId, BigDecimal amount, LoyaltyCard card) {
        return getService().refundLoyaltyCardBalanceSync(getCompanyId(), user.getSellerId(), documentId, amount.doubleValue(), getShopId(), 1, now());
    }

    /**
     * Gives a voucher payment (the VIP table payment) back to its card; true when it was.
     */
    public boolean refundAmountSync(DocumentPaymentMean paymentMean) {
        return getService().refundLoyaltyCardBalanceSync(getCompanyId(), user.getSellerId(), paymentMean.getDocumentId(), paymentMean.getAmount().doubleValue(), getShopId(), 1, now());
    }

    /**
     * Gives the points of a returned line back to the card; true when they were.
     */
    public boolean refundLoyaltyCardPointsSync(UUID documentId, LoyaltyCard card, double points) {
        return getService().refundLoyaltyCardPointsSync(user.getSellerId(), points, documentId, now(), card);
    }

    /**
     * A new voucher card with the alias, of the company's gift card type, holding the amount sold;
     * onVoucherCardCreated answers with the card.
     */
    public void createVoucherCard(int sellerId, UUID documentId, int documentCurrencyId, int paymentCurrencyId, BigDecimal amount, String alias) {
        new Thread(() -> {
            LoyaltyCardService service = getService();
            LoyaltyCard card = new LoyaltyCard();
            card.setAlias(alias);
            card.setCurrencyId(paymentCurrencyId > 0 ? paymentCurrencyId : documentCurrencyId);
            card.setIsValid(true);
            LoyaltyCardType giftCardType = service.loadGiftCardTypeSync();
            if (giftCardType != null) {
                card.setLoyaltyCardType(giftCardType);
                card.setLoyaltyCardTypeId(giftCardType.getCardTypeId());
            }
            LoyaltyCard created = service.createLoyaltyCardSync(getCompanyId(), getShopId(), documentId, sellerId, 1, amount.doubleValue(), card);
            if (created != null && created.getBalance() == null)
                created.setBalance(amount);
            if (listener != null)
                listener.onVoucherCardCreated(created != null, created != null ? created : card, created != null ? null : MsgCloud.getMessage("NetworkUnreachable"));
        }).start();
    }

    // ------------------------------------------------------------------------------------------
    // answers of the loyalty service

    @Override
    public void onLoyaltyCardAliasExists(String alias, boolean exists) {
        if (listener != null)
            listener.onVoucherCardExists(true, alias, exists, null);
    }

    @Override
    public void onLoyaltyCardBalanceSpent(boolean spent, LoyaltyCard loyaltyCard, double amount, String errorMessage) {
        if (listener != null)
            listener.onVoucherCardBalanceSpent(spent, loyaltyCard, BigDecimal.valueOf(amount), errorMessage);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null && "existsLoyaltyCardAlias".equals(method))
            listener.onVoucherCardExists(false, aliasAsked, false, message);
    }

    // ------------------------------------------------------------------------------------------

    private LoyaltyCardService getService() {
        LoyaltyCardService service = new LoyaltyCardService(configuration.getLocalConfiguration());
        service.setOnLoyaltyCardServiceListener(this);
        return service;
    }

    private int getCompanyId() {
        return configuration.getLocalConfiguration().customerId;
    }

    private int getShopId() {
        return configuration.getShop().shopId;
    }

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }
}
