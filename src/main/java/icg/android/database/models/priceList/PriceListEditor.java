/*
 * Holds one price list open for editing, along with the products, sizes and prices of one family,
 * and reports results to a single registered listener. Opening a list loads the first family.
 * loadProducts then fills the product list on a background thread, attaches each size to its
 * product and each price to its size, and fires the loaded event. The price, discount and offer
 * setters change the price held on each size, for the current product or size alone or for the
 * whole selection when the selection contains it, and flag those prices new or modified. Saving,
 * deleting a list and deleting prices go first to the cloud services, and their callbacks then
 * write the same change through the local DAOs. Caught errors and service errors reach the
 * listener as exceptions instead of being thrown.
 */
package icg.android.database.models.priceList;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.services.cloud.central.PriceListsService;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnPriceListsServiceListener;
import icg.android.database.services.cloud.central.events.OnProductsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.shift.DaoShift;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Registers itself as the listener of both services it builds, so server answers return through
 * the override methods below.
 */
public class PriceListEditor implements OnPriceListsServiceListener, OnProductsServiceListener {

    private final DaoPrices daoPrices;
    private final DaoFamily daoFamily;
    private final DaoShift daoShift;

    /**
     * Only one listener is kept. While it is null every event, errors included, is dropped.
     */
    private OnPriceListEditorListener listener;

    private IConfiguration configuration;
    private PriceListsService priceListsService;
    private ProductsService productService;
    /**
     * Stays null until newPriceList or loadPriceList runs and goes back to null after a delete.
     * Most setters and all deletes read it without a null check.
     */
    private PriceList currentPriceList;
    private Family currentFamily;
    private Product currentProduct;
    private ProductSize currentProductSize;
    /**
     * Replaced with a new list by each product load, not refilled, so a list obtained earlier from
     * getProducts keeps the old family's objects.
     */
    private List<Product> products;
    /**
     * Product selection. When it contains currentProduct, the price, discount and offer setters
     * apply to every product in it.
     */
    private List<Product> currentProductList;
    private List<ProductSize> currentProductSizeList;

    /**
     * Pending prices shared between the save and generate calls and the onPriceListSaved callback.
     * It must keep its contents until the callback has stored them locally.
     */
    private List<Price> modifiedPrices;

    @Inject
    public PriceListEditor(IConfiguration configuration, DaoFamily daoFamily, DaoPrices daoPrices, DaoShift daoShift) {
        this.configuration = configuration;
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();

        this.daoPrices = daoPrices;
        this.daoFamily = daoFamily;
        this.daoShift = daoShift;

        // Both services take the local configuration. Setting this object as their listener is
        // what routes saves, deletes and name lookups back into this class.
        priceListsService = new PriceListsService(localConfiguration);
        priceListsService.setOnPriceListsServiceListener(this);

        productService = new ProductsService(localConfiguration);
        productService.setOnProductsServiceListener(this);

        // All four lists exist from construction on, so the loops and contains checks never meet a
        // null list.
        products = new ArrayList<>();
        currentProductList = new ArrayList<>();
        currentProductSizeList = new ArrayList<>();
        modifiedPrices = new ArrayList<>();
    }

    /**
     * Synchronized on the editor, the same monitor the loader thread holds while it fills data. A
     * clear that follows a running load waits until that load has finished. The current family and
     * the size selection are left untouched.
     */
    private synchronized void clear() {
        products.clear();
        currentProduct = null;
        currentProductList.clear();
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setOnPriceListEditorListener(OnPriceListEditorListener listener) {
        this.listener = listener;
    }

    public PriceList getCurrentPriceList() {
        return currentPriceList;
    }

    //region OPEN / CLOSE / NEW PRICE LIST
    public boolean isModified() {
        // A new list counts as modified even before any edit. With no open list the result is
        // false.
        return (currentPriceList != null && (currentPriceList.isModified() || currentPriceList.isNew()));
    }

    /**
     * The new list takes the default currency and is flagged both new and modified. When there are
     * no families, no loaded event is sent here, whereas loadPriceList sends one in that case.
     */
    public void newPriceList() {
        try {
            currentPriceList = new PriceList();
            currentPriceList.currencyId = configuration.getDefaultCurrency().currencyId;
            currentPriceList.setModified(true);
            currentPriceList.setNew(true);

            // The first family returned by the DAO is the one shown after opening.
            List<Family> familyList = daoFamily.getAllFamilies();
            if (!familyList.isEmpty())
                loadFamily(familyList.get(0)); //Load the products on the first family
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Reads the list from local storage, not from the server. An unknown id becomes a
     * "RecordNotFound" exception for the listener.
     */
    public void loadPriceList(int priceListId) {
        try {
            PriceList priceList = daoPrices.getPriceList(priceListId);

            if (priceList == null) {
                throw new Exception(MsgCloud.getMessage("RecordNotFound"));
            } else {
                currentPriceList = priceList;
                // Clearing both flags makes isModified false until the first edit.
                currentPriceList.setModified(false);
                currentPriceList.setNew(false);

                //we load AlternativePriceListName
                if ((priceList.alternativePriceListId != null) && (priceList.alternativePriceListName == null)) {
                    // The name comes back through onPriceListLoaded, which stores it on whatever
                    // list is current at that time.
                    priceListsService.getPriceListName(priceList.alternativePriceListId);
                }

                List<Family> familyList = daoFamily.getAllFamilies();
                if (!familyList.isEmpty()) {
                    loadFamily(familyList.get(0)); //Load the products on the first family
                } else {
                    // An empty family keeps currentFamily non-null, because sendPriceListLoaded
                    // reads its name.
                    currentFamily = new Family(); //no families, use an empty family
                    sendPriceListLoaded();
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }
    //endregion

    //region LOAD FAMILY and PRODUCTS
    public void reloadCurrentFamily() {
        // Rereads the shown family from storage. Price edits held in the old product objects and
        // not yet saved are dropped together with that list.
        try {
            if (currentFamily != null) {
                clear(); // clean data
                loadProducts(currentFamily.familyId);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * A null family is ignored without any event.
     */
    public void loadFamily(Family newFamily) {
        if (newFamily != null) {
            try {
                clear(); // clean data

                currentFamily = newFamily;
                loadProducts(currentFamily.familyId);
            } catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    /**
     * Shows the family of a product, for example after a search.
     */
    public void loadFamilyFromProduct(int productId) {
        try {
            Family newFamily = daoFamily.getProductFamily(productId);

            // A product without a family maps to family id 0, named from the "NoFamily" message.
            if (newFamily == null) {
                newFamily = new Family(0, MsgCloud.getMessage("NoFamily"), 0);
            }

            // Example: with family 5 shown, a product of family 5 only re-sends the loaded event
            // with the products already in memory, while a product of family 7 triggers a full
            // reload.
            if (currentFamily != null && newFamily.familyId == currentFamily.familyId) {
                //the family has not changed
                sendPriceListLoaded();
            } else {
                loadFamily(newFamily);
            }

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public Family getCurrentfamily() {
        return currentFamily;
    }

    /**
     * Returns at once, and every call starts its own thread. Two quick calls can therefore run two
     * loads, and the editor monitor makes the second wait for the first.
     */
    private void loadProducts(final int familyId) throws ConnectionException {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // The three reads run under the editor monitor, so the synchronized methods
                    // (clear, existsPricesToChange, savePriceList) never see a half-built product
                    // list. The order is required: sizes attach to products, and prices attach to
                    // sizes.
                    synchronized (PriceListEditor.this) {
                    long time_1;
                    long time_2;
                    long time_3;
                    long time_4;
                    time_1 = System.currentTimeMillis();
                    // Replaces the field with the DAO's list. Only code holding the new reference
                    // sees the attached sizes.
                    products = daoFamily.getProductsByFamilyForPriceEditor(familyId);
                    time_2 = System.currentTimeMillis();
                    // Prints the elapsed milliseconds of each read to standard output.
                    System.out.println("TILLAPP Products : " + String.valueOf(time_2 - time_1));
                    //we get our product loaded as not new
                    for (Product product : products) {
                        product.setNew(false);
                        product.setModified(false);
                    }

                    time_3 = System.currentTimeMillis();
                    // Each size is matched against the products by a linear scan, so the work
                    // grows with products times sizes.
                    List<ProductSize> productSizeList = daoFamily.getProductSizesByFamilyForPriceEditor(familyId);
                    time_4 = System.currentTimeMillis();
                    System.out.println("TILLAPP Product Sizes : " + String.valueOf(time_4 - time_3));
                    for (ProductSize productSize : productSizeList) {
                        assignSizeToProduct(productSize);
                    }

                    time_1 = System.currentTimeMillis();
                    // Prices are read for the open list's id. A new list's id is whatever the
                    // PriceList object holds before its first save.
                    List<Price> priceList = daoFamily.getPricesByFamilyForPriceEditor(familyId, currentPriceList.priceListId);
                    time_2 = System.currentTimeMillis();
                    System.out.println("TILLAPP Prices : " + String.valueOf(time_2 - time_1));
                    // A price whose size belongs to no loaded product is silently skipped.
                    for (Price price : priceList) {
                        assignPriceToProduct(price);
                    }
                    }

                    // Fired after the monitor is released, on the loader thread rather than the
                    // caller's thread. A ConnectionException from any read goes to the listener
                    // instead, and then no loaded event is sent.
                    sendPriceListLoaded(); //Each time a family is loaded we inform the listener
                } catch (ConnectionException cex) {
                    sendException(cex);
                }
            }
        });
        thread.start();
    }

    /**
     * Matches on productSizeId alone. The first size with that id, searching products in list
     * order, receives the price, and the labelled break ends both loops.
     */
    private void assignPriceToProduct(Price price) {
        sizeSearch:
        for (Product product : products) {
            for (ProductSize productSize : product.getSizes()) {
                // Example: a price with productSizeId 12 is stored on the first size with id 12.
                // Any other size with that id stays without a price.
                if (price.productSizeId == productSize.productSizeId) {
                    price.setNew(false);
                    price.setModified(false);
                    productSize.price = price;

                    break sizeSearch; //price found
                }
            }
        }
    }

    private void assignSizeToProduct(ProductSize productSize) {
        productSearch:
        for (Product product : products) {
            //looking for the product for this size
            if (product.productId == productSize.productId) {
                // The size is appended to the first product with the same productId. A size with
                // no matching product is dropped.
                productSize.setModified(false);
                productSize.setNew(false);
                product.getSizes().add(productSize);

                break productSearch; //size added
            }
        }
    }
    //endregion

    //region SET
    public void setName(String name) {
        // With no open list, this setter and the three below do nothing and send no update event.
        // Otherwise each flags the list modified, so the next save updates it.
        if (currentPriceList != null) {
            currentPriceList.setName(name);
            currentPriceList.setModified(true);
            sendPriceListUpdated();
        }
    }

    public void setTaxIncluded(boolean taxIncluded) {
        if (currentPriceList != null) {
            currentPriceList.isTaxIncluded = taxIncluded;
            currentPriceList.setModified(true);
            sendPriceListUpdated();
        }
    }

    public void setStartDate(Date date) {
        if (currentPriceList != null) {
            currentPriceList.setStartDate(date);
            currentPriceList.setModified(true);
            sendPriceListUpdated();
        }
    }

    public void setEndDate(Date date) {
        if (currentPriceList != null) {
            currentPriceList.setEndDate(date);
            currentPriceList.setModified(true);
            sendPriceListUpdated();
        }
    }
    //endregion

    //region SAVE DATA
    public synchronized boolean existsPricesToChange() {
        // Returns true at the first product with product-level changes or changed prices. An empty
        // family returns false. Being synchronized, it waits for a running product load.
        for (Product product : products) {
            if (product.hasChanges() || product.hasChangedPrices())
                return true;
        }
        return false;
    }

    /**
     * The list itself is sent together with only the new or modified prices of the currently
     * loaded family.
     */
    public synchronized void savePriceList() {
        try {
            // A list with no open list, or a name that is empty after trimming, goes to the
            // listener as a "MustEnterNameForPriceList" exception, and nothing is sent.
            if (currentPriceList == null || currentPriceList.getName().trim().equals("")) {
                throw new Exception(MsgCloud.getMessage("MustEnterNameForPriceList"));
            } else {
                // Earlier pending prices are discarded, so each save sends only what is collected
                // now.
                modifiedPrices.clear();

                for (Product product : products) {
                    for (ProductSize size : product.getSizes()) {
                        if (size.price != null && (size.price.isNew() || size.price.isModified())) {
                            modifiedPrices.add(size.price);
                        }
                    }
                }

                // Local storage is written later, in onPriceListSaved, after the server confirms.
                priceListsService.savePriceList(currentPriceList, modifiedPrices);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Copies every price of the origin list into the open list, scaled by a percentage, and saves
     * them through the service. The open list also takes the origin's tax-included setting.
     */
    public void generatePrices(final int originPriceListId, final double percentage) {
        try {
            PriceList mainPriceList = daoPrices.getPriceList(originPriceListId);
            currentPriceList.isTaxIncluded = mainPriceList.isTaxIncluded;

            // These prices come fresh from local storage, not from the product objects on screen,
            // so the displayed family is not changed by this call.
            List<Price> priceList = daoPrices.getPrices(originPriceListId);

            modifiedPrices.clear();
            for (Price price : priceList) {
                //we update the priceListId
                price.priceListId = currentPriceList.priceListId;
                // Each price is relabelled with the open list's id and flagged new.
                // onPriceListSaved relabels it again with the id the server returns.
                price.setNew(true);

                //Calculate new Price
                if (percentage != 0) {
                    // Example: 10.00 with percentage 15 gives 10 × 1.15 = 11.5, and -100 gives 0.
                    // The value is computed in decimal arithmetic. With percentage
                    // 0 the original BigDecimal is kept as is.
                    BigDecimal generatedPrice = price.getPrice().multiply(BigDecimal.ONE.add(BigDecimal.valueOf(percentage).divide(BigDecimal.valueOf(100))));
                    // BigDecimal division by 100 always ends in a finite decimal, so the result is
                    // exact.
                    price.setPrice(generatedPrice);
                }

                // Every origin price is included, not only those the percentage changed.
                modifiedPrices.add(price);
            }

            priceListsService.savePriceList(currentPriceList, modifiedPrices); //is equivalent to SavePriceList but we already have the currentPrice list modified
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Same copy as the percentage overload, but it adds a fixed amount to each price. Example:
     * 10.00 with amount -2.50 gives 7.50.
     */
    public void generatePrices(final int originPriceListId, final BigDecimal amount) {
        try {
            PriceList mainPriceList = daoPrices.getPriceList(originPriceListId);
            currentPriceList.isTaxIncluded = mainPriceList.isTaxIncluded;

            List<Price> priceList = daoPrices.getPrices(originPriceListId);

            modifiedPrices.clear();
            for (Price price : priceList) {
                //we update the priceListId
                price.priceListId = currentPriceList.priceListId;
                price.setNew(true);

                //Calculate new Price
                price.setPrice(price.getPrice().add(amount));

                // Prices are copied whether or not the sum changed them.
                modifiedPrices.add(price);
            }
            // Unlike the percentage overload, this one also passes the origin list id to the
            // service.
            priceListsService.savePriceList(currentPriceList, modifiedPrices, originPriceListId); //is equivalent to SavePriceList but we already have the currentPrice list modified
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * The server's id is copied onto the list and every pending price before the local write, so
     * local rows carry that id.
     */
    @Override
    public void onPriceListSaved(int priceListId) {
        try {
            //we assign the saved priceListId to the pricelist and its modified prices
            currentPriceList.priceListId = priceListId;
            for (Price price : modifiedPrices) {
                price.priceListId = priceListId;
            }

            localSavePriceList();

            // Flags are cleared only after localSavePriceList, because it reads isNew and
            // isModified to choose between insert and update.
            currentPriceList.setModified(false);
            currentPriceList.setNew(false);
            sendPriceListSaved();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Inserts the list when it is new and updates it when it is only modified. An unchanged list
     * is not written, but its pending prices still are.
     */
    private void localSavePriceList() throws ConnectionException {
        //insert or update the price list
        if (currentPriceList.isNew())
            daoPrices.insertPriceList(currentPriceList);
        else if (currentPriceList.isModified())
            daoPrices.updatePriceList(currentPriceList);

        for (Price price : modifiedPrices) {
            // Whether a row already exists for list, product and size decides between update and
            // insert, not the price's new flag. A generated price that already has a row is
            // therefore updated.
            if (daoPrices.existsPrice(price.priceListId, price.productId, price.productSizeId))
                daoPrices.updatePrice(price);
            else
                daoPrices.insertPrice(price);

            price.setNew(false);
            price.setModified(false);
        }
        // Emptied after the write, so a second callback would store nothing.
        modifiedPrices.clear();
    }
    //endregion

    //region SET CURRENT PRODUCT OR SIZE

    public void setCurrentProduct(Product product) {
        // Does not change the selection, which decides whether the setters act on one product or
        // on the whole set.
        currentProduct = product;
    }

    public void setCurrentProductList(List<Product> productList) {
        // The caller's list is copied, so the caller changing it later does not affect the
        // selection. Null leaves the selection empty.
        currentProductList.clear();
        if (productList != null)
            currentProductList.addAll(productList);
    }

    public boolean isEditingCurrentProductList() {
        // A selection of one product reports false even when it holds the current product.
        return currentProductList != null && currentProductList.size() > 1 && currentProductList.contains(currentProduct);
    }

    public Product getCurrentProduct() {
        return currentProduct;
    }

    public void setCurrentProductSize(ProductSize productSize) {
        this.currentProductSize = productSize;
    }

    public void setCurrentProductSizeList(List<ProductSize> productSizeList) {
        currentProductSizeList.clear();
        if (productSizeList != null)
            currentProductSizeList.addAll(productSizeList);
    }
    //endregion

    //region PRICE MANAGEMENT

    //region GET PRICES

    public BigDecimal getCurrentPrice() {
        // Read from the first size's price, so it shows a product's price only when all its sizes
        // share one price. Zero stands both for "no price" and for a price of zero.
        return getPrice(currentProduct);
    }

    public BigDecimal getCurrentDiscount() {
        return getDiscount(currentProduct);
    }

    public BigDecimal getCurrentSizePrice() {
        // Zero when there is no current size or no price yet.
        if (currentProductSize != null && currentProductSize.price != null)
            return currentProductSize.price.getPrice();
        else
            return BigDecimal.ZERO;
    }

    public BigDecimal getCurrentSizeDiscount() {
        if (currentProductSize != null && currentProductSize.price != null)
            return currentProductSize.price.getDiscount();
        else
            return BigDecimal.ZERO;
    }


    private BigDecimal getPrice(Product product) {
        // A product with no sizes, or whose first size has no price, yields zero.
        if (product != null && product.getSizes().size() > 0) {
            ProductSize productSize = product.getSizes().get(0);//only if we are editing a product that uses the same price in all sizes
            if (productSize != null && productSize.price != null)
                return productSize.price.getPrice();
        }

        return BigDecimal.ZERO;
    }

    private BigDecimal getDiscount(Product product) {
        if (product != null && product.getSizes().size() > 0) {
            ProductSize productSize = product.getSizes().get(0);
            if (productSize != null && productSize.price != null)
                return productSize.price.getDiscount();
        }
        return BigDecimal.ZERO;
    }
    //endregion

    //region SET PRICES

    public void setCurrentPrice(BigDecimal amount) {

        // The negative check runs before anything is changed, and a rejected amount sends no
        // change event.
        if (((configuration.isAngola()) || (configuration.isPortugal()))
                && (amount.compareTo(BigDecimal.ZERO)<0)) {
            //In Angola or Portugal Price can't be negative
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProduct != null) {
            // Example: with selection {A, B} and current product A, both A and B get the amount.
            // With current product C outside the selection, only C does.
            if (!currentProductList.contains(currentProduct)) {
                //we are changing the price of a product
                setPrice(currentProduct, amount);
                sendProductChanged(currentProduct);
            } else {
                //we are changing the price of a products set
                for (Product product : currentProductList)
                    setPrice(product, amount);

                sendProductsChanged(currentProductList);
            }
        }
    }

    public void setCurrentDiscount(BigDecimal amount) {

        // Discounts get no sign check, unlike prices and offer prices.
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                //we are changing the discount of a product
                setDiscount(currentProduct, amount);
                sendProductChanged(currentProduct);
            } else {
                //we are changing the discount of a products set
                for (Product product : currentProductList)
                    setDiscount(product, amount);

                sendProductsChanged(currentProductList);
            }
        }
    }

    public void setCurrentSizePrice(BigDecimal amount) {
        // Same negative-price rule as setCurrentPrice, applied to sizes.
        if (((configuration.isAngola()) || (configuration.isPortugal()))
                && (amount.compareTo(BigDecimal.ZERO)<0)) {
            //In Angola or Portugal Price can't be negative
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProductSize != null) {
            // The size branch works like the product branch. The set event always reports false
            // here.
            if (!currentProductSizeList.contains(currentProductSize)) {
                setSizePrice(currentProductSize, amount);
                sendSizeChanged(currentProductSize);
            } else {
                //we are changing the price of a set of sizes
                for (ProductSize productSize : currentProductSizeList)
                    setSizePrice(productSize, amount);

                sendSizeListChanged(false);
            }
        }
    }

    public void setCurrentSizeDiscount(BigDecimal amount) {
        if (currentProductSize != null) {
            if (!currentProductSizeList.contains(currentProductSize)) {
                setSizeDiscount(currentProductSize, amount);
                sendSizeChanged(currentProductSize);
            } else {
                //we are changing the discount of a set of sizes
                for (ProductSize productSize : currentProductSizeList)
                    setSizeDiscount(productSize, amount);

                sendSizeListChanged(false);
            }
        }
    }

    private void setPrice(Product product, BigDecimal amount) {
        // Sets the product-level amount and then each size's price, so every size ends up with the
        // same price.
        product.setPriceAmount(amount);

        for (ProductSize productSize : product.getSizes())
            setSizePrice(productSize, amount);
    }

    private void setDiscount(Product product, BigDecimal amount) {
        product.setDiscount(amount);

        for (ProductSize productSize : product.getSizes())
            setSizeDiscount(productSize, amount);
    }

    private void setSizePrice(ProductSize productSize, BigDecimal amount) {
        // Null sizes are skipped. A missing price is created for the open list, so a list must be
        // open.
        if(productSize == null){
            return;
        }
        // An existing price object is changed in place and flagged modified, which makes
        // savePriceList include it.
        if (productSize.price != null) {
            productSize.price.setPrice(amount);
            productSize.price.setModified(true);
        } else
            productSize.price = createNewPrice(currentPriceList.priceListId, productSize.productId, productSize.productSizeId, amount);
    }

    private void setSizeDiscount(ProductSize productSize, BigDecimal amount) {
        // A missing price is created with amount zero and then given the discount, so setting only
        // a discount also produces a new price row.
        if(productSize == null){
            return;
        }
        if (productSize.price != null) {
            productSize.price.setDiscount(amount);
            productSize.price.setModified(true);
        } else {
            //we don't have price yet, we need to create one
            Price price = createNewPrice(currentPriceList.priceListId, productSize.productId, productSize.productSizeId, BigDecimal.ZERO);
            price.setDiscount(amount);
            productSize.price = price;
        }
    }

    private Price createNewPrice(int priceListId, int productId, int productSizeId, BigDecimal amount) {
        // Only the new flag is set. savePriceList collects prices that are either new or modified.
        Price price = new Price();
        price.priceListId = priceListId;
        price.productId = productId;
        price.productSizeId = productSizeId;
        price.setPrice(amount);
        price.setNew(true);

        return price;
    }
    //endregion

    //region OFFERS
    public BigDecimal getCurrentOfferPrice() {
        // Like getCurrentPrice, this reads the offer price of the first size only.
        return getOfferPrice(currentProduct);
    }

    public BigDecimal getCurrentSizeOfferPrice() {
        // Zero when there is no current size or no price yet.
        if (currentProductSize != null && currentProductSize.price != null)
            return currentProductSize.price.getOfferPrice();
        else
            return BigDecimal.ZERO;
    }

    private BigDecimal getOfferPrice(Product product) {
        // A product with no sizes, or whose first size has no price, yields zero.
        if (product != null && product.getSizes().size() > 0) {
            ProductSize productSize = product.getSizes().get(0);
            if (productSize != null && productSize.price != null)
                return productSize.price.getOfferPrice();
        }
        return BigDecimal.ZERO;
    }

    public void setCurrentOfferPrice(BigDecimal offerPrice) {
        // A negative offer price is rejected before any change, using the same rule as prices.
        if (((configuration.isPortugal()) || (configuration.isAngola()))
                && (offerPrice.compareTo(BigDecimal.ZERO)<0)) {
            //In Portugal or in Angola Offer Price can't be negative
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        // The selection decides between one product and the whole set, as in setCurrentPrice.
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                //we are changing the offer price of a product
                setOfferPrice(currentProduct, offerPrice);
                sendProductChanged(currentProduct);
            } else {
                //we are changing the offer price of a products set
                for (Product product : currentProductList)
                    setOfferPrice(product, offerPrice);

                sendProductsChanged(currentProductList);
            }
        }
    }

    public void setCurrentSizeOfferPrice(BigDecimal offerPrice) {
        if (((configuration.isPortugal()) || (configuration.isAngola()))
                && (offerPrice.compareTo(BigDecimal.ZERO)<0)) {
            //In Portugal or in Angola Offer Price can't be negative
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProductSize != null) {
            if (!currentProductSizeList.contains(currentProductSize)) {
                setSizeOfferPrice(currentProductSize, offerPrice);
                sendSizeChanged(currentProductSize);
            } else {
                //we are changing the offer price of a set of sizes
                for (ProductSize productSize : currentProductSizeList)
                    setSizeOfferPrice(productSize, offerPrice);

                sendSizeListChanged(false);
            }
        }
    }

    private void setOfferPrice(Product product, BigDecimal amount) {
        // Sets the product-level offer amount and every size's offer price.
        product.setOfferPriceAmount(amount);

        for (ProductSize productSize : product.getSizes())
            setSizeOfferPrice(productSize, amount);
    }

    private void setSizeOfferPrice(ProductSize productSize, BigDecimal amount) {
        // When a size has no price, one is created holding only the offer price, with the regular
        // amount left at the Price default.
        if(productSize == null){
            return;
        }
        // An existing price keeps its amount and gets the new offer price, flagged modified.
        if (productSize.price != null) {
            productSize.price.setOfferPrice(amount);
            productSize.price.setModified(true);
        } else
            productSize.price = createNewOfferPrice(currentPriceList.priceListId, productSize.productId, productSize.productSizeId, amount);
    }

    private Price createNewOfferPrice(int priceListId, int productId, int productSizeId, BigDecimal offerPrice) {
        // Flagged new so that savePriceList sends it.
        Price price = new Price();
        price.priceListId = priceListId;
        price.productId = productId;
        price.productSizeId = productSizeId;
        price.setOfferPrice(offerPrice);
        price.setNew(true);

        return price;
    }

    public boolean currentProductHaveOffert() {
        // With no current product the result is false, and sizes without a price are skipped.
        if (currentProduct != null) {
            for(ProductSize ps: currentProduct.getSizes()){
                if(ps.price!=null){
                    // An offer counts when a start date is set and either offerId is 0, or buying
                    // and got are both nonzero. Example: offerId 3 with buying 2 and got 0 is not
                    // counted, while buying 2 and got 1 is.
                    if((ps.price.getOfferStartDate()!=null) &&
                            ((ps.price.offerId == 0) //If is not a promotion
                            || ((ps.price.offerId != 0) && ((ps.price.buying != 0) && (ps.price.got != 0))))){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setCurrentOfferDateRange(Date fromDate, Date toDate) {
        // The selection decides between one product and the whole set.
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                //we are changing the offer date range of a product
                setOfferDateRange(currentProduct, fromDate, toDate);
                sendProductChanged(currentProduct);
            } else {
                //we are changing the offer date range of a products set
                for (Product product : currentProductList)
                    setOfferDateRange(product, fromDate, toDate);

                sendProductsChanged(currentProductList);
            }
        }
    }

    private void setOfferDateRange(Product product, Date fromDate, Date toDate) {
        // Applies the range to every size of the product through the size overload below.
        for (ProductSize productSize : product.getSizes())
            setOfferDateRange(productSize, fromDate, toDate);
    }

    private void setOfferDateRange(ProductSize productSize, Date fromDate, Date toDate) {
        // Dates go onto the existing price, or onto a new price holding only the dates when the
        // size has none.
        if(productSize == null){
            return;
        }
        if (productSize.price != null) {
            productSize.price.setOfferStartDate(fromDate);
            productSize.price.setOfferEndDate(toDate);
            productSize.price.setModified(true);
        } else
            productSize.price = createNewOfferDateRange(currentPriceList.priceListId, productSize.productId, productSize.productSizeId, fromDate, toDate);
    }

    public void resetCurrentOffer() {
        // Clears the offer start and end dates and sets the offer price to zero, for one product
        // or the whole selection.
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                //we are resetting the offer of a product
                resetOfferDateRange(currentProduct);
                sendProductChanged(currentProduct);
            } else {
                //we are resetting the offer of a products set
                for (Product product : currentProductList)
                    resetOfferDateRange(product);

                sendProductsChanged(currentProductList);
            }
        }
    }

    private void resetOfferDateRange(Product product) {
        for (ProductSize productSize : product.getSizes())
            resetOfferDateRange(productSize);
    }

    /**
     * Sizes without a price are left alone, because resetting never creates a price.
     */
    private void resetOfferDateRange(ProductSize productSize) {
        if(productSize == null){
            return;
        }
        // The regular price and discount are kept, and only the offer fields are reset.
        if (productSize.price != null) {
            productSize.price.setOfferStartDate(null);
            productSize.price.setOfferEndDate(null);
            productSize.price.setOfferPrice(BigDecimal.ZERO);
            productSize.price.setModified(true);
        }
    }

    public void setCurrentSizeOfferDateRange(Date fromDate, Date toDate) {
        // Works like setCurrentOfferDateRange, but at size level.
        if (currentProductSize != null) {
            if (!currentProductSizeList.contains(currentProductSize)) {
                setOfferDateRange(currentProductSize, fromDate, toDate);
                sendSizeChanged(currentProductSize);
            } else {
                //we are changing the offer date range of a set of sizes
                for (ProductSize productSize : currentProductSizeList)
                    setOfferDateRange(productSize, fromDate, toDate);

                sendSizeListChanged(false);
            }
        }
    }

    public void resetCurrentSizeOffer() {
        // Unlike the other size methods, this one ignores the size selection and sends no event.
        if (currentProductSize != null && currentProductSize.price != null) {
            currentProductSize.price.setOfferStartDate(null);
            currentProductSize.price.setOfferEndDate(null);
            currentProductSize.price.setOfferPrice(BigDecimal.ZERO);
            currentProductSize.price.setModified(true);
        }
    }

    private Price createNewOfferDateRange(int priceListId, int productId, int productSizeId, Date fromDate, Date toDate) {
        // Only ids, dates and the new flag are set, and price fields keep the Price defaults.
        Price price = new Price();
        price.priceListId = priceListId;
        price.productId = productId;
        price.productSizeId = productSizeId;
        price.setOfferStartDate(fromDate);
        price.setOfferEndDate(toDate);
        price.setNew(true);

        return price;
    }
    //endregion

    //Methods for delete prices
    //region DELETE PRICE LIST

    public void deletePriceList() {
        // A list never saved exists only in memory. It is dropped and reported as deleted without
        // calling the server. The event fires before the field is cleared, so the listener can
        // still read the list.
        if (currentPriceList.isNew()) {
            sendPriceListDeleted();
            currentPriceList = null;
            return;
        }
        // A list used by a shift is not deleted. isPricelistUsed has already sent the reason.
        if (isPricelistUsed())
            return;

        // The default price list cannot be deleted
        if (currentPriceList.priceListId != configuration.getDefaultPriceList().priceListId)
            priceListsService.deletePriceList(currentPriceList.priceListId); //delete locally the pricelist when the server has confirmed
        else
            sendException(new Exception(MsgCloud.getMessage("CannotDeleteShopPriceList")));
    }

    private boolean isPricelistUsed() {
        // Also returns true when the check fails on a connection error, so deletion is blocked
        // whenever the check cannot run.
        try {
            if (daoShift.isPriceListUsedByShift(currentPriceList.priceListId)) {
                sendException(new Exception(MsgCloud.getMessage("CannotDeleteShiftPriceList")));
                return true;
            }
        } catch (ConnectionException cex) {
            sendException(cex);
            return true;
        }
        return false;
    }

    @Override
    public void onPriceListDeleted() {
        // Local delete errors go to the listener, but the deleted event still fires and the list
        // is closed.
        localDeletePriceList();
        sendPriceListDeleted();
        currentPriceList = null;
    }

    private void localDeletePriceList() {
        try {
            daoPrices.deletePriceList(currentPriceList.priceListId);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void onPriceListLoaded(String alternativePriceListName) {
        // Answer to the lookup started in loadPriceList. It writes into whichever list is current
        // when the answer arrives.
        currentPriceList.alternativePriceListName = alternativePriceListName; //we set price list name for an alternative price list
    }
    //endregion

    //region DELETE THE PRICE ASSIGNED TO A PRODUCT ON A PRICE LIST
    public void removePriceFromPriceList(Product product) {
        //remove the price of a product in a pricelist
        setCurrentProduct(product);
        // The product becomes current first, and the selection test then chooses a single delete
        // or a delete for every selected product. Prices are deleted by product id, so every size
        // of a product loses its price.
        if (!currentProductList.contains(currentProduct)) {
            productService.deletePrice(product.productId, currentPriceList.priceListId);
        } else {
            // Collects the ids of all selected products, which may or may not include the product
            // passed in.
            List<Integer> idList = new ArrayList<>();
            for (Product prod : currentProductList) {
                idList.add(prod.productId);
            }
            productService.deletePrices(idList, currentPriceList.priceListId); //delete the price locally when the server has confirmed
        }
    }

    @Override
    public void onPriceDeleted() {
        // Reads currentProduct when the server answers, so the current product must not change
        // between the request and this callback. Sizes lose their price objects in memory before
        // the local rows are deleted.
        try {
            //delete the price locally
            for (ProductSize size : currentProduct.getSizes()) {
                size.price = null;
            }
            daoPrices.deletePriceFromPriceList(currentPriceList.priceListId, currentProduct.productId);
            sendPriceDeleted();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void onPricesDeleted() {
        // Reads the selection when the server answers, so the selection must stay as it was when
        // removePriceFromPriceList sent the request.
        try {
            //delete the price locally
            List<Integer> productIds = new ArrayList<>();
            for (Product prod : currentProductList) {
                for (ProductSize size : prod.getSizes()) {
                    size.price = null;
                }
                productIds.add(prod.productId);
            }
            daoPrices.deletePricesFromPriceList(currentPriceList.priceListId, productIds);
            sendPriceDeleted();
        } catch (Exception ex) {
            sendException(ex);
        }
    }
    //endregion

    //endregion

    @Override
    public void onError(String message, StackTraceElement[] stack, ServiceErrorType type, String errorContent) {
        // The error type is passed to the connection status helper before the message reaches the
        // listener as an exception.
        CloudConnectionStatusHelper.doConnectionControl(type);
        sendException(new Exception(message));
    }

    //region EVENTS
    public void sendPriceListLoaded() {
        // Public and also called from the loader thread. It needs currentFamily to be set, because
        // it reads the family name, and it passes the live products list.
        if (listener != null)
            listener.onPriceListLoaded(currentPriceList, currentFamily.name, products);
    }

    private void sendPriceListUpdated() {
        if (listener != null)
            listener.onPriceListUpdated(currentPriceList);
    }

    private void sendPriceListSaved() {
        if (listener != null)
            listener.onPriceListSaved();
    }

    private void sendPriceListDeleted() {
        if (listener != null)
            listener.onPriceListDeleted();
    }

    private void sendPriceDeleted() {
        if (listener != null)
            listener.onPriceDeleted();
    }

    private void sendProductChanged(Product product) {
        if (listener != null)
            listener.onProductChanged(product);
    }

    private void sendProductsChanged(List<Product> productList) {
        if (listener != null)
            listener.onProductSetChanged(productList);
    }

    private void sendSizeChanged(ProductSize productSize) {
        if (listener != null)
            listener.onProductSizeChanged(productSize);
    }

    private void sendSizeListChanged(boolean allSizesInCurrentProduct) {
        // Every caller in this class passes false.
        if (listener != null)
            listener.onProductSizeListChanged(allSizesInCurrentProduct);
    }

    private void sendException(Exception ex) {
        // With no listener registered, errors disappear without a trace.
        if (listener != null)
            listener.onException(ex);
    }
    //endregion


    //IGNORE THESE EVENTS

    @Override
    public void onProductsAndPricesSaved(List<Identifier> familyIdList) {
    }

    /**
     * This override and the others after it, like the one just above, have empty bodies. The
     * events arrive because the editor listens to both services, and they are ignored.
     */
    @Override
    public void onFamiliesSaved(List<Identifier> familyIdList) {
    }

    @Override
    public void onProductDeleted() {
    }

    @Override
    public void onPriceListCreated(int priceListId) {
    }

    @Override
    public void onPriceListModified() {
    }

    @Override
    public void onProductsCostsLoaded(int productId, List<Cost> costList, List<Product> productList) {
    }

    @Override
    public void onShopPriceListsSet() {
    }

    @Override
    public void onFamilyVisibilityChanged() {
    }

    @Override
    public void onFamilyProductsSorted() {

    }
}
