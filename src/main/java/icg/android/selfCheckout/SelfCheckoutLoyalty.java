package icg.android.selfCheckout;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.loyalty.LoyaltyCard;

import javax.inject.Inject;

/**
 * The cloud loyalty program at the self-checkout: a code read is looked up as a card. The card
 * (null when the code is no card) or a lost connection goes to the listener.
 */
public class SelfCheckoutLoyalty implements OnLoyaltyCardServiceListener {

    public interface SelfCheckoutLoyaltyListener {
        void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard);

        void onCloudConnectionLost();
    }

    private final IConfiguration configuration;
    private SelfCheckoutLoyaltyListener listener;

    @Inject
    public SelfCheckoutLoyalty(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setListener(SelfCheckoutLoyaltyListener listener) {
        this.listener = listener;
    }

    public void loadLoyaltyCard(String cardNumber) {
        LoyaltyCardService service = new LoyaltyCardService(configuration.getLocalConfiguration());
        service.setOnLoyaltyCardServiceListener(this);
        service.loadLoyaltyCardByAlias(cardNumber);
    }

    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
        if (listener != null)
            listener.onLoyaltyCardLoaded(loyaltyCard);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null)
            listener.onCloudConnectionLost();
    }
}
