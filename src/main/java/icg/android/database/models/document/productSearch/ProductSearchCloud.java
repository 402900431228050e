package icg.android.database.models.document.productSearch;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnProductFiltersListener;
import icg.android.database.services.cloud.central.events.OnProductSearchListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.product.ProductBrand;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductLevel;
import icg.tpv.entities.product.ProductList;

import java.util.List;

import javax.inject.Inject;

/**
 * Finds products in the cloud (for terminals that sell the cloud's catalogue): by bar code, whole
 * products with their sizes, the products of a provider, the stock of lines, and the brands,
 * lines and levels products are filtered by. The product answers come through
 * OnProductInfoListener; the others through the service listeners given.
 */
public class ProductSearchCloud implements OnProductSearchListener {

    private final IConfiguration configuration;
    private ProductsService productsService;
    private OnProductInfoListener listener;
    private OnStockListener stockListener;
    private OnProductFiltersListener filtersListener;

    @Inject
    public ProductSearchCloud(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnProductInfoListener(OnProductInfoListener listener) {
        this.listener = listener;
    }

    public void setOnStockListener(OnStockListener stockListener) {
        this.stockListener = stockListener;
        if (productsService != null)
            productsService.setOnStockListener(stockListener);
    }

    public void setOnProductFiltersListener(OnProductFiltersListener filtersListener) {
        this.filtersListener = filtersListener;
        if (productsService != null)
            productsService.setOnProductFiltersListener(filtersListener);
    }

    private synchronized ProductsService getService() {
        if (productsService == null) {
            productsService = new ProductsService(configuration.getLocalConfiguration());
            productsService.setOnProductSearchListener(this);
            if (stockListener != null)
                productsService.setOnStockListener(stockListener);
            if (filtersListener != null)
                productsService.setOnProductFiltersListener(filtersListener);
        }
        return productsService;
    }

    /**
     * The product of the bar code with its price in the price list; onProductInfoFound(null) when
     * the cloud has none.
     */
    public void searchProductByBarCode(String barCode, int priceListId) {
        getService().loadProductByBarCode(barCode, priceListId, "");
    }

    /**
     * The product with its sizes and prices.
     */
    public void getFullProduct(int productId, int priceListId) {
        getService().loadFullProductByIdAndPricelist(productId, priceListId);
    }

    /**
     * The products a provider sells (an order template), with their sizes and costs.
     */
    public void getFullProductList(int providerId, int priceListId) {
        getService().loadFullProductListByProvider(providerId, priceListId);
    }

    /**
     * Department and section texts of the products, read at once.
     */
    public ProductList loadProductsDepartmentAndSection(IntegerList productIds) {
        return getService().loadProductsDepartmentAndSection(productIds);
    }

    /**
     * The stock of the product size of each line, answered through the stock listener.
     */
    public void servicegetStockByLineProductAndSize(DocumentLineList lines) {
        getService().getStockByLineProductAndSize(lines);
    }

    public void loadProductBrands() {
        getService().loadProductBrands();
    }

    public void loadProductBrands(String countryISOCode) {
        getService().loadProductBrands(countryISOCode);
    }

    public void loadProductLines(ProductBrand brand) {
        getService().loadProductLines(brand);
    }

    public void loadProductLevel(ProductLevel productLevel, boolean asParent) {
        getService().loadProductLevel(productLevel, asParent);
    }

    @Override
    public void onProductFound(ProductInfo productInfo) {
        if (listener != null)
            listener.onProductInfoFound(productInfo);
    }

    @Override
    public void onProductListFound(List<ProductInfo> products) {
        if (listener != null)
            listener.onProductInfoListFound(products);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener == null)
            return;
        if ("loadProductByBarCode".equals(method) || "loadFullProductByIdAndPricelist".equals(method))
            listener.onProductInfoFound(null);
        else
            listener.onException(new Exception(message));
    }
}
