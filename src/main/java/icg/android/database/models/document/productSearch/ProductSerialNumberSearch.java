package icg.android.database.models.document.productSearch;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnProductSerialNumberSearchListener;

import javax.inject.Inject;

/**
 * Loads from the cloud the serial numbers of a product size in a store, for choosing those of a
 * line; they come through the OnProductSerialNumberSearchListener.
 */
public class ProductSerialNumberSearch {

    private final IConfiguration configuration;
    private OnProductSerialNumberSearchListener listener;

    @Inject
    public ProductSerialNumberSearch(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnProductSerialNumberSearchListener(OnProductSerialNumberSearchListener listener) {
        this.listener = listener;
    }

    /**
     * isSaleScreen gives only the serial numbers that can be sold (in stock).
     */
    public void loadProductSerialNumbers(int productId, int productSizeId, int storeId, boolean isSaleScreen) {
        ProductsService service = new ProductsService(configuration.getLocalConfiguration());
        service.setOnProductSerialNumberSearchListener(listener);
        service.getProductSerialNumbers(productId, productSizeId, storeId, isSaleScreen);
    }
}
