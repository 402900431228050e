/*
 * Asks the cloud for the image path of a product size and passes the answer to the listener that
 * was set. Each request builds a new ProductsService that answers back to this object. The ids of
 * the last request are kept so that a service error can still be answered with those ids.
 */
package icg.android.database.models.document.productSearch;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnProductImageSearchListener;
import icg.android.database.services.cloud.events.ServiceErrorType;

import javax.inject.Inject;

/**
 * Asks the cloud where the image of a product size is (its URL), for the screens that show
 * product pictures from the cloud; answers through OnProductImageListener.
 */
public class ProductImageSearch implements OnProductImageSearchListener {

    private final IConfiguration configuration;
    private OnProductImageListener listener;
    /**
     * onError gets no ids of its own, so it reports the ids of the most recent request.
     */
    private int lastProductId;
    private int lastProductSizeId;

    @Inject
    public ProductImageSearch(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnProductImageListener(OnProductImageListener listener) {
        this.listener = listener;
    }

    public void getProductPathImageWithColor(int productId, int productSizeId) {
        lastProductId = productId;
        lastProductSizeId = productSizeId;
        // The service listens to this object, so its answers come back through
        // onProductPathImageLoaded or onError.
        ProductsService service = new ProductsService(configuration.getLocalConfiguration());
        service.setOnProductImageSearchListener(this);
        service.getProductPathImageWithColor(productId, productSizeId);
    }

    @Override
    public void onProductPathImageLoaded(int productId, int productSizeId, String imagePath) {
        if (listener != null)
            listener.onProductPathImageLoaded(productId, productSizeId, imagePath);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // A failure is reported as a result with a null path, not through onException.
        if (listener != null)
            listener.onProductPathImageLoaded(lastProductId, lastProductSizeId, null);
    }
}
