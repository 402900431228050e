/*
 * Wraps a ProductsRemote client with product catalogue operations: saving families, products,
 * prices and kits, deleting, loading costs, images, batches, serial numbers, stock, brands and
 * levels, and paging search results. Most methods start a new Thread per call, run one remote
 * request on it, and report the result or failure to one of the listener fields, so callbacks
 * arrive on that background thread and not on the caller's. Methods ending in Sync, and several
 * others that return values, run the request on the caller's thread and either rethrow or swallow
 * failures. Besides the listeners, the only state is lastQueryResults, a page cache filled by
 * loadProductsFirstPage and read by getProductsPage(int).
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnComponentsListener;
import icg.android.database.services.cloud.central.events.OnConsumableCategoriesListener;
import icg.android.database.services.cloud.central.events.OnCrossSellingListener;
import icg.android.database.services.cloud.central.events.OnFullProductListener;
import icg.android.database.services.cloud.central.events.OnImagesLoadedListener;
import icg.android.database.services.cloud.central.events.OnProductBatchSearchListener;
import icg.android.database.services.cloud.central.events.OnProductFiltersListener;
import icg.android.database.services.cloud.central.events.OnProductImageSearchListener;
import icg.android.database.services.cloud.central.events.OnProductSearchListener;
import icg.android.database.services.cloud.central.events.OnProductSerialNumberSearchListener;
import icg.android.database.services.cloud.central.events.OnProductSizeServiceListener;
import icg.android.database.services.cloud.central.events.OnProductStatisticsListener;
import icg.android.database.services.cloud.central.events.OnProductsServiceListener;
import icg.android.database.services.cloud.central.events.OnProviderSizesLoadedListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.central.events.OnUnavailableProductsListener;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.Page;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cost.CostList;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.product.ConsumableCategoryList;
import icg.tpv.entities.product.CrossSellingList;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProductPosition;
import icg.tpv.entities.product.LabelsFilter;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceListList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBrand;
import icg.tpv.entities.product.ProductComponentList;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductFilterOptions;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductLevel;
import icg.tpv.entities.product.ProductList;
import icg.tpv.entities.product.ProductSerialNumber;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeList;
import icg.tpv.entities.product.ProductsPagedList;
import icg.tpv.entities.product.UnavailableFamily;
import icg.tpv.entities.product.UnavailableProduct;
import icg.tpv.entities.product.UnavailableProductList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.webservice.central.client.facades.ProductsRemote;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class ProductsService extends CentralService {
    /**
     * Single client shared by every method. It is built once in the constructor and is used from
     * several background threads at once when calls overlap.
     */
    private final ProductsRemote productsRemote;
    /**
     * Each listener field starts as an empty anonymous subclass and is never set to null, because
     * every setter substitutes a fresh empty one for null, so callbacks are invoked without null
     * checks. The fields are read when the background work finishes, not when the call is made, so
     * replacing a listener in between sends the pending result to the new one.
     */
    private OnProductsServiceListener listener;
    private OnUnavailableProductsListener unavailableListener;
    private OnProductSizeServiceListener sizesListener;
    private OnProductStatisticsListener statisticsListener;
    private OnProductSearchListener searchListener;
    private OnProductImageSearchListener imageSearchListener;
    private OnProductBatchSearchListener batchSearchListener;
    private OnProductSerialNumberSearchListener serialNumberSearchListener;
    private OnFullProductListener fullProductListener;
    private OnComponentsListener componentsListener;
    private OnStockListener stockListener;
    private OnProductFiltersListener productFiltersListener;
    private OnImagesLoadedListener imagesLoadedListener;
    private OnProviderSizesLoadedListener providerSizesListener;
    private OnCrossSellingListener crossSellingListener;
    /**
     * Holds the pages built by the most recent loadProductsFirstPage call. This class replaces the
     * list as a whole rather than editing it.
     */
    private List<Page<Product>> lastQueryResults;
    private OnConsumableCategoriesListener consumableCategoriesListener;

    /**
     * Seeds every listener with an empty default and gives the page cache an empty list before any
     * request can run.
     */
    public ProductsService(ICloudAccessParams accessParams) {
        super(accessParams);
        this.listener = new OnProductsServiceListener() {};
        this.unavailableListener = new OnUnavailableProductsListener() {};
        this.sizesListener = new OnProductSizeServiceListener() {};
        this.statisticsListener = new OnProductStatisticsListener() {};
        this.searchListener = new OnProductSearchListener() {};
        this.imageSearchListener = new OnProductImageSearchListener() {};
        this.batchSearchListener = new OnProductBatchSearchListener() {};
        this.serialNumberSearchListener = new OnProductSerialNumberSearchListener() {};
        this.fullProductListener = new OnFullProductListener() {};
        this.componentsListener = new OnComponentsListener() {};
        this.stockListener = new OnStockListener() {};
        this.productFiltersListener = new OnProductFiltersListener() {};
        this.imagesLoadedListener = new OnImagesLoadedListener() {};
        this.providerSizesListener = new OnProviderSizesLoadedListener() {};
        this.lastQueryResults = new ArrayList<>();
        this.crossSellingListener = new OnCrossSellingListener() {};
        this.consumableCategoriesListener = new OnConsumableCategoriesListener() {};

        // Reads the uri field inherited from CentralService once super(accessParams) has run, and
        // passes the local configuration id as a string. A null id throws from toString, and the
        // service is not built.
        this.productsRemote = new ProductsRemote(this.uri, accessParams.getLocalConfigurationId().toString());
    }

    /**
     * Returns the live cache list, not a copy, so changes a caller makes to it are seen by
     * getProductsPage(int). A reference taken before a later loadProductsFirstPage or
     * clearLastQueryCache keeps pointing at the old pages.
     */
    public List<Page<Product>> getLastQueryFromCache(){
        return this.lastQueryResults;
    }
    
    /**
     * Swaps in a new empty list instead of clearing the old one, so lists already handed out by
     * getLastQueryFromCache keep their contents. With the cache empty, getProductsPage(int) ends
     * up calling get(-1), which throws and is passed to handleCommonException with searchListener.
     */
    public void clearLastQueryCache() {
        this.lastQueryResults = new ArrayList<>();
    }

    /**
     * Every setter in this block follows the same rule: passing null installs a new empty listener
     * of that type rather than storing null, which keeps the no-null invariant the callbacks rely
     * on. Objects.requireNonNullElse builds the fallback object on every call, even when a
     * listener is given.
     */
    public void setOnProductsServiceListener(OnProductsServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnProductsServiceListener() {});
    }
    
    public void setOnUnavailableProductsListener(OnUnavailableProductsListener listener) {
        this.unavailableListener = Objects.requireNonNullElse(listener, new OnUnavailableProductsListener() {});
    }

    public void setOnProductsSizeServiceListener(OnProductSizeServiceListener sizesListener) {
        this.sizesListener = Objects.requireNonNullElse(sizesListener, new OnProductSizeServiceListener() {});
    }

    public void setOnProductStatisticsListener(OnProductStatisticsListener listener) {
        this.statisticsListener = Objects.requireNonNullElse(listener, new OnProductStatisticsListener() {});
    }

    public void setOnProductSearchListener(OnProductSearchListener searchListener){
        this.searchListener = Objects.requireNonNullElse(searchListener, new OnProductSearchListener() {});
    }

    public void setOnProductImageSearchListener(OnProductImageSearchListener imageSearchListener){
        this.imageSearchListener = Objects.requireNonNullElse(imageSearchListener, new OnProductImageSearchListener() {});
    }

    public void setOnProductBatchSearchListener(OnProductBatchSearchListener batchSearchListener){
        this.batchSearchListener = Objects.requireNonNullElse(batchSearchListener, new OnProductBatchSearchListener() {});
    }

    public void setOnProductSerialNumberSearchListener(OnProductSerialNumberSearchListener serialNumberSearchListener){
        this.serialNumberSearchListener = Objects.requireNonNullElse(serialNumberSearchListener, new OnProductSerialNumberSearchListener() {});
    }

    public void setOnStockListener(OnStockListener stockListener){
        this.stockListener = Objects.requireNonNullElse(stockListener, new OnStockListener() {});
    }

    public void setFullProductListener(OnFullProductListener fullProductListener) {
        this.fullProductListener = Objects.requireNonNullElse(fullProductListener, new OnFullProductListener() {});
    }

    public void setOnComponentsListener(OnComponentsListener componentsListener) {
        this.componentsListener = Objects.requireNonNullElse(componentsListener, new OnComponentsListener() {});
    }

    public void setOnProductFiltersListener(OnProductFiltersListener filtersListener){
        this.productFiltersListener = Objects.requireNonNullElse(filtersListener, new OnProductFiltersListener() {});
    }

    public void setOnImagesLoadedListener(OnImagesLoadedListener listener){
        this.imagesLoadedListener = Objects.requireNonNullElse(listener, new OnImagesLoadedListener() {});
    }

    public void setOnProviderSizesLoadedListener(OnProviderSizesLoadedListener listener){
        this.providerSizesListener = Objects.requireNonNullElse(listener, new OnProviderSizesLoadedListener() {});
    }

    public void setCrossSellingListener(OnCrossSellingListener listener){
        this.crossSellingListener = Objects.requireNonNullElse(listener, new OnCrossSellingListener() {});
    }

    public void setConsumableCategoriesListener(OnConsumableCategoriesListener listener){
        this.consumableCategoriesListener = Objects.requireNonNullElse(listener, new OnConsumableCategoriesListener() {});
    }

    /**
     * Runs on a new thread, and the result of saveFamilies goes straight to onFamiliesSaved. Any
     * exception lands in the catch and is handed to handleCommonException, including one thrown by
     * the listener callback itself.
     */
    public void saveFamilies(final List<Family> families, final List<Integer> productAssortmentIds) {
        new Thread(() -> {
            try {
                listener.onFamiliesSaved(productsRemote.saveFamilies(families, productAssortmentIds));
            } catch (Exception exception) {
                handleCommonException(exception, listener);
            }
        }).start();
    }

    /**
     * The success callback carries no result, only completion of setFamilyVisibility.
     */
    public void changeFamilyVisibility(final int familyId, final int visiblePriceListId, final boolean isBasePriceListVisible) {
        new Thread(() -> {
            try {
                productsRemote.setFamilyVisibility(familyId, visiblePriceListId, isBasePriceListVisible);
                listener.onFamilyVisibilityChanged();
            } catch (Exception exception) {
                handleCommonException(exception, listener);
            }
        }).start();
    }

    /**
     * Blocking twin of saveProductsAndPrices. It makes the same remote call on the caller's
     * thread, and every failure propagates to the caller instead of reaching a listener.
     */
    public List<Identifier> saveProductsAndPricesSync(final List<Product> products, final List<Integer> productAssortmentIds, final List<Price> prices) throws Exception {
        return productsRemote.saveProductsAndPrices(products, productAssortmentIds, prices);
    }

    /**
     * Both listener and sizesListener receive the saved identifiers, in that order. If the first
     * callback throws, the second never gets the success call, and the exception is then handed to
     * handleCommonException for both listeners.
     */
    public void saveProductsAndPrices(final List<Product> products, final List<Integer> productAssortmentIds, final List<Price> prices) {
        new Thread(() -> {
            try {
                List<Identifier> response = productsRemote.saveProductsAndPrices(products, productAssortmentIds, prices);
                listener.onProductsAndPricesSaved(response);
                sizesListener.onProductsAndPricesSaved(response);
            } catch (Exception exception) {
                handleCommonException(exception, listener);
                handleCommonException(exception, sizesListener);
            }
        }).start();
    }

    /**
     * Follows the same two-listener pattern as saveProductsAndPrices. Here listener and
     * componentsListener are both told about the deletion, and both are given any failure.
     */
    public void deleteProduct(final int productId) {
        new Thread(() -> {
            try {
                productsRemote.deleteProduct(productId);
                listener.onProductDeleted();
                componentsListener.onProductDeleted();
            } catch (Exception exception) {
                handleCommonException(exception, listener);
                handleCommonException(exception, componentsListener);
            }
        }).start();
    }

    /**
     * Deletes one product's price in one price list, and completion is signalled with no data.
     */
    public void deletePrice(final int productId, final int priceListId) {
        new Thread(() -> {
            try {
                productsRemote.deletePrice(productId, priceListId);
                listener.onPriceDeleted();
            } catch (Exception exception) {
                handleCommonException(exception, listener);
            }
        }).start();
    }

    /**
     * Batch form: all product ids are sent against the same priceListId in one remote call,
     * followed by a single onPricesDeleted.
     */
    public void deletePrices(final List<Integer> productIds, final int priceListId) {
        new Thread(() -> {
            try {
                productsRemote.deletePrices(productIds, priceListId);
                listener.onPricesDeleted();
            } catch (Exception exception) {
                handleCommonException(exception, listener);
            }
        }).start();
    }

    /**
     * Sends the whole list of positions in one request, and onFamilyProductsSorted carries no
     * data.
     */
    public void sortFamilyProducts(final List<FamilyProductPosition> familyProducts) {
        new Thread(() -> {
            try {
                productsRemote.sortFamilyProducts(familyProducts);
                listener.onFamilyProductsSorted();
            } catch (Exception exception) {
                handleCommonException(exception, listener);
            }
        }).start();
    }

    /**
     * Loads costs for printerId and echoes both printerId and the caller's products list back in
     * the callback, so the listener can match costs to products. The products list itself is not
     * sent to the remote.
     */
    public void loadProductsCosts(final int printerId, final List<Product> products) {
        new Thread(() -> {
            try {
                CostList costs = productsRemote.loadProductsCosts(printerId);
                listener.onProductsCostsLoaded(printerId, costs.list, products);
            } catch (Exception exception) {
                handleCommonException(exception, listener);
            }
        }).start();
    }

    /**
     * In this overload without products, success goes to sizesListener with just the cost list. A
     * failure, however, is handed to handleCommonException with the general listener, so
     * sizesListener hears nothing on error.
     */
    public void loadProductsCosts(final int printerId) {
        new Thread(() -> {
            try {
                CostList costs = productsRemote.loadProductsCosts(printerId);
                sizesListener.onProductsCostsLoaded(costs.list);
            } catch (Exception exception) {
                handleCommonException(exception, listener);
            }
        }).start();
    }

    /**
     * Loads costs for one product by its productId and reuses the printer-cost callback. The value
     * -1 fills the printer id slot and the product is wrapped in a one-element list; for example,
     * product 42 yields onProductsCostsLoaded(-1, costs, [product 42]). A null product throws
     * inside the thread and reaches handleCommonException.
     */
    public void loadProductCosts(final Product product) {
        new Thread(() -> {
            try {
                CostList costs = productsRemote.loadProductCosts(product.productId);
                List<Product> viewedProducts = new ArrayList<>();
                viewedProducts.add(product);
                listener.onProductsCostsLoaded(-1, costs.list, viewedProducts);
            } catch (Exception exception) {
                handleCommonException(exception, listener);
            }
        }).start();
    }

    /**
     * Blocking lookup that never throws: any failure returns null, so a null result may come
     * either from the remote call or from an error. The tagRFID argument is not part of the query
     * and is only copied onto a non-null result.
     */
    public ProductInfo loadProductByBarCodeSync(final String barCode, final int priceListId, final String tagRFID){
        try {
            ProductInfo productInfo = productsRemote.loadProductByBarCode(barCode, priceListId);
            if (productInfo != null)
                productInfo.tagRFID = tagRFID;
            return productInfo;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Asynchronous form of loadProductByBarCodeSync. Unlike the sync form, a null result is still
     * passed to onProductFound, and failures go to handleCommonException with searchListener.
     */
    public void loadProductByBarCode(final String barCode, final int priceListId, final String tagRFID){
        new Thread(() -> {
            try {
                ProductInfo productInfo = productsRemote.loadProductByBarCode(barCode, priceListId);
                if (productInfo != null)
                    productInfo.tagRFID = tagRFID;
                searchListener.onProductFound(productInfo);
            } catch (Exception exception) {
                handleCommonException(exception, searchListener);
            }
        }).start();
    }

    /**
     * Swallows every failure and returns null, like the other Sync lookups here.
     */
    public ProductInfo loadProductInfoSync(final int productId, final int pricelistId, final int sizeId){
        try {
            return productsRemote.loadProductById(productId, pricelistId, sizeId);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Runs the same lookup driven by a ProductFilterOptions object instead of separate ids, and
     * failures also yield null.
     */
    public ProductInfo loadProductInfoSync(final ProductFilterOptions productFilter){
        try {
            return productsRemote.loadProductById(productFilter);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Whatever the remote returns, null included, is passed to onProductFound.
     */
    public void loadProductById(final int productId, final int pricelistId, final int sizeId){
        new Thread(() -> {
            try {
                ProductInfo productInfo = productsRemote.loadProductById(productId, pricelistId, sizeId);
                searchListener.onProductFound(productInfo);
            } catch (Exception exception) {
                handleCommonException(exception, searchListener);
            }
        }).start();
    }

    /**
     * Server-side paging: the remote returns one page and its total page count, which are
     * forwarded as they are with the requested page number. A null page produces no callback at
     * all.
     */
    public void getProductsPage(final ProductFilter filter, final int page, final int size, final boolean forTerminal) {
        new Thread(() -> {
            try {
                ProductsPagedList productsPage = productsRemote.getProductsPage(filter, page, size, forTerminal);
                if(productsPage != null){
                    searchListener.onProductsPageLoaded(productsPage.list, page, productsPage.totalNumPages);
                }
            } catch (Exception exception) {
                handleCommonException(exception, searchListener);
            }
        }).start();
    }

    /**
     * Here the page argument is used as the page size. All products the remote returns are cut
     * into local pages of at most page items and cached in lastQueryResults, and only the first
     * page is delivered, with page index 0 and the cached page count. Later pages come from
     * getProductsPage(int) without another request.
     */
    public void loadProductsFirstPage(final ProductFilter productFilter, final int page, final boolean forTerminal) {
        new Thread(() -> {
            try {
                ProductsPagedList productsFirstPage = productsRemote.loadProductsFirstPage(productFilter, page, forTerminal);
                if(productsFirstPage != null){
                    // Split the loaded products into cached pages of at most "page" elements
                    List<Page<Product>> pagedList = new ArrayList<>();
                    // Starts with one empty page so the loop always has a current page. An empty
                    // result therefore still caches one empty page and reports a total of 1.
                    pagedList.add(new Page<>());
                    int currentPage = 0;
                    for(int i = 0; i < productsFirstPage.list.size(); i++){
                        Product product = productsFirstPage.list.get(i);
                        // A new page opens only when the current one is full, before adding. With
                        // page = 10 and 25 products this yields pages 0, 1 and 2 holding 10, 10
                        // and 5 items. If page is 0 or less, the check fires before every product,
                        // so page 0 stays empty and each product lands on a page of its own.
                        if(pagedList.get(currentPage).elements.size() >= page) {
                            pagedList.add(new Page<>());
                            currentPage++;
                        }
                        pagedList.get(currentPage).elements.add(product);
                        // numPage is rewritten on each addition, but it always equals the page's
                        // index in pagedList.
                        pagedList.get(currentPage).numPage = currentPage;
                    }
                    // The total is only known after the loop, so it is filled in on every page
                    // afterwards. In the 25-product example each page gets totalPages 3.
                    for(Page<Product> builtPage : pagedList){
                        builtPage.totalPages = pagedList.size();
                    }
                    // The cache is replaced only once all pages are complete. A failure before
                    // this point, such as the remote call throwing, leaves the previous cache in
                    // place.
                    this.lastQueryResults = pagedList;
                    Page<Product> firstPage = pagedList.get(0);
                    // pagedList always holds at least one page here, so firstPage is the first
                    // built page.
                    if(firstPage != null){
                        searchListener.onProductsPageLoaded(firstPage.elements, 0, this.lastQueryResults.size());
                    }
                }
            } catch (Exception exception) {
                handleCommonException(exception, searchListener);
            }
        }).start();
    }

    /**
     * Serves a page from the cache without any remote call. displayedPage is 1-based, so 1 maps to
     * index 0. A number past the end falls back to the last cached page but is reported unchanged:
     * with 3 cached pages, displayedPage 5 gives index 4, which is at least 3, so the third page's
     * items are sent with page number 5 and total 3. Zero or negative values give a negative
     * index, and its exception goes to handleCommonException with searchListener.
     */
    public void getProductsPage(final int displayedPage) {
        new Thread(() -> {
            Page<Product> currentPage;
            int newPage = displayedPage - 1;
            try {
                if(newPage >= this.lastQueryResults.size()){
                    currentPage = this.lastQueryResults.get(this.lastQueryResults.size() - 1);
                }else{
                    currentPage = this.lastQueryResults.get(newPage);
                }
                // The page number reported here is the 1-based value passed in, whereas
                // loadProductsFirstPage reports its first page as 0.
                searchListener.onProductsPageLoaded(currentPage.elements, displayedPage, this.lastQueryResults.size());
            } catch (Exception exception) {
                handleCommonException(exception, searchListener);
            }
        }).start();
    }

    /**
     * Sends the whole id list in one request, and the images arrive as Product objects. A null
     * response produces no callback.
     */
    public void getProductImages(List<Integer> productIds){
        new Thread(() -> {
            try {
                List<Product> image = productsRemote.getProductImages(productIds);
                if(image != null){
                    searchListener.onProductImagesLoaded(image);
                }
            } catch (Exception exception) {
                handleCommonException(exception, searchListener);
            }
        }).start();
    }

    /**
     * Runs the blocking getProductPathImageSync on a new thread and always calls
     * onProductPathImageLoaded with colorId 0. On failure, the sync method has already handed the
     * exception to handleCommonException with imageSearchListener, and this callback then also
     * fires with a null path.
     */
    public void getProductPathImage(final int productId){
        new Thread(() -> {
            String pathImage = getProductPathImageSync(productId);
            imageSearchListener.onProductPathImageLoaded(productId, 0, pathImage);
        }).start();
    }

    /**
     * In this colour-specific variant, a failure goes only to handleCommonException, with no path
     * callback.
     */
    public void getProductPathImageWithColor(int productId, int colorId){
        new Thread(() -> {
            try{
                String pathImage = productsRemote.getProductPathImageWithColor(productId, colorId);
                imageSearchListener.onProductPathImageLoaded(productId, colorId, pathImage);
            }catch (Exception exception) {
                handleCommonException(exception, imageSearchListener);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and does not throw. Failures go to handleCommonException with
     * imageSearchListener, and the method returns null.
     */
    public String getProductPathImageSync(int productId){
        try {
            return productsRemote.getProductPathImage(productId);
        } catch (Exception exception) {
            handleCommonException(exception, imageSearchListener);
        }
        return null;
    }

    /**
     * The remote returns a wrapper whose list is passed on. A null wrapper throws
     * NullPointerException inside the try, and that exception is handed to handleCommonException
     * like any other failure.
     */
    public void getProductBatches(final int productId, final int productSizeId, final int storeId, final boolean isSaleScreen){
        new Thread(() -> {
            try {
                batchSearchListener.onProductBatchesLoaded(productsRemote.getProductBatches(productId, productSizeId, storeId, isSaleScreen).list);
            } catch (Exception exception) {
                handleCommonException(exception, batchSearchListener);
            }
        }).start();
    }

    /**
     * Has the same shape as getProductBatches, but reports to serialNumberSearchListener.
     */
    public void getProductSerialNumbers(final int productId, final int productSizeId, final int storeId, final boolean isSaleScreen){
        new Thread(() -> {
            try {
                serialNumberSearchListener.onProductSerialNumbersLoaded(productsRemote.getProductSerialNumbers(productId, productSizeId, storeId, isSaleScreen).list);
            } catch (Exception exception) {
                handleCommonException(exception, serialNumberSearchListener);
            }
        }).start();
    }

    /**
     * Runs as a blocking call, unlike its asynchronous neighbours. Errors go to
     * handleCommonException with serialNumberSearchListener, and the caller gets null.
     */
    public ProductSerialNumber replaceProductSerialNumber(final int productSizeId, final int serialNumberId) {
        try {
            return productsRemote.replaceProductSerialNumber(productSizeId, serialNumberId);
        } catch (Exception exception) {
            handleCommonException(exception, serialNumberSearchListener);
        }
        return null;
    }
    
    /**
     * The callback receives the same family object that was sent, not a server response.
     */
    public void saveUnavailableFamily(final UnavailableFamily family) {
        new Thread(() -> {
            try {
                productsRemote.saveUnavailableFamily(family);
                unavailableListener.onUnavailableFamilySaved(family);
            } catch (Exception exception) {
                handleCommonException(exception, unavailableListener);
            }
        }).start();
    }
    
    /**
     * Likewise echoes the caller's product object back on success.
     */
    public void saveUnavailableProduct(final UnavailableProduct product) {
        new Thread(() -> {
            try {
                productsRemote.saveUnavailableProduct(product);
                unavailableListener.onUnavailableProductSaved(product);
            } catch (Exception exception) {
                handleCommonException(exception, unavailableListener);
            }
        }).start();
    }
    
    /**
     * Sends the caller's anchor and reports the loaded list together with the response's newAnchor
     * field.
     */
    public void getUnavailableProducts(final long anchor) {
        new Thread(() -> {
            try {
                UnavailableProductList response = productsRemote.loadUnavailableProducts(anchor);
                unavailableListener.onUnavailableProductsLoaded(response.getList(), response.newAnchor);
            } catch (Exception exception) {
                handleCommonException(exception, unavailableListener);
            }
        }).start();
    }

    /**
     * Wraps the plain list in a ProductSizeList before sending, and onIsSoldSaved carries no data.
     */
    public void saveIsSold(List<ProductSize> sizeList) {
        new Thread(() -> {
            try {
                ProductSizeList list = new ProductSizeList(sizeList);
                productsRemote.saveIsSold(list);
                sizesListener.onIsSoldSaved();
            } catch (Exception exception) {
                handleCommonException(exception, sizesListener);
            }
        }).start();
    }

    /**
     * No listener is told of success. Only a failure is handed to handleCommonException with the
     * general listener.
     */
    public void saveDimension(int productId){
        new Thread(() -> {
            try {
                productsRemote.saveDimension(productId);
            } catch (Exception exception) {
                handleCommonException(exception, listener);
            }
        }).start();
    }

    /**
     * maxProducts is passed to the remote as given, and the result's getList() goes to
     * statisticsListener.
     */
    public void loadTopCustomerProducts(final int customerId, final int maxProducts) {
        new Thread(() -> {
            try {
                statisticsListener.onCustomerTopProductsLoaded(productsRemote.loadTopCustomerProducts(customerId, maxProducts).getList());
            } catch (Exception exception) {
                handleCommonException(exception, statisticsListener);
            }
        }).start();
    }

    /**
     * Loads with no price list, while the next method adds one. Barcode, id and full lookups all
     * report through searchListener.onProductFound, so the callback alone does not say which
     * lookup produced a result.
     */
    public void loadFullProductById(final int productId){
        new Thread(() -> {
            try {
                ProductInfo productInfo = productsRemote.loadFullProductById(productId);
                searchListener.onProductFound(productInfo);
            } catch (Exception exception) {
                handleCommonException(exception, searchListener);
            }
        }).start();
    }

    public void loadFullProductByIdAndPricelist(final int productId, final int priceListId){
        new Thread(() -> {
            try {
                ProductInfo productInfo = productsRemote.loadFullProductByIdAndPricelist(productId, priceListId);
                searchListener.onProductFound(productInfo);
            } catch (Exception exception) {
                handleCommonException(exception, searchListener);
            }
        }).start();
    }

    /**
     * Blocking twin of loadFullProductByIdAndPricelist, where failures return null.
     */
    public ProductInfo loadFullProductByIdAndPriceListSync(final int productId, final int priceListId) {
        try {
            return productsRemote.loadFullProductByIdAndPricelist(productId, priceListId);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * The result list goes to onProductListFound, not onProductFound.
     */
    public void loadFullProductListByProvider(final int providerId, final int priceListId){
        new Thread(() -> {
            try {
                searchListener.onProductListFound(productsRemote.loadFullProductListByProvider(providerId, priceListId).list);
            } catch (Exception exception) {
                handleCommonException(exception, searchListener);
            }
        }).start();
    }

    /**
     * Whatever saveFullProduct returns is passed to onFullProductSaved.
     */
    public void saveFullProduct(final ProductInfo productInfo) {
        new Thread(() -> {
            try {
                fullProductListener.onFullProductSaved(productsRemote.saveFullProduct(productInfo));
            } catch (Exception exception) {
                handleCommonException(exception, fullProductListener);
            }
        }).start();
    }

    /**
     * Kit lookups report to componentsListener rather than searchListener.
     */
    public void loadKitProduct(final int productId, final int sizeId, final int priceListId){
        new Thread(() -> {
            try {
                ProductInfo productInfo = productsRemote.loadKitProduct(productId, sizeId, priceListId);
                componentsListener.onProductFound(productInfo);
            } catch (Exception exception) {
                handleCommonException(exception, componentsListener);
            }
        }).start();
    }

    /**
     * Sends the kit and its components in one request, and onProductSaved carries no data.
     */
    public void saveProductAndComponents(final ProductInfo kitProduct) {
        new Thread(() -> {
            try {
                productsRemote.saveProductAndComponents(kitProduct);
                componentsListener.onProductSaved();
            } catch (Exception exception) {
                handleCommonException(exception, componentsListener);
            }
        }).start();
    }

    /**
     * The remote's validation result is passed straight to onComponentsValidated without being
     * inspected here.
     */
    public void validateAddedComponents(final ProductComponentList productComponents, final int productId, final int sizeId) {
        new Thread(() -> {
            try {
                componentsListener.onComponentsValidated(productsRemote.validateAddedComponents(productComponents, productId, sizeId));
            } catch (Exception exception) {
                handleCommonException(exception, componentsListener);
            }
        }).start();
    }

    /**
     * A null response yields no callback.
     */
    public void loadChangedPricesProductSizeList(final LabelsFilter labelsFilter){
        new Thread(() -> {
            try {
                ProductSizeList response = productsRemote.loadChangedPricesProductSizeList(labelsFilter);
                if(response != null){
                    searchListener.onProductsSizeLoaded(response.getList());
                }
            } catch (Exception exception) {
                handleCommonException(exception, searchListener);
            }
        }).start();
    }

    /**
     * Server-paged like getProductsPage(filter, ...), but filtered by a LabelsFilter. A null page
     * yields no callback.
     */
    public void getChangedPricesPage(final LabelsFilter labelsFilter, final int page, final int size) {
        new Thread(() -> {
            try {
                ProductsPagedList productsPage = productsRemote.getChangedPricesPage(labelsFilter, page, size);
                if(productsPage != null){
                    searchListener.onProductsPageLoaded(productsPage.list, page, productsPage.totalNumPages);
                }
            } catch (Exception exception) {
                handleCommonException(exception, searchListener);
            }
        }).start();
    }

    /**
     * Sends the document lines and delivers the returned lines through document.list. A null
     * response produces no callback.
     */
    public void getStockByLineProductAndSize(DocumentLineList lines) {
        new Thread(() -> {
            try {
                DocumentLineList document =  productsRemote.getStockByLineProductAndSize(lines);
                if (document != null){
                    stockListener.onStockByLineLoaded(document.list);
                }
            } catch (Exception exception) {
                handleCommonException(exception, stockListener);
            }
        }).start();
    }

    /**
     * The next overload narrows the same request by country code. Both hand the wrapper's list to
     * onBrandsLoaded.
     */
    public void loadProductBrands(){
        new Thread(() -> {
            try {
                productFiltersListener.onBrandsLoaded(productsRemote.loadProductBrands().list);
            } catch (Exception exception) {
                handleCommonException(exception, productFiltersListener);
            }
        }).start();
    }

    public void loadProductBrands(String countryISOCode){
        new Thread(() -> {
            try {
                productFiltersListener.onBrandsLoaded(productsRemote.loadProductBrands(countryISOCode).list);
            } catch (Exception exception) {
                handleCommonException(exception, productFiltersListener);
            }
        }).start();
    }

    /**
     * Fills the caller's brand object in place, on the background thread, then passes that same
     * object to onBrandLinesLoaded. Because setLines runs before the callback, a failing callback
     * still leaves the lines set.
     */
    public void loadProductLines(ProductBrand brand){
        new Thread(() -> {
            try {
                brand.setLines(productsRemote.loadProductLines(brand.productBrandId).list);
                productFiltersListener.onBrandLinesLoaded(brand);
            } catch (Exception exception) {
                handleCommonException(exception, productFiltersListener);
            }
        }).start();
    }

    /**
     * The request asks for the child level type of the given level. The callback receives the
     * original productLevel, null included, together with the loaded list.
     */
    public void loadProductLevel(ProductLevel productLevel, boolean asParent){
        new Thread(() -> {
            try {
                int levelType;
                int levelId;
                // With no level given, the request falls back to levelType 1 and levelId -1.
                if (productLevel == null){
                    levelType = 1;
                    levelId = -1;
                } else {
                    levelType = productLevel.getChildLevelType();
                    levelId = productLevel.levelId;
                }
                productFiltersListener.onProductLevelLoaded(productLevel, productsRemote.loadProductLevel(levelType, levelId, asParent).list);
            } catch (Exception exception) {
                handleCommonException(exception, productFiltersListener);
            }
        }).start();
    }

    /**
     * Blocking and unguarded, so the three web-service exceptions reach the caller.
     */
    public String getProductReferenceSync(final int productId) throws WsClientException, WsServerException, WsConnectionException {
        return productsRemote.getProductReference(productId);
    }

    /**
     * Returns only the first gallery image's full path. An empty list makes get(0) throw; that and
     * any other failure go to handleCommonException with the general listener, and null is
     * returned.
     */
    public String getProductGalleryImagesSync(final int productId){
        try{
            return productsRemote.getProductGalleryImages(productId).list.get(0).getFullPath();
        } catch (Exception exception) {
            handleCommonException(exception, listener);
        }
        return null;
    }

    /**
     * Success goes to imagesLoadedListener, but failures are handed to handleCommonException with
     * the general listener.
     */
    public void getProductGalleryImages(final int productId){
        new Thread(() -> {
            try{
                imagesLoadedListener.onImagesLoaded(productsRemote.getProductGalleryImages(productId).list);
            } catch (Exception exception) {
                handleCommonException(exception, listener);
            }
        }).start();
    }

    /**
     * The sizes are serialized before sending. Any failure, including a null myProductSizes or a
     * null response, ends in onSizesNotLoaded rather than handleCommonException, and no exception
     * details reach the listener.
     */
    public void getSizesAtProviderPricelist(ProductSizeList myProductSizes) {
        new Thread(() -> {
            try {
                ProductSizeList list = productsRemote.getSizesAtProviderPricelist(myProductSizes.serialize());
                providerSizesListener.onSizesLoaded(list.getList());
            } catch (Exception exception) {
                providerSizesListener.onSizesNotLoaded();
            }
        }).start();
    }

    /**
     * Blocking, and on any failure an empty ProductList is returned, so callers cannot tell an
     * error from an empty result.
     */
    public ProductList loadProductsDepartmentAndSection(IntegerList productIds){
        try{
            return productsRemote.loadProductsDepartmentAndSection(productIds.serialize());
        } catch (Exception exception) {
            return new ProductList();
        }
    }

    /**
     * The language id is read on the background thread at request time. On failure the same
     * success callback receives an empty CrossSellingList, so the listener is called for errors
     * too.
     */
    public void loadCrossSellingProducts(DocumentLineList documentLines, PriceListList myPriceLists) {
        new Thread(() -> {
            try{
                CrossSellingList list = productsRemote.loadCrossSellingProducts(documentLines.serialize(), myPriceLists.serialize(), MsgCloud.getLanguageId());
                crossSellingListener.onCrossSellingLoaded(list);
            } catch (Exception exception) {
                crossSellingListener.onCrossSellingLoaded(new CrossSellingList());
            }
        }).start();
    }

    /**
     * Uses the same fallback as loadCrossSellingProducts: an empty list stands in for any error.
     */
    public void loadConsumableCategories() {
        new Thread(() -> {
            try{
                ConsumableCategoryList list = productsRemote.loadConsumableCategories(MsgCloud.getLanguageId());
                consumableCategoriesListener.onConsumableCategoriesLoaded(list);
            } catch (Exception exception) {
                consumableCategoriesListener.onConsumableCategoriesLoaded(new ConsumableCategoryList());
            }
        }).start();
    }

    /**
     * Propagates all four declared exception types to the caller.
     */
    public List<Integer> getProductSizeListWithoutBarcode(List<Integer> productSizeIdList) throws WsServerException, WsClientException, WsConnectionException, ESerializationError {
        return productsRemote.getProductSizeListWithoutBarcode(productSizeIdList);
    }

    /**
     * This and the three lookups after it run on the caller's thread and silently map any failure
     * to a default: an empty list here, 0 days, and false for the two feature checks. A default is
     * therefore indistinguishable from a real answer.
     */
    public List<Integer> getProductSizesIdsInPriceList(int priceListId, int productId) {
        try {
            return productsRemote.getProductSizesIdsInPriceList(priceListId, productId);
        } catch (Exception exception) {}
        return new ArrayList<>();
    }

    public int getProductExpirationDays(int productId) {
        try {
            return productsRemote.getProductExpirationDays(productId);
        } catch (Exception exception) {}
        return 0;
    }

    public boolean productUseSerialNumbers(int productId) {
        try {
            return productsRemote.productUseSerialNumbers(productId);
        } catch (Exception exception) {}
        return false;
    }

    public boolean productUseBatches(int productId) {
        try {
            return productsRemote.productUseBatches(productId);
        } catch (Exception exception) {}
        return false;
    }
}
