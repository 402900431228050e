/*
 * Resolves a scanned or typed code, an RFID tag, a product id or a size id into a
 * ProductLocatorResult and reports it through one ProductLocatorListener. Local DAOs are tried
 * first, and ProductLocatorService or ProductsService are asked only when ConnectionStatus reports
 * the cloud online. String lookups try scale barcode, then serial number or RFID, then barcode,
 * then reference, and stop at the first step that sets isProductFound. The isLocatingProduct flag
 * and referenceQueue keep threaded string lookups one at a time. Product-id lookups fill the
 * shared productLocatorResult field, which ProductsService callbacks may finish later through
 * finishLocatingProductSizes.
 */
package icg.android.database.models.document.productLocator;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.barcode.EAN13Parser;
import icg.android.database.models.barcode.NoBarcodeConfigurationException;
import icg.android.database.models.barcode.ScaleBarcodeParser;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnProductSearchListener;
import icg.android.database.services.cloud.central.events.OnProviderSizesLoadedListener;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.barcode.ScaleBarcode;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductList;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeList;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.SerialNumberData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Receives asynchronous answers from ProductsService, so one instance must not run two product-id
 * lookups at once; the isLocatingProduct flag enforces this for the entry points that check it.
 */
public class ProductLocator implements OnProviderSizesLoadedListener, OnProductSearchListener {

    private final IConfiguration configuration;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final DaoBarCode daoBarCode;
    /**
     * Used only when decoding scale barcodes whose data is an amount, to turn that amount into
     * units.
     */
    private final PriceGetter priceGetter;
    /**
     * Created once, but setScaleBarcodeConfiguration is called again before every decode, so
     * changes in configuration take effect on the next scan.
     */
    private final ScaleBarcodeParser scaleBarcodeParser;
    private final GlobalAuditManager globalAuditManager;

    /**
     * Answers asynchronously through the listener methods of this class, which complete the shared
     * productLocatorResult.
     */
    private final ProductsService productsService;
    /**
     * Called synchronously; every call returns a CommandResult whose executionResult must be OK
     * before resultData is read.
     */
    private final ProductLocatorService service;

    /**
     * Most report paths check for null before calling, so lookups still run with no listener set,
     * and their results are dropped.
     */
    private ProductLocatorListener listener;
    /**
     * Overwritten by each locate call and read by locateByBarCode, loadPricesProductSizes and
     * decodeScaleBarcode, so those methods use the price list of the latest call.
     */
    private int priceListId;
    /**
     * Holds the reference the worker thread is processing, so a repeat scan of that reference is
     * discarded instead of queued.
     */
    private String lastReference;
    /**
     * Shared by locateProductByProductId, locateProductByIdSync, the ProductsService callbacks and
     * getFixedUnits; it holds the result of the last product-id lookup.
     */
    private ProductLocatorResult productLocatorResult;
    /**
     * Set by locateProductByProductId and locateByReference, and read by
     * finishLocatingProductSizes to choose which error message to send when no sizes remain.
     */
    int currentDocumentMode;
    /**
     * Also serves as the lock that guards isLocatingProduct and lastReference between
     * locateProduct(String, ...) and the worker's finally block.
     */
    private final List<String> referenceQueue = new ArrayList<>();
    /**
     * Shared by every entry point that checks it, so a running string lookup also blocks
     * product-id lookups and the reverse.
     */
    private boolean isLocatingProduct = false;
    /**
     * Tags that locateProductByRFIDTag failed to resolve; those tags are skipped without any
     * callback afterwards, and nothing in this class removes entries.
     */
    public List<String> notFoundTags = new ArrayList<>();

    /**
     * Both services are built from the local configuration, and this object is registered for both
     * ProductsService callbacks so asynchronous answers come back here.
     */
    @Inject
    public ProductLocator(IConfiguration configuration, DaoProduct daoProduct, DaoBarCode daoBarCode, DaoPrices daoPrices, PriceGetter priceGetter, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.daoBarCode = daoBarCode;
        this.priceGetter = priceGetter;
        this.scaleBarcodeParser = new ScaleBarcodeParser();
        this.globalAuditManager = globalAuditManager;

        productsService = new ProductsService(configuration.getLocalConfiguration());
        productsService.setOnProviderSizesLoadedListener(this);

        service = new ProductLocatorService();
        service.setConnectionParams(configuration.getLocalConfiguration());

        productsService.setOnProductSearchListener(this);
    }

    public void setListener(ProductLocatorListener listener) {
        this.listener = listener;
    }

    public void setPriceListId(int priceListId) {
        this.priceListId = priceListId;
    }

    /**
     * Runs on the caller's thread, one tag after another. Tags whose length is not 24 or 40 are
     * skipped with no callback. An exception for one tag is only audited, and the loop goes on
     * with the next tag.
     */
    public void locateRFIDTags(List<String> tags) {
        for (String tag : tags) {
            try {
                ProductLocatorResult productLocatorResult = new ProductLocatorResult();

                // If RFIDTag
                if (!productLocatorResult.isProductFound && (tag.length() == 24 || tag.length() == 40)) {
                    // The cloud serial-number lookup runs only when online; otherwise, or when it
                    // finds nothing, the tag is decoded locally into an EAN.
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
                        productLocatorResult = locateBySerialNumber(tag);

                    if (!productLocatorResult.isProductFound) {
                        productLocatorResult = locateByRFID(tag);
                    }

                    // Set even when nothing was found, so the listener can tell which tag the
                    // result belongs to.
                    productLocatorResult.reference = tag;
                    if (listener != null)
                        listener.onRFIDLocateFinished(productLocatorResult);
                }
            } catch (Exception exception) {
                globalAuditManager.audit("RFID - EXCEPTION", "Error locating RFID Tag :" + exception.getMessage());
            }
        }
    }

    /**
     * Try to find a product using different methods.
     * Check serial number, batch, barcode and product Reference.
     * Runs in a new thread to probe the products in the server as well.
     *
     * @param productLocatorResult The product locator result
     * @param documentMode The document mode
     * @param priceListId The price list ID
     */
    public void locateProduct(final ProductLocatorResult productLocatorResult, final int documentMode, final int priceListId) {
        // If another lookup is running, the call is dropped without any callback; unlike the
        // String overload, nothing is queued.
        if (!isLocatingProduct) {
            isLocatingProduct = true;
            new Thread(() -> {
                try {
                    isLocatingProduct = true;
                    this.priceListId = priceListId;
                    ProductLocatorResult processedProductLocatorResult = new ProductLocatorResult();
                    try {

                        // Serial number takes priority: when one is present, the batch is not
                        // tried even if it is set.
                        if (productLocatorResult.serialNumber != null)
                            processedProductLocatorResult = locateBySerialNumber(productLocatorResult.serialNumber);
                        else if (productLocatorResult.batch != null)
                            processedProductLocatorResult = locateByBatch(productLocatorResult.batch, productLocatorResult.expirationDate);

                        // The steps below may replace this object with a new one, which is why the
                        // input fields are copied back after all steps have run.
                        processedProductLocatorResult.units = productLocatorResult.units;

                        // Only the barcode step strips a leading zero; the reference step gets the
                        // reference exactly as scanned.
                        if (!processedProductLocatorResult.isProductFound)
                            processedProductLocatorResult = locateByBarCode(removeLeadingZero(productLocatorResult.reference), "");

                        if (!processedProductLocatorResult.isProductFound)
                            processedProductLocatorResult = locateByReference(productLocatorResult.reference, documentMode, priceListId);

                        processedProductLocatorResult.reference = productLocatorResult.reference;
                        processedProductLocatorResult.batch = productLocatorResult.batch;
                        processedProductLocatorResult.expirationDate = productLocatorResult.expirationDate;
                        processedProductLocatorResult.serialNumber = productLocatorResult.serialNumber;
                        processedProductLocatorResult.units = productLocatorResult.units;

                        if (listener != null)
                            listener.onProductLocateFinished(processedProductLocatorResult);
                    } catch (Exception ex) {
                        if (listener != null)
                            listener.onException(ex);
                    }
                } finally {
                    // Finishes regardless of those returns inside try
                    isLocatingProduct = false;
                }
            }).start();
        }
    }

    /**
     * Returns the reference unchanged unless it is exactly 14 characters, starts with '0', and its
     * last 13 characters pass the EAN-13 check. In that case the 13-character form is returned. A
     * null reference is returned as null.
     */
    public String removeLeadingZero(String reference) {
        if (reference != null && reference.length() == 14 && reference.startsWith("0")) {
            String reference2 = reference.substring(1);
            //be careful of references like '02322031005207' that are valid EAN-13
            if (EAN13Parser.isValidEAN13(reference2)) {
                return reference2;
            }
        }
        return reference;
    }

    /**
     * Try to find a product using different methods.
     * Check RFIDTag, EAN-13, and product Reference.
     * Runs in a new thread to probe the products in the server as well.
     *
     * @param reference  The text with the product reference or code to search.
     * @param documentMode The document mode (sale, purchase, transfer)
     * @param priceListId The price list ID
     */
    public void locateProduct(final String reference, final int documentMode, final int priceListId) {
        // Example: while "A" runs, a scan of "B" is queued, a second "B" is discarded because it
        // is already queued, and another "A" is discarded because it equals lastReference.
        synchronized (referenceQueue) {
            if (!isLocatingProduct) { // not processing
                isLocatingProduct = true;
                lastReference = reference;
                new Thread(() -> locateProductSynch(reference, documentMode, priceListId)).start();
            } else { // already processing: queue the reference unless it is already queued or being processed
                // The lock makes this check and the enqueue atomic with the worker's dequeue in
                // its finally block, so a reference is never queued after the worker has already
                // decided to stop.
                if (!referenceQueue.contains(reference) && (lastReference == null || !lastReference.equals(reference))) {
                    referenceQueue.add(reference);
                } else {
                    globalAuditManager.audit("SALE - LOCATE PRODUCT CANCEL", "Already searching for another product. Reference discarded :" + reference);
                }
            }
        }
    }

    /**
     * Try to find a product using different methods.
     * Check RFIDTag, EAN-13, and product Reference.
     * Runs probe the products in the server as well.
     *
     * @param reference The text with the product reference or code to search.
     * @param documentMode The document mode (sale, purchase, transfer)
     * @param priceListId The price list ID
     */
    private void locateProductSynch(String reference, int documentMode, int priceListId) {
        // Runs on the worker thread that locateProduct(String, ...) started. After reporting, it
        // takes the next queued reference, if there is one, on the same thread.
        try {
            isLocatingProduct = true;
            this.priceListId = priceListId;
            ProductLocatorResult processedProductLocatorResult = new ProductLocatorResult();
            try {
                // If weight barcode
                if (ScaleBarcode.isScaleBarcode(reference)) {
                    processedProductLocatorResult = decodeScaleBarcode(reference);
                    if (processedProductLocatorResult.isProductFound)
                        processedProductLocatorResult.isWeightBarcodeInput = true;
                }

                // If RFIDTag
                if (!processedProductLocatorResult.isProductFound && (reference.length() == 24 || reference.length() == 40)) {
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
                        processedProductLocatorResult = locateBySerialNumber(reference);
                    if (!processedProductLocatorResult.isProductFound) {
                        processedProductLocatorResult = locateByRFID(reference);
                    }
                }

                // This path passes the raw reference, with no leading-zero removal.
                if (!processedProductLocatorResult.isProductFound) {
                    processedProductLocatorResult = locateByBarCode(reference, "");
                }

                if (!processedProductLocatorResult.isProductFound) {
                    processedProductLocatorResult = locateByReference(reference, documentMode, priceListId);
                }

                processedProductLocatorResult.reference = reference;

                if (listener != null)
                    listener.onProductLocateFinished(processedProductLocatorResult);

            } catch (Exception ex) {
                if (listener != null)
                    listener.onException(ex);
            }
        } finally {
            // Finishes regardless of those returns inside try
            String nextReference = null;
            // The flag is set back to true when a queued item is taken, so new calls keep queuing
            // instead of starting a second thread.
            synchronized (referenceQueue) {
                isLocatingProduct = false;
                if (!referenceQueue.isEmpty()) {
                    lastReference = referenceQueue.get(0);
                    referenceQueue.remove(0);
                    nextReference = lastReference;
                    isLocatingProduct = true;
                }
            }
            if (nextReference != null) {
                // Queued references run with the documentMode and priceListId of the call that
                // started this thread, not of the call that queued them. Each one adds one nested
                // call.
                locateProductSynch(nextReference, documentMode, priceListId);
            }
        }
    }


    /**
     * Action to search product by RFID tag
     *
     * @param reference The reference
     */
    public void locateProductByRFIDTag(String reference) {
        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        try {
            if (!notFoundTags.contains(reference)) {

                // Si el reference es un rfid
                if (reference.length() == 24 || reference.length() == 40) {
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
                        productLocatorResult = locateBySerialNumber(reference);

                    if (!productLocatorResult.isProductFound) {
                        productLocatorResult = locateByRFID(reference);
                    }
                }

                if (!productLocatorResult.isProductFound)
                    notFoundTags.add(reference);

                productLocatorResult.reference = reference;
                if (listener != null)
                    listener.onProductLocateFinished(productLocatorResult);
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Gets available stock on a specific product size and warehouse
     *
     * @param productSizeId      Id of product size
     * @param warehouseId        Id of warehouse
     * @return Stock of product size
     */
    public double getAvailableStock(int productSizeId, int warehouseId) {
        // Returns 0 both when the record shows no stock and when the service call fails or returns
        // no record, so callers cannot tell those cases apart.
        double availableStock = 0;

        // check stock condition
        CommandResult commandResult = service.getProductStock(productSizeId, warehouseId);
        if (commandResult.executionResult == ExecutionResult.OK) {
            ProductStockRecord productStockRecord = (ProductStockRecord) commandResult.resultData;
            if (productStockRecord != null) {
                availableStock = productStockRecord.stock;
            }
        }
        return availableStock;
    }

    /**
     * Gets stock for the given list of products/sizes from the cloud
     */
    public ProductStock getAvailableStock(ProductList products, int warehouseId) {
        // Never returns null: a failed call or null data gives an empty ProductStock.
        CommandResult commandResult = service.getProductsStock(products, warehouseId);
        if (commandResult.executionResult == ExecutionResult.OK) {
            ProductStock productStock = (ProductStock) commandResult.resultData;
            if (productStock != null)
                return productStock;
        }
        return new ProductStock();
    }

    /**
     * True only when the call succeeds and the returned record shows stock above zero; the serial
     * number id is sent as its decimal string.
     */
    public boolean hasStockForSerialNumber(int productSizeId, int warehouseId, int serialNumberId) {
        CommandResult commandResult = service.getStockBySerialNumber(productSizeId, warehouseId, Integer.toString(serialNumberId));
        if (commandResult.executionResult == ExecutionResult.OK) {
            ProductStockRecord productStockRecord = (ProductStockRecord) commandResult.resultData;
            if (productStockRecord != null) {
                return productStockRecord.stock > 0;
            }
        }
        return false;
    }

    /**
     * Get if stock requires to be checked
     * @param productLocatorResult  Result of searching product
     * @param user                  User logged
     * @return if stock requires to be checked
     */
    public boolean mustCheckProductStock(ProductLocatorResult productLocatorResult, User user) {
        // Returns true only when the product was found and uses stock, selling without stock is
        // blocked (by configuration or because the user lacks permission 140), the cloud is
        // online, and the stock query succeeds. On true, currentStock is set as a side effect, to
        // 0 if no record came back.
        int warehouseId;   //selected warehouseId

        // check stock condition
        if (productLocatorResult.isProductFound && productLocatorResult.useStock) {

            if (!configuration.getPosTypeConfiguration().allowSellWithoutStock || !user.hasPermission(140)) {
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    CommandResult commandResult;

                    // A warehouse stored on the result takes precedence; 0 or a negative value
                    // falls back to the configured sale warehouse.
                    if (productLocatorResult.warehouseId > 0)
                        warehouseId = productLocatorResult.warehouseId;
                    else
                        warehouseId = configuration.getSaleWarehouseId();

                    // With a tag, stock is checked for that serial number; otherwise it is checked
                    // for the whole size.
                    if (productLocatorResult.tag != null && !productLocatorResult.tag.isEmpty()) {
                        commandResult = service.getStockBySerialNumber(productLocatorResult.productSizeId, warehouseId, productLocatorResult.tag);
                    } else {
                        commandResult = service.getProductStock(productLocatorResult.productSizeId, warehouseId);
                    }

                    if (commandResult.executionResult == ExecutionResult.OK) {
                        ProductStockRecord productStockRecord = (ProductStockRecord) commandResult.resultData;
                        productLocatorResult.currentStock = productStockRecord != null ? productStockRecord.stock : 0;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Get if stock requires to be checked
     * @param productLocatorResult Result of searching product
     * @param productId            Product Id to check
     * @param user                 User logged
     * @return if stock requires to be checked
     */
    public boolean mustCheckProductStock(ProductLocatorResult productLocatorResult, int productId, User user) {
        // Fills isProductFound and useStock from the local product before delegating. If the
        // product is missing or the DAO throws ConnectionException, the flags the caller already
        // set are used unchanged.
        try {
            Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            if (product != null) {
                productLocatorResult.isProductFound = true;
                productLocatorResult.useStock = product.useStock;
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
        return mustCheckProductStock(productLocatorResult, user);
    }

    /**
     * Units 0 keeps the units already on the new result, and -1 is passed as crossSellingId.
     */
    public void locateProductByProductId(int productId, int documentMode, int priceListId) {
        locateProductByProductId(productId, documentMode, priceListId, 0, -1);
    }

    /**
     * Runs on the caller's thread and is dropped silently if a lookup is already running. For
     * modes 3 and 11 (with no local sizes) and mode 5 it may return early, leaving the flag set
     * until the ProductsService callback arrives. Every other path clears the flag here or in
     * finishLocatingProductSizes.
     */
    public void locateProductByProductId(int productId, int documentMode, int priceListId, double units, int crossSellingId) {
        currentDocumentMode = documentMode;
        if (!isLocatingProduct) {
            isLocatingProduct = true;
            try {
                productLocatorResult = new ProductLocatorResult();
                productLocatorResult.setCrossSellingId(crossSellingId);
                Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());

                // Must be set before loadPricesProductSizes, which reads the field rather than the
                // parameter.
                this.priceListId = priceListId;

                if (product != null) {
                    productLocatorResult.isProductFound = true;
                    productLocatorResult.productId = product.productId;
                    productLocatorResult.useStock = product.useStock;
                    productLocatorResult.reference = product.productReference;
                    productLocatorResult.productFound = product;

                    if (documentMode == 1) {
                        productLocatorResult.sizesFound = daoProduct.getSaleProductSizes(productLocatorResult.productId);
                        loadPricesProductSizes(productLocatorResult.sizesFound, productLocatorResult.productId);

                        //in dishes, some of the product sizes may not have a valid price
                        for (int i = productLocatorResult.sizesFound.size() - 1; i >= 0; i--) {
                            ProductSize productSize = productLocatorResult.sizesFound.get(i);
                            // Parsed as (filterDishesByPriceList && price == null) ||
                            // isNotVisible, so hidden sizes are removed whatever the
                            // configuration.
                            if (configuration.getPosTypeConfiguration().filterDishesByPriceList && productSize.price == null || productSize.isNotVisible) {
                                //remove the product sizes without price when the price list was set
                                productLocatorResult.sizesFound.remove(i);
                            }
                        }

                    } else if (documentMode == 2 || documentMode == 10){
                        productLocatorResult.sizesFound = daoProduct.getPurchaseProductSizes(productLocatorResult.productId);
                    } else if (documentMode == 3 || documentMode == 11) {
                        productLocatorResult.sizesFound = daoProduct.getPurchaseProductSizes(productLocatorResult.productId);

                        //there is a special case in which the db is empty for this product. In this case, we need to get the product from the cloud
                        if (productLocatorResult.sizesFound.isEmpty() && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                            //check this product at the cloud
                            productsService.loadFullProductById(productId);
                            return; //onProductFound will be called when the product is found in the cloud.
                        } else if (productLocatorResult.sizesFound.size() == 1 && productLocatorResult.sizesFound.get(0).isCombinable) {
                            throw new Exception(MsgCloud.getMessage("CannotInventoryCombinableSize"));
                        }
                    } else if (documentMode == 5) {
                        productLocatorResult.sizesFound = daoProduct.getPurchaseProductSizes(productLocatorResult.productId);
                        // When offline, the unfiltered local sizes are used and the method goes on
                        // to the unit handling below.
                        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                            //check the sizes at the provider price list of the cloud
                            productsService.getSizesAtProviderPricelist(new ProductSizeList(productLocatorResult.sizesFound));

                            return; //onSizesLoaded or onSizesNotLoaded will be called with the answer of the cloud.
                        }
                    } else if (documentMode == 7) {
                        // in transfer, warehouse manages products and sizes
                        productLocatorResult.sizesFound = daoProduct.getProductSizes(productLocatorResult.productId);

                        // Same single-combinable-size rejection as modes 3, 11, 4 and 12, each
                        // with its own message.
                        if (productLocatorResult.sizesFound.size() == 1 && productLocatorResult.sizesFound.get(0).isCombinable) {
                            throw new Exception(MsgCloud.getMessage("CannotTransferProductsWithoutStock"));
                        }
                    } else if (documentMode == 4) {
                        productLocatorResult.sizesFound = daoProduct.getProductSizes(productLocatorResult.productId);

                        if (productLocatorResult.sizesFound.size() == 1 && productLocatorResult.sizesFound.get(0).isCombinable) {
                            throw new Exception(MsgCloud.getMessage("CannotLabelProductsWithoutStock"));
                        }
                    } else if (documentMode == 6 || documentMode == 9) {
                        productLocatorResult.sizesFound = daoProduct.getProductSizes(productLocatorResult.productId);
                        //remove the sizes that are not visible
                        for (int i = productLocatorResult.sizesFound.size() - 1; i >= 0; i--) {
                            ProductSize productSize = productLocatorResult.sizesFound.get(i);
                            if (productSize.isNotVisible)
                                productLocatorResult.sizesFound.remove(i);
                        }
                    }
                    else if (documentMode == 12){
                        productLocatorResult.sizesFound = daoProduct.getProductSizes(productLocatorResult.productId);
                        if(productLocatorResult.sizesFound.size() == 1 && productLocatorResult.sizesFound.get(0).isCombinable)
                            throw new Exception(MsgCloud.getMessage("CannotLabelProductsWithoutStock"));

                         // Clears the flag itself because it returns before the common clear
                         // below. It calls the listener without the null check used elsewhere.
                         if(!product.isSoldByWeight){
                             isLocatingProduct = false;
                             listener.onException(new Exception(MsgCloud.getMessage("productMustBeSoldByWeight")));
                             return;
                         }
                        // Reloads the same sizes that were loaded at the start of this branch.
                        productLocatorResult.sizesFound = daoProduct.getProductSizes(productLocatorResult.productId);

                    } else {
                        productLocatorResult.sizesFound = daoProduct.getProductSizes(productLocatorResult.productId);
                    }

                    // Also true for 0, so the not-returnable flag is read from the database
                    // whenever no positive quantity was given.
                    if(units <= 0){
                        //non returnable products cannot be sold with a negative quantity
                        product.isNotReturnable = daoProduct.isNotReturnable(productId);
                    }

                    //sometimes the product is loaded from a dynamic action and units should be set.
                    if (units != 0) {
                        if (product.isNotReturnable && units < 0)
                            productLocatorResult.units = BigDecimal.valueOf(1);
                        else
                            productLocatorResult.units = BigDecimal.valueOf(units);
                    }

                    // Reports the result and clears isLocatingProduct; the clear just below has no
                    // further effect on this path.
                    finishLocatingProductSizes();

                } else {
                    if (listener != null) {
                        listener.onException(new Exception(MsgCloud.getMessage("ProductNotFound")));
                    }
                }
                isLocatingProduct = false;
            } catch (Exception ex) {
                isLocatingProduct = false;
                if (listener != null)
                    listener.onException(ex);
            }
        }
    }

    /**
     * Does nothing when the priceListId field or productId is not positive, or when the list is
     * null. Each size gets the first price whose productSizeId matches, and sizes with no match
     * keep whatever price they had.
     */
    public void loadPricesProductSizes(List<ProductSize> productSizes, int productId) throws ConnectionException{
        if (priceListId > 0 && productId > 0 && productSizes != null) {
            //load the prices of this list
            List<Price> prices = daoPrices.getProductPricesBySize(productId, priceListId);

            //and assign the to the product sizes
            for (ProductSize productSize : productSizes)
                for (Price price : prices) {
                    if (productSize.productSizeId == price.productSizeId) {
                        productSize.price = price;
                        break;
                    }
                }
        }
    }

    /**
     * Reports a found product even when productSizeId is not one of its sizes; in that case
     * isProductSizeFound stays false and productSizeId is not set.
     */
    public void locateProductByProductSizeId(int productId, int productSizeId) {
        try {
            ProductLocatorResult productLocatorResult = new ProductLocatorResult();
            Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            if (product != null) {
                productLocatorResult.isProductFound = true;
                productLocatorResult.productId = product.productId;
                productLocatorResult.productFound = product;
                productLocatorResult.price = product.getPriceAmount();
                productLocatorResult.reference = product.getReferenceAsString();
                for (ProductSize productSize : daoProduct.getProductSizes(productLocatorResult.productId)) {
                    if (productSize.productSizeId == productSizeId) {
                        productLocatorResult.isProductSizeFound = true;
                        productLocatorResult.productSizeId = productSizeId;
                        break;
                    }
                }
                if (listener != null) {
                    listener.onProductLocateFinished(productLocatorResult);
                }
            } else {
                if (listener != null) {
                    listener.onException(new Exception(MsgCloud.getMessage("ProductNotFound")));
                }
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Transform a weight barcode in a product locator result. The barcode can specify the amount to sell or the price.
     *
     * @param barCode The reference
     */
    private ProductLocatorResult decodeScaleBarcode(String barCode) throws ConnectionException, NoBarcodeConfigurationException {
        //only a scale barcode was scanned
        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        // Reconfigured from all nine configuration slots on every call. If the parser is not
        // configured, the method returns not found instead of throwing.
        scaleBarcodeParser.setScaleBarcodeConfiguration(configuration.getScaleBarcodeConfiguration1(), configuration.getScaleBarcodeConfiguration2(), configuration.getScaleBarcodeConfiguration3(), configuration.getScaleBarcodeConfiguration4(), configuration.getScaleBarcodeConfiguration5(), configuration.getScaleBarcodeConfiguration6(), configuration.getScaleBarcodeConfiguration7(), configuration.getScaleBarcodeConfiguration8(), configuration.getScaleBarcodeConfiguration9());
        if (scaleBarcodeParser.isConfigured()) {
            ScaleBarcode scaleBarcode = scaleBarcodeParser.parseBarcode(barCode);
            if (scaleBarcode.isOk) {
                //try to find this product
                List<Product> productList = daoProduct.getProductsByReferenceNoProvider(scaleBarcode.articleRef);
                if (!productList.isEmpty()) {
                    productLocatorResult.productId = productList.get(0).productId;
                    List<ProductSize> productSizes = daoProduct.getProductSizes(productLocatorResult.productId);
                    if (!productSizes.isEmpty()) {
                        productLocatorResult.productSizeId = productSizes.get(0).productSizeId;
                        // Dividing by the price turns the amount into units. Example: amount 5.00
                        // at price 2.50 gives 2.000, and 1.00 at 3 gives 0.333 after rounding to 3
                        // decimals with HALF_EVEN.
                        if (scaleBarcode.dataType == 100) {
                            //we need to divide by the price to get the units(weight)
                            BigDecimal amount = scaleBarcode.getData();
                            BigDecimal price = priceGetter.getPrice(productLocatorResult.productSizeId, priceListId);
                            // A null or zero price cannot be divided by, so a positive amount
                            // becomes one unit sold at that amount; a zero or negative amount
                            // throws.
                            if (price == null || price.compareTo(BigDecimal.ZERO) == 0) {
                                if (amount.compareTo(BigDecimal.ZERO) > 0) {
                                    //the price is zero, so do not divide and set the units in 1
                                    productLocatorResult.units = BigDecimal.ONE;
                                    productLocatorResult.price = amount;
                                } else {
                                    throw new NoBarcodeConfigurationException(MsgCloud.getMessage("BarCodeInvalid") + ". " + MsgCloud.getMessage("IncorrectAmount"));
                                }
                            } else {
                                productLocatorResult.units = amount.divide(price, 3, RoundingMode.HALF_EVEN);

                                // Also catches results that round to zero. Example: amount 0.001
                                // at price 10 gives 0.0001, which rounds to 0.000 and throws.
                                if (productLocatorResult.units.compareTo(BigDecimal.ZERO) <= 0) {
                                    throw new NoBarcodeConfigurationException(MsgCloud.getMessage("BarCodeInvalid") + ". " + MsgCloud.getMessage("IncorrectAmount"));
                                }
                            }
                            productLocatorResult.isProductFound = true;
                            productLocatorResult.isProductSizeFound = true;
                            return productLocatorResult;
                        } else if (scaleBarcode.dataType == 101) {
                            //we have the units(weight) in data, so return them
                            productLocatorResult.units = scaleBarcode.getData();
                            productLocatorResult.isProductFound = true;
                            productLocatorResult.isProductSizeFound = true;
                            return productLocatorResult;
                        }
                    }
                }
            }
        }
        // Also reached for any dataType other than 100 or 101, in which case the product and size
        // ids may be set while isProductFound stays false.
        return productLocatorResult; //not found
    }

    /**
     * Try to find a product using a serial number or RFID tag from the cloud.
     */
    public ProductLocatorResult locateBySerialNumber(String tag) {
        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        // Check for a serial number
        CommandResult commandResult = service.getSerialNumberByRFIDTag(tag);
        if (commandResult.executionResult == ExecutionResult.OK && commandResult.resultData != null) {
            SerialNumberData serialNumberData = (SerialNumberData) commandResult.resultData;
            productLocatorResult.tag = tag;
            productLocatorResult.isProductFound = true;
            productLocatorResult.isProductSizeFound = true;
            productLocatorResult.productId = serialNumberData.productId;
            productLocatorResult.productSizeId = serialNumberData.productSizeId;
            productLocatorResult.serialNumberId = serialNumberData.serialNumberId;
            productLocatorResult.serialNumber = tag;
            productLocatorResult.useStock = serialNumberData.useStock;
            productLocatorResult.productSizeName = serialNumberData.productName;
        }  else if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
            // Marking the cloud offline makes later steps of the same lookup skip their cloud
            // calls and rely on local data.
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        }
        return productLocatorResult;
    }

    /**
     * Any non-OK result, including CONNECTION_LOST, just returns an empty result and leaves
     * ConnectionStatus unchanged.
     */
    private ProductLocatorResult locateByBatch(String batch, Date expirationDate) {
        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        // Check for a batch
        CommandResult commandResult = service.getBatchData(batch, expirationDate);
        if (commandResult.executionResult == ExecutionResult.OK && commandResult.resultData != null) {
            SerialNumberData serialNumberData = (SerialNumberData) commandResult.resultData;
            productLocatorResult.isProductFound = true;
            productLocatorResult.isProductSizeFound = true;
            productLocatorResult.batch = batch;
            productLocatorResult.expirationDate = expirationDate;
            productLocatorResult.productId = serialNumberData.productId;
            productLocatorResult.productSizeId = serialNumberData.productSizeId;
            productLocatorResult.productSizeName = serialNumberData.productName;
        }
        return productLocatorResult;
    }

    /**
     * Looks in the local database first and asks the cloud only if nothing is found locally and
     * the cloud is online. A local hit uses the product's first size and leaves price null; a
     * cloud hit also supplies the size, the default units and the price.
     */
    public ProductLocatorResult locateByBarCode(String barCode, String tag) throws ConnectionException {
        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        BigDecimal barCodeUnits = BigDecimal.ONE;

        //check if the barcode is a regular barcode, in database
        Product product = daoProduct.getProductByBarCode(barCode);
        int productSizeId = product != null ? product.getFirstProductSizeId() : 0;
        BigDecimal price = null;

        // Check for a barcode
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && product == null) {
            // if a barcode is not in the product database, it can be in the price list, so it can be requested by the cloud
            CommandResult getProductByBarcodeCommand = service.getProductByBarcode(barCode, priceListId);
            if (getProductByBarcodeCommand.executionResult == ExecutionResult.OK && getProductByBarcodeCommand.resultData != null) {
                ProductInfo productInfo = (ProductInfo) getProductByBarcodeCommand.resultData;
                product = productInfo.product;
                productSizeId = productInfo.productSize.productSizeId;
                barCodeUnits = BigDecimal.valueOf(productInfo.defaultUnits);
                if (productInfo.price != null) {
                    price = productInfo.price.getPrice();
                }
            } else if (getProductByBarcodeCommand.executionResult == ExecutionResult.CONNECTION_LOST) {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            }
        }

        //if the units are 1, use the units defined for the barcode in database
        if (barCodeUnits.compareTo(BigDecimal.ONE) == 0)
            barCodeUnits = daoBarCode.getBarCodeUnits(barCode);

        if (product != null) {
            productLocatorResult.isProductFound = true;
            productLocatorResult.isProductSizeFound = true;
            productLocatorResult.productId = product.productId;
            productLocatorResult.productSizeId = productSizeId;
            productLocatorResult.units = barCodeUnits;
            productLocatorResult.tag = tag;
            productLocatorResult.useStock = product.useStock;
            productLocatorResult.productFound = product;
            productLocatorResult.price = price;
            productLocatorResult.isDiscontinued = product.isDiscontinued;
            productLocatorResult.productSizeName = product.getName();
        }

        return productLocatorResult;
    }

    /**
     * A tag that decodes to a null or empty EAN is not found; otherwise the barcode lookup runs
     * with the tag kept in the result's tag field.
     */
    private ProductLocatorResult locateByRFID(String tag) throws ConnectionException {
        RFIDDecoder rfidDecoder = new RFIDDecoder();
        String ean = rfidDecoder.getEan(tag);
        if (ean == null || ean.isEmpty())
            return new ProductLocatorResult(); // not found

        return locateByBarCode(ean, tag);
    }

    /**
     * Load a product from the server, using its Id, price list and warehouseId.
     */
    public void locateProductByIdSync(int productId, int priceListId, int warehouseId) {
        ProductInfo productInfo = productsService.loadProductInfoSync(productId, priceListId, warehouseId);
        if (productInfo != null) {
            productLocatorResult = new ProductLocatorResult();
            productLocatorResult.isProductFound = true;
            productLocatorResult.productId = productInfo.product.productId;
            productLocatorResult.useStock = productInfo.product.useStock;
            productLocatorResult.reference = productInfo.product.productReference;
            productLocatorResult.productFound = productInfo.product;
            onProductFound(productInfo);
        }
    }

    /**
     * If the product is not found in the database, get it from the server
     */
    public ProductLocatorResult locateByReference(String reference, int documentMode, int priceListId) throws ConnectionException {
        currentDocumentMode = documentMode;
        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        List<Product> products = daoProduct.getProductsByReference(reference, false, false);

        // If no product is found locally, ask the cloud
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && products.isEmpty()) {
            CommandResult result = service.loadProductByReference(reference);
            if (result != null && result.executionResult == ExecutionResult.OK && result.resultData != null)
                products.add(((ProductInfo) result.resultData).product);
        }

        if (!products.isEmpty()) {
            productLocatorResult.isProductFound = true;
            productLocatorResult.productId = products.get(0).productId;
            productLocatorResult.isDiscontinued = products.get(0).isDiscontinued;

            if (products.size() == 1) {
                List<ProductSize> productSizes;
                // With cloud products, the product's own sizes are used for every document mode,
                // and the local size queries and price assignment below are skipped.
                if (configuration.getPosTypeConfiguration().useCloudProducts)
                    productSizes = products.get(0).getSizes();
                else
                    productSizes = new ArrayList<>();

                // Modes 0, 1, 6 and 9 use sale sizes, modes 3 and 11 use purchase sizes, and every
                // other mode uses all sizes.
                if (currentDocumentMode == 0 ||
                        currentDocumentMode == 1 ||
                        currentDocumentMode == 6 ||
                        currentDocumentMode == 9) {
                    if (!configuration.getPosTypeConfiguration().useCloudProducts) {
                        // ALL SIZES THAT ARE ON
                        productSizes = daoProduct.getSaleProductSizes(productLocatorResult.productId);
                    }
                } else if (currentDocumentMode == 3 ||
                        currentDocumentMode == 11) {
                    if (!configuration.getPosTypeConfiguration().useCloudProducts) {
                        productSizes = daoProduct.getPurchaseProductSizes(productLocatorResult.productId);
                    }
                } else if (!configuration.getPosTypeConfiguration().useCloudProducts){
                    // in other options ALL sizes
                    productSizes = daoProduct.getProductSizes(productLocatorResult.productId);
                }


                // Uses the priceListId parameter, not the field, and is skipped for price list 0.
                if (priceListId != 0 && !configuration.getPosTypeConfiguration().useCloudProducts) {
                    // assign prices
                    daoProduct.assignPriceToProductSizes(productSizes, priceListId);
                }

                if (productSizes.size() == 1) {
                    productLocatorResult.isProductSizeFound = true;
                    productLocatorResult.productSizeId = productSizes.get(0).productSizeId;
                } else {
                    productLocatorResult.existMultipleSizes = true;
                    productLocatorResult.sizesFound = productSizes;
                    productLocatorResult.productFound = products.get(0);
                }
                productLocatorResult.useStock = products.get(0).useStock;
                productLocatorResult.productSizeName = products.get(0).getName();
            } else {
                productLocatorResult.existMultipleProducts = true;
                productLocatorResult.productsFound = products;
            }
        }
        return productLocatorResult;
    }

    /**
     * Any exception, including one caused by a null product from the DAO, is reported to the
     * listener and gives null. On success, each size carries the barcodes stored for it.
     */
    public Product getProductWithSizesAndBarcodes(int productId) {
        try {
            Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            product.setSizes(daoProduct.getProductSizes(productId));

            List<ProductSize> sizes = product.getSizes();
            for (ProductSize size : sizes) {
                List<BarCode> barCodeList = daoBarCode.getBarCodes(size.productSizeId);
                for (BarCode barCode : barCodeList)
                    size.addBarCode(barCode);
            }

            return product;

        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }

        return null;
    }

    /**
     * Reads the result of the last product-id lookup, so it is only meaningful after one of those
     * lookups has run.
     */
    public double getFixedUnits() {
        return productLocatorResult.getUnits().doubleValue();
    }

    /**
     * Example: with local sizes 10, 11 and 12 and server sizes 11 and 12, size 10 is dropped.
     * Walking backwards keeps the indexes of entries not yet visited valid after a removal.
     */
    @Override
    public void onSizesLoaded(List<ProductSize> serverSizes) {
        // keep only the sizes that the server returned
        for (int i = productLocatorResult.sizesFound.size() - 1; i >= 0; i--) {
            boolean found = false;
            ProductSize mySize = productLocatorResult.sizesFound.get(i);
            for (ProductSize serverSize : serverSizes) {
                if (serverSize.productSizeId == mySize.productSizeId) {
                    found = true;
                    break;
                }
            }
            if (!found)
                productLocatorResult.sizesFound.remove(mySize);
        }
        finishLocatingProductSizes();
    }

    @Override
    public void onSizesNotLoaded() {
        finishLocatingProductSizes();
    }

    /**
     * The shared finishing step for product-id lookups, whether they end synchronously or through
     * a callback. It always clears isLocatingProduct and calls onProductLocateFinished, even after
     * reporting an empty size list through onException.
     */
    private void finishLocatingProductSizes() {
        if (productLocatorResult.sizesFound.isEmpty()) {
            if (listener != null) {
                // Modes 5, 2 and 10 are reported as missing purchase formats; every other mode as
                // missing sale formats.
                if (currentDocumentMode == 5 ||
                    currentDocumentMode == 2 ||
                    currentDocumentMode == 10)
                    listener.onException(new Exception(MsgCloud.getMessage("ProductWithoutPurchaseFormats")));
                else
                    listener.onException(new Exception(MsgCloud.getMessage("ProductWithoutSaleFormats")));
            }
        }
        else if(productLocatorResult.sizesFound.size()!=1 && productLocatorResult.sizesFound.get(0).timeBillingType == 0){
            // Several sizes are left for the user to choose only when the first has
            // timeBillingType 0; otherwise the first size is picked directly, as it is for a
            // single size.
            productLocatorResult.existMultipleSizes = true;
        }
        else{
            // Kiosk licenses accept the first size even when it is combinable; other licenses mark
            // it found only if it is not combinable.
            if (configuration.isKioskLicense() || configuration.isKioskTabletLicense())
                productLocatorResult.isProductSizeFound = true;
            else
                productLocatorResult.isProductSizeFound = !productLocatorResult.sizesFound.get(0).isCombinable;
            productLocatorResult.productSizeId = productLocatorResult.sizesFound.get(0).productSizeId;
        }

        isLocatingProduct = false;
        if(listener != null ){
            listener.onProductLocateFinished(productLocatorResult);
        }
    }

    @Override
    public void onProductFound(ProductInfo productInfo) {
        productLocatorResult.sizesFound = productInfo.product.getSizes();
        productLocatorResult.productFound = productInfo.product;
        finishLocatingProductSizes();
    }
}
