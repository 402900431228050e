package icg.android.database.models.cost;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudRequest;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.cost.OrderPrice;

import javax.inject.Inject;

/**
 * Asks the cloud for the costs of the products: the last cost of a product size, and the price
 * (with the provider and its discount) a product size is ordered at for a price list.
 */
public class CostLoader {

    private static final String RESOURCE = "costs";

    private final IConfiguration configuration;
    private OnCostLoaderListener listener;

    @Inject
    public CostLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnCostEditorListener(OnCostLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Loads on a worker thread the cost of the product size; onProductSizeCostLoaded follows.
     */
    public void getCost(final int productId, final int productSizeId) {
        new Thread(() -> {
            try {
                Cost cost = loadProductSizeCost(productId, productSizeId);
                if (listener != null)
                    listener.onProductSizeCostLoaded(cost);
            } catch (Exception e) {
                if (listener != null)
                    listener.onCostLoaderException(e);
            }
        }).start();
    }

    /**
     * Loads on a worker thread the order price of the product size; onOrderPriceLoaded follows.
     */
    public void getOrderPrice(final int productId, final int productSizeId, final int priceListId) {
        new Thread(() -> {
            try {
                OrderPrice orderPrice = loadOrderPrice(productId, productSizeId, priceListId);
                if (listener != null)
                    listener.onOrderPriceLoaded(orderPrice);
            } catch (Exception e) {
                if (listener != null)
                    listener.onCostLoaderException(e);
            }
        }).start();
    }

    /**
     * The order price of the product size, on the caller's thread; null when it cannot be had.
     */
    public OrderPrice getOrderPriceSync(int productId, int productSizeId, int priceListId) {
        try {
            return loadOrderPrice(productId, productSizeId, priceListId);
        } catch (Exception e) {
            return null;
        }
    }

    private Cost loadProductSizeCost(int productId, int productSizeId) throws Exception {
        Cost cost = CloudRequest.load(configuration.getLocalConfiguration(), Cost.class, RESOURCE, "loadProductSizeCost",
                "productId", productId, "productSizeId", productSizeId);
        return cost == null ? new Cost() : cost;
    }

    private OrderPrice loadOrderPrice(int productId, int productSizeId, int priceListId) throws Exception {
        return CloudRequest.load(configuration.getLocalConfiguration(), OrderPrice.class, RESOURCE, "loadOrderPrice",
                "productId", productId, "productSizeId", productSizeId, "priceListId", priceListId);
    }
}
