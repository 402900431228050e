package icg.android.database.models.modules;

/**
 * Module 23: the shop's own e-commerce web. Its address may hold {ShopId}, {PosId} and
 * {CustomerId}, replaced by the values of the terminal that opens it.
 */
public class CustomWeb {

    private final String url;

    public CustomWeb(String url) {
        this.url = url == null ? "" : url;
    }

    public String getURL(int shopId, int posId, int customerId) {
        return url.replace("{ShopId}", String.valueOf(shopId))
                .replace("{PosId}", String.valueOf(posId))
                .replace("{CustomerId}", String.valueOf(customerId));
    }
}
