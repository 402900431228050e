package icg.android.database.models.saleOnHold;

/**
 * Told the next free alias of the hub, with the reason when there is none.
 */
public interface AliasHubProxyListener {

    void onNextAliasLoaded(boolean success, String nextAlias, String errorMessage);
}
