package icg.android.database.models.document.productSearch;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnProductBatchSearchListener;

import javax.inject.Inject;

/**
 * Loads from the cloud the batches of a product size in a store, for choosing the batch of a
 * line; they come through the OnProductBatchSearchListener.
 */
public class ProductBatchSearch {

    private final IConfiguration configuration;
    private OnProductBatchSearchListener listener;

    @Inject
    public ProductBatchSearch(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnProductBatchSearchListener(OnProductBatchSearchListener listener) {
        this.listener = listener;
    }

    /**
     * isSaleScreen gives only the batches that can be sold (with stock, not expired).
     */
    public void loadProductBatches(int productId, int productSizeId, int storeId, boolean isSaleScreen) {
        ProductsService service = new ProductsService(configuration.getLocalConfiguration());
        service.setOnProductBatchSearchListener(listener);
        service.getProductBatches(productId, productSizeId, storeId, isSaleScreen);
    }
}
