package icg.android.database.services.cloud.other;

/**
 * The terminal-side kitchen screen service as the kitchen screen senders see it: it carries the
 * shop and the cloud database (customer) the orders sent to the screens belong to.
 */
public interface IKitchenScreenService {

    void setShopId(int shopId);

    int getShopId();

    void setDatabaseId(int databaseId);

    int getDatabaseId();
}
