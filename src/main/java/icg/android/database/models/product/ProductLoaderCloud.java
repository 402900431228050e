package icg.android.database.models.product;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnProductSearchListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.Page;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;

import java.util.List;

import javax.inject.Inject;

/**
 * Pages the products a filter selects from the cloud, as ProductLoader does from this terminal's
 * database: the first page comes from the cloud, which gives the whole result, and the later
 * pages from that result, kept until the cache is cleared.
 */
public class ProductLoaderCloud implements OnProductSearchListener {

    private final IConfiguration configuration;
    private ProductsService productsService;
    private OnProductLoaderListener listener;

    @Inject
    public ProductLoaderCloud(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnProductLoaderListener(OnProductLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * The service keeps the last result, so one is used for the life of the loader.
     */
    private synchronized ProductsService getService() {
        if (productsService == null) {
            productsService = new ProductsService(configuration.getLocalConfiguration());
            productsService.setOnProductSearchListener(this);
        }
        return productsService;
    }

    public void loadProductsFirstPage(ProductFilter filter, int pageSize, boolean forTerminal) {
        getService().loadProductsFirstPage(filter, pageSize, forTerminal);
    }

    /**
     * A page (from 1) of the last result.
     */
    public void loadProductsPage(int page) {
        getService().getProductsPage(page);
    }

    public List<Page<Product>> getLastQueryFromCache() {
        return getService().getLastQueryFromCache();
    }

    public void clearLastQueryCache() {
        getService().clearLastQueryCache();
    }

    @Override
    public void onProductsPageLoaded(List<Product> products, int page, int totalPages) {
        if (listener != null)
            listener.onProductsPageLoaded(products, page, totalPages);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null)
            listener.onProductLoaderException(new Exception(message));
    }
}
