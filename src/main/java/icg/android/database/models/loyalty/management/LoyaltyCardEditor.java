package icg.android.database.models.loyalty.management;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Creates loyalty cards in the cloud and changes their customer and points. The points of a sale
 * or of a gift move with the sale's document id as the movement id, so a movement is not counted
 * twice. The sync calls block the caller and answer whether the cloud took the change.
 */
public class LoyaltyCardEditor implements OnLoyaltyCardServiceListener {

    private final IConfiguration configuration;
    private final User user;
    private OnLoyaltyCardEditorListener listener;
    private LoyaltyCard currentLoyaltyCard;

    @Inject
    public LoyaltyCardEditor(IConfiguration configuration, User user) {
        this.configuration = configuration;
        this.user = user;
    }

    public void setOnLoyaltyCardEditorListener(OnLoyaltyCardEditorListener listener) {
        this.listener = listener;
    }

    private LoyaltyCardService newService() {
        LoyaltyCardService service = new LoyaltyCardService(configuration.getLocalConfiguration());
        service.setOnLoyaltyCardServiceListener(this);
        return service;
    }

    private int getCompanyId() {
        return configuration.getLocalConfiguration().customerId;
    }

    private int getShopId() {
        return configuration.getShop() == null ? 0 : configuration.getShop().shopId;
    }

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    public LoyaltyCard getCurrentLoyaltyCard() {
        return currentLoyaltyCard;
    }

    public void setCurrentLoyaltyCard(LoyaltyCard loyaltyCard) {
        currentLoyaltyCard = loyaltyCard;
    }

    /**
     * A new card with that alias and type, for the customer when customerId is positive.
     */
    public void createNewLoyaltyCard(int customerId, String customerName, String alias, LoyaltyCardType loyaltyCardType) {
        LoyaltyCard card = new LoyaltyCard();
        card.setAlias(alias);
        if (customerId > 0) {
            card.setCustomerId(customerId);
            card.setCustomerName(customerName);
        }
        if (loyaltyCardType != null) {
            card.setLoyaltyCardType(loyaltyCardType);
            card.setLoyaltyCardTypeId(loyaltyCardType.getCardTypeId());
            card.setLoyaltyCardTypeName(loyaltyCardType.getDescription());
        }
        card.setBalance(BigDecimal.ZERO);
        card.setPoints(BigDecimal.ZERO);
        currentLoyaltyCard = card;
    }

    /**
     * Creates the current card in the cloud; the listener hears onLoyaltyCardSaved.
     */
    public void saveCurrentLoyaltyCard() {
        if (currentLoyaltyCard == null) return;
        newService().createLoyaltyCard(getCompanyId(), getShopId(), UUID.randomUUID(), user.getSellerId(), 0, currentLoyaltyCard);
    }

    /**
     * Creates the current card in the cloud; the card with its new id, or null when it failed.
     */
    public LoyaltyCard saveNewLoyaltyCardSync() {
        if (currentLoyaltyCard == null) return null;
        return newService().createLoyaltyCardSync(getCompanyId(), getShopId(), UUID.randomUUID(), user.getSellerId(), 1, 0, currentLoyaltyCard);
    }

    public void updateLoyaltyCardCustomer(LoyaltyCard loyaltyCard) {
        if (loyaltyCard == null) return;
        newService().setLoyaltyCardCustomer(loyaltyCard);
    }

    /**
     * Sets in the cloud the points the card holds after the sale.
     */
    public void addSalePoints(UUID documentId, LoyaltyCard card) {
        if (card == null) return;
        newService().updateLoyaltyCardPoints(user.getSellerId(), getPoints(card), documentId, now(), card.getCustomerId() <= 0, card);
    }

    public boolean addSalePointsSync(UUID documentId, LoyaltyCard card, double points) {
        if (card == null) return false;
        double total = getPoints(card) + points;
        boolean saved = newService().updateLoyaltyCardPointsSync(user.getSellerId(), total, documentId, now(), card.getCustomerId() <= 0, card);
        if (saved) card.setPoints(BigDecimal.valueOf(total));
        return saved;
    }

    /**
     * Sets in the cloud the points the card holds after the gift was taken.
     */
    public void changePointsByGift(UUID documentId, LoyaltyCard card) {
        if (card == null) return;
        newService().updateLoyaltyCardPoints(user.getSellerId(), getPoints(card), documentId, now(), card.getCustomerId() <= 0, card);
    }

    public boolean changePointsByGiftSync(UUID documentId, LoyaltyCard card, double points) {
        if (card == null) return false;
        double total = getPoints(card) - points;
        boolean saved = newService().updateLoyaltyCardPointsSync(user.getSellerId(), total, documentId, now(), card.getCustomerId() <= 0, card);
        if (saved) card.setPoints(BigDecimal.valueOf(total));
        return saved;
    }

    private static double getPoints(LoyaltyCard card) {
        return card.getPoints() == null ? 0 : card.getPoints().doubleValue();
    }

    @Override
    public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
        currentLoyaltyCard = loyaltyCard;
        if (listener != null) listener.onLoyaltyCardSaved(loyaltyCard);
    }

    @Override
    public void onLoyaltyCardAliasExists(String alias, boolean exists) {
        if (listener != null) listener.onLoyaltyCardAliasExists(alias, exists);
    }

    @Override
    public void onLoyaltyCardBalanceUpdated(boolean saved, LoyaltyCard loyaltyCard, double amount, UUID movementId) {
        if (saved && listener != null) listener.onLoyaltyCardBalanceIncremented(loyaltyCard, amount);
    }

    @Override
    public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double points) {
        if (listener != null) listener.onLoyaltyCardPointsUpdated(loyaltyCard, points);
    }

    @Override
    public void onConnectionHasChecked(int requestId) {
        if (listener != null) listener.onConnectionHasChecked(requestId);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null) listener.onError(message, stackTrace, type, method);
    }
}
