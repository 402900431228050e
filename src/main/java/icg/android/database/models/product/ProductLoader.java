package icg.android.database.models.product;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.Page;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Loads products from this terminal's database: single products and their sizes, pages of the
 * products a filter selects (the last query is kept, page by page, to be shown again), images,
 * and products with prices for labels. The asynchronous loads answer through
 * OnProductLoaderListener on a thread of their own.
 */
public class ProductLoader {

    private final DaoProduct daoProduct;
    private OnProductLoaderListener listener;
    private List<Page<Product>> lastQueryResults = new ArrayList<>();

    /**
     * Department and section texts of the products, by product id, as the cloud gave them for
     * labels.
     */
    public final Map<Integer, String> loadedDepartments = new HashMap<>();
    public final Map<Integer, String> loadedSections = new HashMap<>();

    @Inject
    public ProductLoader(IConfiguration configuration, DaoProduct daoProduct) {
        this.daoProduct = daoProduct;
    }

    public void setOnProductLoaderListener(OnProductLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * The product in the program's language; null when it does not exist or cannot be read.
     */
    public Product getProduct(int productId) {
        try {
            return daoProduct.getProduct(productId, MsgCloud.getLanguageId());
        } catch (ConnectionException e) {
            sendException(e);
            return null;
        }
    }

    /**
     * Every size of the product; null when they cannot be read.
     */
    public List<ProductSize> getProductSizes(int productId) {
        try {
            return daoProduct.getProductSizes(productId);
        } catch (ConnectionException e) {
            sendException(e);
            return null;
        }
    }

    /**
     * The sizes of the product that are sold; null when they cannot be read.
     */
    public List<ProductSize> getSaleProductSizes(int productId) {
        try {
            return daoProduct.getSaleProductSizes(productId);
        } catch (ConnectionException e) {
            sendException(e);
            return null;
        }
    }

    /**
     * The sizes of the product that are bought; null when they cannot be read.
     */
    public List<ProductSize> getPurchaseProductSizes(int productId) {
        try {
            return daoProduct.getPurchaseProductSizes(productId);
        } catch (ConnectionException e) {
            sendException(e);
            return null;
        }
    }

    public void loadProduct(int productId) {
        new Thread(() -> {
            Product product = getProduct(productId);
            if (product != null && listener != null)
                listener.onProductLoaded(product);
        }).start();
    }

    /**
     * The product with the prices of its sizes in the price list, and the department and section
     * texts loaded for it, for the label of the line.
     */
    public void loadProductWithSizeId(int productId, int productSizeId, int priceListId, DocumentLine line) {
        try {
            Product product = daoProduct.getProductWithSizesAndPrices(productId, priceListId);
            if (product == null)
                return;
            for (ProductSize size : product.getSizes())
                if (size.price != null && size.getPrices().isEmpty())
                    size.getPrices().add(size.price);
            if (loadedDepartments.containsKey(productId))
                product.setDepartmentText(loadedDepartments.get(productId));
            if (loadedSections.containsKey(productId))
                product.setSectionText(loadedSections.get(productId));
            if (listener != null)
                listener.onProductLoadedWithSizeId(product, productSizeId);
        } catch (ConnectionException e) {
            sendException(e);
        }
    }

    public void loadProductImage(int productSizeId) {
        new Thread(() -> {
            try {
                byte[] image = daoProduct.getProductImage(productSizeId);
                if (listener != null)
                    listener.onProductImageLoaded(image);
            } catch (ConnectionException e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * Runs the filter, keeps its result in pages of pageSize products, and answers the first page
     * as page 0.
     */
    public void loadProductsFirstPage(ProductFilter filter, int pageSize, boolean withImages) {
        new Thread(() -> {
            try {
                List<Page<Product>> pages = daoProduct.getProductPages(filter, pageSize, withImages);
                lastQueryResults = pages;
                if (listener != null) {
                    if (pages.isEmpty())
                        listener.onProductsPageLoaded(new ArrayList<>(), 0, 0);
                    else
                        listener.onProductsPageLoaded(pages.get(0).elements, 0, pages.size());
                }
            } catch (ConnectionException e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * A page (from 1) of the last query; a page past the end gives the last one.
     */
    public void loadProductsPage(int page) {
        new Thread(() -> {
            List<Page<Product>> pages = lastQueryResults;
            if (listener == null)
                return;
            if (pages.isEmpty() || page < 1) {
                listener.onProductsPageLoaded(new ArrayList<>(), page, pages.size());
                return;
            }
            Page<Product> current = pages.get(Math.min(page, pages.size()) - 1);
            listener.onProductsPageLoaded(current.elements, page, pages.size());
        }).start();
    }

    public List<Page<Product>> getLastQueryFromCache() {
        return lastQueryResults;
    }

    public void clearLastQueryCache() {
        lastQueryResults = new ArrayList<>();
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onProductLoaderException(e);
    }
}
