/*
 * Asks the cloud loyalty card service for a card by alias, a customer's cards and vouchers, the
 * shop's card types and the gift card type. It passes the service's callbacks on to the listener
 * as its own events. The alias of the card being loaded is kept from loadLoyaltyCard until its
 * answer, so a miss can be reported with that alias. The card types received last stay in one
 * list, which getLoyaltyCardTypes exposes.
 */
package icg.android.database.models.loyalty.management;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads the loyalty cards (and the gift cards and vouchers, which are loyalty cards too) from the
 * cloud, and keeps the card types of the shop once loaded.
 */
public class LoyaltyCardLoader implements OnLoyaltyCardServiceListener {

    private final IConfiguration configuration;
    private final List<LoyaltyCardType> loyaltyCardTypes = new ArrayList<>();
    private OnLoyaltyCardLoaderListener listener;
    /**
     * Volatile so the callback sees the alias the caller stored. It holds one alias at a time and
     * is cleared when the answer or a card error arrives.
     */
    private volatile String aliasBeingLoaded = null;

    @Inject
    public LoyaltyCardLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnLoyaltyCardLoaderListener(OnLoyaltyCardLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Each request gets a new service that reports back to this loader, so every answer comes
     * through the overridden callbacks below.
     */
    private LoyaltyCardService newService() {
        LoyaltyCardService service = new LoyaltyCardService(configuration.getLocalConfiguration());
        service.setOnLoyaltyCardServiceListener(this);
        return service;
    }

    /**
     * The card types of the shop loaded last; loadShopLoyaltyCardTypes fills it.
     */
    public List<LoyaltyCardType> getLoyaltyCardTypes() {
        // The live list, not a copy: onLoyaltyCardTypesList clears and refills this same instance,
        // so callers see later loads. It is empty until the first answer.
        return loyaltyCardTypes;
    }

    public void loadShopLoyaltyCardTypes() {
        newService().loadShopLoyaltyCardTypes();
    }

    /**
     * The listener hears onLoyaltyCardLoaded, or onLoyaltyCardNotExist when no card has that
     * alias.
     */
    public void loadLoyaltyCard(String alias) {
        // The alias is stored before the request starts, so it is already there when the answer
        // comes.
        aliasBeingLoaded = alias;
        newService().loadLoyaltyCardByAlias(alias);
    }

    /**
     * Null when no card has that alias or the cloud cannot be reached.
     */
    public LoyaltyCard loadLoyaltyCardSync(String alias) {
        if (alias == null || alias.isEmpty()) return null;
        return newService().loadLoyaltyCardSync(alias);
    }

    public LoyaltyCardType loadGiftCardTypeSync() {
        return newService().loadGiftCardTypeSync();
    }

    public void loadCustomerLoyaltyCards(int customerId) {
        newService().loadCustomerLoyaltyCards(customerId);
    }

    public void loadCustomerVouchers(int customerId) {
        newService().loadCustomerVouchers(customerId);
    }

    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
        // The alias is read and then cleared, so each answer uses it once. A null card means no
        // card has that alias, and the listener is told with the alias asked for.
        String alias = aliasBeingLoaded;
        aliasBeingLoaded = null;
        if (listener == null) return;
        if (loyaltyCard == null)
            listener.onLoyaltyCardNotExist(alias);
        else
            listener.onLoyaltyCardLoaded(loyaltyCard);
    }

    @Override
    public void onLoyaltyCardTypesList(List<LoyaltyCardType> types) {
        // The list is replaced, not merged: the old types go, and a null answer leaves it empty.
        // The listener then gets the kept list, not the one received.
        synchronized (loyaltyCardTypes) {
            loyaltyCardTypes.clear();
            if (types != null) loyaltyCardTypes.addAll(types);
        }
        if (listener != null) listener.onLoyaltyCardTypesLoaded(loyaltyCardTypes);
    }

    @Override
    public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards) {
        // A null list from the service becomes an empty one, so the listener never gets null.
        if (listener != null) listener.onLoyaltyCardListLoaded(loyaltyCards == null ? new ArrayList<>() : loyaltyCards);
    }

    /**
     * The same null handling applies to the other list answer, which the listener hears as
     * onLoyaltyCardsLoaded.
     */
    @Override
    public void onLoyaltyCardsListLoaded(List<LoyaltyCard> loyaltyCards) {
        if (listener != null) listener.onLoyaltyCardsLoaded(loyaltyCards == null ? new ArrayList<>() : loyaltyCards);
    }

    @Override
    public void onLoyaltyCardError() {
        // A failed card load also clears the pending alias.
        aliasBeingLoaded = null;
        if (listener != null) listener.onLoyaltyCardError();
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null) listener.onError(message, stackTrace, type, method);
    }
}
