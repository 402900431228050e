package icg.android.database.models.loyalty.giftCard;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.currency.DaoCurrency;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Gift cards: a card read is looked up in the cloud; a card not registered can be created as a
 * gift card with the amount of a payment as its balance, a registered one gets the amount added to
 * its balance, and a balance can be spent from a card. Each step answers the listener.
 */
public class GiftCardController implements OnLoyaltyCardServiceListener {

    private final IConfiguration configuration;
    private final User user;
    private final DaoCurrency daoCurrency;
    private final LoyaltyCardService loyaltyCardService;
    private OnGiftCardControllerListener listener;

    private String registeredCardAlias;
    private LoyaltyCard loyaltyCard;
    private boolean isCreateNewGiftCard = false;
    private boolean isCardAliasExistenceValidated = false;
    private boolean isCreatingOrUpdatingBalanceInProgress = false;

    @Inject
    public GiftCardController(IConfiguration configuration, User user, DaoCurrency daoCurrency) {
        this.configuration = configuration;
        this.user = user;
        this.daoCurrency = daoCurrency;
        this.loyaltyCardService = new LoyaltyCardService(configuration.getLocalConfiguration());
        this.loyaltyCardService.setOnLoyaltyCardServiceListener(this);
    }

    public void setOnGiftCardControllerListener(OnGiftCardControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Forgets the card read, so another one can be read.
     */
    public void resetRegisteredCardAlias() {
        registeredCardAlias = null;
        loyaltyCard = null;
        isCreateNewGiftCard = false;
        isCardAliasExistenceValidated = false;
        isCreatingOrUpdatingBalanceInProgress = false;
    }

    /**
     * Looks the card up in the cloud; startCardBalanceIncrease follows when it is registered,
     * startGiftCardCreationProcess when it is not.
     */
    public void checkIfCardExists(String cardAlias) {
        resetRegisteredCardAlias();
        registeredCardAlias = cardAlias;
        loyaltyCardService.loadLoyaltyCardByAlias(cardAlias);
    }

    public LoyaltyCard getLoyaltyCard() {
        return loyaltyCard;
    }

    /** True once the card read was found or found missing. */
    public boolean isCardAliasExistenceValidated() {
        return isCardAliasExistenceValidated;
    }

    /** True when the card read is not registered and is to be created. */
    public boolean isCreateNewGiftCard() {
        return isCreateNewGiftCard;
    }

    /** True from a creation or balance load until the cloud confirmed it. */
    public boolean isCreatingOrUpdatingBalanceInProgress() {
        return isCreatingOrUpdatingBalanceInProgress;
    }

    /** True when the card read owes balance (a negative balance). */
    public boolean isThereCardBalancePendingToPay() {
        return loyaltyCard != null && loyaltyCard.getBalance() != null && loyaltyCard.getBalance().signum() < 0;
    }

    /**
     * Creates the card read as a gift card of the customer (none when 0 or less) with the amount of
     * the payment document as its balance; onGiftCardCreated follows.
     */
    public void createNewGiftCard(Document document, int customerId, String customerName) {
        isCreatingOrUpdatingBalanceInProgress = true;
        new Thread(() -> {
            LoyaltyCard card = new LoyaltyCard();
            card.setAlias(registeredCardAlias);
            if (customerId > 0) {
                card.setCustomerId(customerId);
                card.setCustomerName(customerName);
            }
            LoyaltyCardType giftCardType = loyaltyCardService.loadGiftCardTypeSync();
            if (giftCardType != null) {
                card.setLoyaltyCardType(giftCardType);
                card.setLoyaltyCardTypeId(giftCardType.getCardTypeId());
                card.setLoyaltyCardTypeName(giftCardType.getDescription());
            }
            card.setCurrency(document.getHeader().getCurrency());
            card.setBalance(BigDecimal.ZERO);
            card.setPoints(BigDecimal.ZERO);
            loyaltyCardService.createLoyaltyCard(getCompanyId(), getShopId(), document.getHeader().getDocumentId(), user.getSellerId(),
                    getNetAmount(document), card);
        }).start();
    }

    /**
     * Adds the amount of the payment document to the balance of the card read, converted into the
     * card's currency; onCardBalanceLoaded follows.
     */
    public void updateCardBalance(Document document, Currency loyaltyCardCurrency) {
        isCreatingOrUpdatingBalanceInProgress = true;
        double conversionRate = getConversionRate(document.getHeader().getCurrency(), loyaltyCardCurrency);
        loyaltyCardService.updateLoyaltyCardBalance(getCompanyId(), document.getHeader().getDocumentId(), user.getSellerId(), conversionRate,
                new Timestamp(System.currentTimeMillis()), getNetAmount(document), loyaltyCard);
    }

    /**
     * Spends the amount (in the currency cardCurrencyId) from the balance of the card cardId, whose
     * balance is in the currency originCardCurrencyId (0 when it is the same); onCardBalanceSpent
     * follows.
     */
    public void spendLoyaltyCardBalance(Document document, int originCardCurrencyId, int sellerId, int cardId, UUID movementId, double amount,
                                        int cardCurrencyId, Timestamp localTime, LoyaltyCard card) {
        card.setLoyaltyCardId(cardId);
        double exchangeRate = 1;
        try {
            if (originCardCurrencyId > 0 && originCardCurrencyId != cardCurrencyId)
                exchangeRate = getConversionRate(daoCurrency.getCurrency(cardCurrencyId), daoCurrency.getCurrency(originCardCurrencyId));
        } catch (ConnectionException e) {
            if (listener != null)
                listener.onCardBalanceSpent(false, e.getMessage());
            return;
        }
        loyaltyCardService.spendLoyaltyCardBalance(getCompanyId(), sellerId, movementId, amount, getShopId(), exchangeRate, localTime, card, false);
    }

    /**
     * How many units of the target currency one unit of the source currency is worth, from their
     * exchange rates; 1 when either is missing.
     */
    private static double getConversionRate(Currency source, Currency target) {
        if (source == null || target == null || source.currencyId == target.currencyId)
            return 1;
        BigDecimal sourceRate = source.getExchangeRate();
        BigDecimal targetRate = target.getExchangeRate();
        if (sourceRate == null || targetRate == null || sourceRate.signum() <= 0 || targetRate.signum() <= 0)
            return 1;
        return targetRate.doubleValue() / sourceRate.doubleValue();
    }

    private static double getNetAmount(Document document) {
        BigDecimal netAmount = document.getHeader().getNetAmount();
        return netAmount == null ? 0 : netAmount.doubleValue();
    }

    private int getCompanyId() {
        return configuration.getLocalConfiguration().customerId;
    }

    private int getShopId() {
        return configuration.getShop() == null ? 0 : configuration.getShop().shopId;
    }

    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard card) {
        isCardAliasExistenceValidated = true;
        loyaltyCard = card;
        isCreateNewGiftCard = card == null;
        if (listener == null)
            return;
        if (card == null)
            listener.startGiftCardCreationProcess(registeredCardAlias);
        else
            listener.startCardBalanceIncrease(card);
    }

    @Override
    public void onLoyaltyCardSaved(LoyaltyCard card) {
        isCreatingOrUpdatingBalanceInProgress = false;
        loyaltyCard = card;
        if (listener != null)
            listener.onGiftCardCreated(card);
    }

    @Override
    public void onLoyaltyCardBalanceUpdated(boolean saved, LoyaltyCard card, double amount, UUID movementId) {
        if (listener == null)
            return;
        if (saved) {
            isCreatingOrUpdatingBalanceInProgress = false;
            listener.onCardBalanceLoaded(card);
        } else
            listener.onException(MsgCloud.getMessage("CardExceptionOnUpdatingBalance"));
    }

    @Override
    public void onLoyaltyCardBalanceSpent(boolean spent, LoyaltyCard card, double amount, String errorMessage) {
        if (listener != null)
            listener.onCardBalanceSpent(spent, errorMessage == null ? "" : errorMessage);
    }

    /**
     * A creation or balance load that failed stays in progress, so the screen can offer to retry.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null)
            listener.onException(message);
    }
}
