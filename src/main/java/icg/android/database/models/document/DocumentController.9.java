package icg.android.database.models.document;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.IDocumentEditor;
import icg.android.database.models.document.documentEditor.LabelsListEditor;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.TransferEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.document.productLocator.ProductSetter;
import icg.android.database.models.document.productLocator.RFIDDecoder;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductSearchCloud;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.orderReceive.OnReceiveOrderEditorListener;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.product.ProductLoader;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.user.User;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Central listener for the editors, loaders, locators and cloud services it implements, routing
 * their results back through the one OnDocumentControllerListener.
 */
public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener, OnLineBuilderListener,
        OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, OnDocumentBlenderListener,
        OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener, OnLoyaltyCardLoaderListener,
        OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener, OnStockListener,
        HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener,
        ProductLocatorListener,  OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener, INavigatorController,
        OnForcedShiftListener, OnPhoneOrdersForOtherShopListener,
        OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener, IExternalLineImporter,
        StockLocatorListener {

    private OnDocumentControllerListener listener;

    private int mode;

    public IDocumentEditor documentEditor;

    private final LabelsListEditor labelsListEditor;
    private final ProductLoader productLoader;
    public final LineBuilder lineBuilder;
    public final DaoSeller daoSeller;
    public final ProductLocator productLocator;
    private final ProductSetter productSetter;
    private final GlobalAuditManager globalAuditManager;

    private LoyaltyCard loyaltyCard;

    public double fixedUnits;

    public boolean isSubTotalizing = false;
    public boolean isFastTotalizing = false;
    public boolean isSettingOnHold = false;
    public boolean isTotalizing = false;
    public boolean isTotalizingAfterDocumentApi = false;

    /**
     * Keyed by productSizeId and rebuilt on each run of loadProductsToPrintLabels, on that
     * method's worker thread.
     */
    private final HashMap<Integer, List<String>> productSizeSerialCodes = new HashMap<>();
    private final HashMap<Integer, List<ProductBatch>> productSizeBatches = new HashMap<>();

    private final DecimalFormat df;

    /**
     * Does nothing without a current document. Otherwise, on a new thread, it rebuilds the
     * serial-code and batch maps, caches department and section texts, and then loads each
     * selected size once. Results arrive through onProductLoadedWithSizeId.
     */
    public void loadProductsToPrintLabels() {
        Document document = getCurrentDocument();

        if (document != null) {
            new Thread(() -> {
                // Cleared first so codes from an earlier run do not pile up on the new ones.
                productSizeSerialCodes.clear();

                for (DocumentLine line : document.getLines()) {
                    if (!line.getLineSerialNumbers().isEmpty()) {
                        //We have to load the serial codes for this line.

                        if (!productSizeSerialCodes.containsKey(line.productSizeId))
                            productSizeSerialCodes.put(line.productSizeId, new ArrayList<>());

                        for (DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers()) {
                            // Empty serial numbers are skipped, but the size still gets its list,
                            // which may stay empty.
                            if (!serialNumber.getSerialNumber().isEmpty())
                                productSizeSerialCodes.get(line.productSizeId).add(serialNumber.getSerialNumber());
                        }
                    }
                }

                productSizeBatches.clear();

                for (DocumentLine line : document.getLines()) {
                    if (!line.getLineSerialNumbers().isEmpty()) {
                        //We have to load the batches for this line.

                        if (!productSizeBatches.containsKey(line.productSizeId))
                            productSizeBatches.put(line.productSizeId, new ArrayList<>());

                        for (DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers()) {
                            if (!serialNumber.getBatchNumber().isEmpty()) {
                                // One batch entry per unit: a serial record with 3 units adds
                                // three identical batches, and 0 units adds none.
                                for (int i = 0; i < serialNumber.units; i++) {
                                    ProductBatch batch = new ProductBatch();
                                    batch.setName(serialNumber.getBatchNumber());
                                    batch.setExpirationDate(serialNumber.getExpirationDate());
                                    productSizeBatches.get(line.productSizeId).add(batch);
                                }
                            }
                        }
                    }
                }

                IntegerList idList = new IntegerList();

                for (DocumentLine line : document.getLines()) {
                    if (line.isSelected && !idList.getList().contains(line.productSizeId))
                        idList.getList().add(line.productId);
                }

                // Called on the worker thread, so the caller never waits for this lookup.
                List<Product> productList = productSearchCloud.loadProductsDepartmentAndSection(idList).getList();

                for (Product product : productList) {
                    // Entries already cached are kept and never overwritten.
                    if (!productLoader.loadedDepartments.containsKey(product.productId))
                        productLoader.loadedDepartments.put(product.productId, product.getDepartmentText());
                    if (!productLoader.loadedSections.containsKey(product.productId))
                        productLoader.loadedSections.put(product.productId, product.getSectionText());
                }

                // Lets each size be loaded once, even when several selected lines share it.
                List<Integer> productSizeIds = new ArrayList<>();

                for (DocumentLine line : document.getLines()) {
                    if (line.isSelected && !productSizeIds.contains(line.productSizeId)) {
                        productSizeIds.add(line.productSizeId);

                        // Mode 4 prices labels with the label editor's price list; every other
                        // mode uses the default price list.
                        if (mode == 4)
                            productLoader.loadProductWithSizeId(line.productId, line.productSizeId, labelsListEditor.getPriceListId(), line);
                        else
                            productLoader.loadProductWithSizeId(line.productId, line.productSizeId, configuration.getDefaultPriceList().priceListId, line);
                    }
                }
            }).start();
        }
    }

    public void searchProductByProductIdAndProductSize(int productId, int productSizeId) {
        new Thread(() -> productLocator.locateProductByIdSync(productId, productSizeId, getCurrentPriceListId())).start();
    }

    @Override
    public synchronized void onProductLoadedWithSizeId(Product product, int productSizeId) {
        if (listener != null) {
            double unitsForProductSizeId = 0;

            for (DocumentLine line : getCurrentDocument().getLines().getSelectedLines()) {
                if (line.isSelected && line.productSizeId == productSizeId)
                    unitsForProductSizeId += line.getUnits();
            }

            listener.onProductLoadedWithUnitsAndSizeId(product, (int) unitsForProductSizeId, productSizeId);
        }
    }

    @Override
    public void onProductLoaderException(Exception ex) {
        sendException(ex);
    }

    /**
     * While set, the next locate result opens the e-commerce product page instead of adding a
     * line. It is cleared once used, or when adding products is refused.
     */
    private boolean isSearchingProductToOpenInEcommerce = false;

    public void locateProductByReference(String scannedCode) {
        if (canAddMoreProducts()) {
            globalAuditManager.audit("SALE - LOCATE PRODUCT", "Ref: " + scannedCode);
            // The scanned code is stored in the line builder before locating, because the located
            // product is later set through that builder.
            lineBuilder.setReadBarcode(scannedCode);

            productLocator.locateProduct(scannedCode, mode, getCurrentPriceListId());
        } else {
            isSearchingProductToOpenInEcommerce = false;
        }
    }

    /**
     * Synchronous lookup that tries the barcode first and falls back to a reference search with
     * the current mode and price list.
     */
    public ProductLocatorResult locateByBarCode(String reference) throws ConnectionException {
        lineBuilder.setReadBarcode(reference);
        ProductLocatorResult locatorResult = productLocator.locateByBarCode(reference, "");
        if (!locatorResult.isProductFound)
            locatorResult = productLocator.locateByReference(reference, mode, getCurrentPriceListId());

        return locatorResult;
    }

    public void locateProductByEan128(ProductLocatorResult result) {
        if (canAddMoreProducts()) {
            globalAuditManager.audit("SALE - LOCATE PRODUCT", ": " + result.reference);
            lineBuilder.setReadBarcode(result.ean);

            productLocator.locateProduct(result, mode, getCurrentPriceListId());
        } else {
            isSearchingProductToOpenInEcommerce = false;
        }
    }

    /**
     * Volatile because it is set on the calling thread and cleared on the worker thread.
     */
    private volatile boolean locatingProductByRFID = false;

    /**
     * Only one batch of tags is processed at a time. Calls arriving while a batch runs are
     * dropped, not queued.
     */
    public void locateProductsByRFIDTag(List<String> tags) {
        if (canAddMoreProducts()) {
            if (locatingProductByRFID)
                return;

            locatingProductByRFID = true;

            new Thread(() -> {
                try {
                    for (String tag : tags) {
                        // Re-read for every tag, so the loop stops as soon as the document is
                        // gone.
                        Document document = getCurrentDocument();

                        if (document == null)
                            return;

                        // Tags already on a line are not located again. onProductLocateFinished
                        // repeats this check against the document as it stands when the result
                        // arrives.
                        if (tag != null && !tag.isEmpty() && !getCurrentDocument().containsLineWithTag(tag)) {
                            globalAuditManager.audit("SALE - LOCATE PRODUCT", "Tag: " + tag);

                            productLocator.locateProductByRFIDTag(tag);
                        }
                    }
                } finally {
                    // Runs on the early return and on exceptions too, so later RFID reads are
                    // never blocked for good.
                    locatingProductByRFID = false;
                }
            }).start();
        } else {
            isSearchingProductToOpenInEcommerce = false;
        }
    }

    public void locateProductByProductId(int productId, int productSizeId) {
        locateProductByProductId(productId, productSizeId, 0);
    }

    public void locateProductByProductId(int productId, int productSizeId, double units) {
        if (canAddMoreProducts()) {
            int priceListId;
            // A price list set for the next line takes precedence over the document's current
            // price list.
            if(getCurrentDocument().getHeader().nextLinePriceList != null)
                priceListId = getCurrentDocument().getHeader().nextLinePriceList.priceListId;
            else
                priceListId = getCurrentPriceListId();

            productLocator.locateProductByProductId(productId, productSizeId, priceListId, units, -1);
        }
    }

    public void locateProductByProductSizeId(int productId, int productSizeId) {
        if (canAddMoreProducts())
            productLocator.locateProductByProductSizeId(productId, productSizeId);
    }

    public void setNewLineProduct(int productId, int productSizeId) {
        setNewLineProduct(productId, productSizeId, 1);
    }

    public void setNewLineProduct(int productId, int productSizeId, boolean productSync) {
        setNewLineProduct(productId, productSizeId, 1, productSync);
    }

    public void setNewLineProduct(int productId, int productSizeId, double units) {
        setNewLineProduct(productId, productSizeId, units, false);
    }

    public boolean isMultiSelectionModeForInventory = false;

    public void setNewLineProduct(int productId, int productSizeId, double units, boolean newProductSync) {
        // Multi-selection inventory and newProductSync both force the synchronous setter; every
        // other call uses setProduct.
        if (isMultiSelectionModeForInventory || newProductSync)
            productSetter.setProductSync(lineBuilder, mode, getCurrentDocument(), productId, productSizeId, units, null, "", "", false);
        else
            productSetter.setProduct(lineBuilder, mode, getCurrentDocument(), productId, productSizeId, units, null, "", "", false);
    }

    public void setNewLineProduct(int productId, int productSizeId, double units, double price, String description) {
        setNewLineProduct(productId, productSizeId, units, price, description, null);
    }

    public void setNewLineProduct(int productId, int productSizeId, double units, double price, String description, String condimentsInLine) {
        // Zero or negative units and prices leave the builder's values unchanged. The description
        // is always passed on.
        if (units > 0)
            lineBuilder.setUnits(units);

        if (price > 0)
            lineBuilder.setPrice(BigDecimal.valueOf(price));

        lineBuilder.setFixedDescription(description);

        LineBuilder.LineBuilderData data = LineBuilder.buildLineBuilderData(getCurrentDocument(), productId,
                productSizeId, null, BigDecimal.ZERO, null,
                false, "", false, null,
                -1, -1);

        // Condiments are added to the last line only when the builder accepted the product.
        if (lineBuilder.setProduct(data)) {
            if (getCurrentDocument().getLastLine() != null)
                addCommentSegmented(condimentsInLine, getCurrentDocument().getLastLine());
        }
    }

    @Override
    public void onProductLocateFinished(ProductLocatorResult result) {
        if (result != null) {
            if (result.isProductFound) {
                // A repeated tag or serial number drops the result without notice. The serial
                // check is skipped once the tag is already known to repeat.
                boolean tagRepeated = result.tag != null && !result.tag.isEmpty() && getCurrentDocument().containsLineWithTag(result.tag);
                boolean serialNumberRepeated = !tagRepeated && result.serialNumber != null && !result.serialNumber.isEmpty() && getCurrentDocument().containsLineWithSerialNumber(result.productSizeId, result.serialNumber);

                if (!tagRepeated && !serialNumberRepeated) {
                    // The result is kept in lastProductLocatorResult so it can be used after the
                    // listener handles the discontinued product.
                    if (result.isDiscontinued && !result.addDiscontinuedProduct) {
                        lastProductLocatorResult = result;
                        listener.onDiscontinuedProductFound();
                    } else if (isSearchingProductToOpenInEcommerce) {
                        // -1 is passed when only the product, not its size, was found.
                        int productSizeId = result.isProductSizeFound ? result.productSizeId : -1;
                        listener.openEcommerceProductPage(result.productId, productSizeId);
                        isSearchingProductToOpenInEcommerce = false;
                    } else if (result.existMultipleProducts && !result.productsFound.isEmpty()) {
                        if (listener != null)
                            listener.onMultipleProductsFound(result.reference, result.productsFound);
                    } else if (result.isProductSizeFound) {
                        // Only one of tag, serial number or batch is applied, in that order of
                        // priority.
                        if (result.tag != null && !result.tag.isEmpty())
                            lineBuilder.setSerialNumber(getCurrentDocument(), result.tag, result.serialNumberId);
                        else if (result.serialNumber != null && !result.serialNumber.isEmpty())
                            lineBuilder.setSerialNumber(getCurrentDocument(), result.serialNumber, result.serialNumberId);
                        else if (result.batch != null && !result.batch.isEmpty())
                            lineBuilder.setBatch(getCurrentDocument(), result.batch, result.expirationDate, result.units.doubleValue());

                        double units = 1;
                        // Null or zero units count as one unit; 2.5 stays 2.5.
                        if (result.units != null && result.units.compareTo(BigDecimal.ZERO) != 0)
                            units = result.units.doubleValue();

                        productSetter.setProductSync(lineBuilder, mode, getCurrentDocument(), result.productId, result.productSizeId, units, result.price, result.tag, result.reference, result.isWeightBarcodeInput);

                    } else if (!result.sizesFound.isEmpty()) {
                        // Kept for the line built once a size is chosen.
                        // addNewLineWithCombinableProduct applies it, and a value of 0 becomes 1
                        // here.
                        fixedUnits = result.units.doubleValue() != 0 ? result.units.doubleValue() : 1;

                        if (listener != null)
                            listener.onProductSizedFound(result.productFound, result.sizesFound);
                    }
                }
            } else if (listener != null) {
                String promotionalReference = null;
                if (result.reference != null && (result.reference.length() == 24 || result.reference.length() == 40)) { //The reference may be an RFID tag
                    RFIDDecoder decoder = new RFIDDecoder();
                    promotionalReference = decoder.getEan(result.reference);
                }
                // The decoded EAN is reported when decoding gives a non-empty value; otherwise the
                // raw reference is reported.
                listener.onProductNotFound(promotionalReference == null || promotionalReference.isEmpty() ? result.reference : promotionalReference);
            }
        }
    }

    private ProductLocatorResult lastProductLocatorResult;

    @Override
    public void onProductInfoFound(ProductInfo productInfo) {
        if (productInfo != null) {
            // The e-commerce page opens only when both product and size are known. Otherwise the
            // product is added as a line.
            if (isSearchingProductToOpenInEcommerce && productInfo.product != null && productInfo.productSize != null) {
                listener.openEcommerceProductPage(productInfo.product.productId, productInfo.productSize.productSizeId);
                setSearchingProductToOpenInEcommerce(false);
                return;
            }

            if(productInfo.product != null){
                setNewLineProduct(productInfo.product.productId, productInfo.product.productId, productInfo.defaultUnits);
            }
        }
        else{
            if(listener != null){
                listener.onProductNotFound("");
            }
        }
    }

    @Override
    public void onProductInfoListFound(List<ProductInfo> productInfoList) {
        if (productInfoList != null) {
            for (ProductInfo productInfo : productInfoList) {
                // Adds one purchase line per size, with price 0 and the size's last cost.
                for (ProductSize productSize : productInfo.product.getSizes()) {
                    LineBuilder.LineBuilderData data = LineBuilder.buildLineBuilderData(getCurrentDocument(), productInfo.product.productId,
                            productSize.productSizeId, null, BigDecimal.ZERO, null,
                            false, "", true, null,
                            -1, -1);

                    lineBuilder.setProduct(data);
                    lineBuilder.setUnits2(productInfo.product.units2);
                    addPurchaseLine(0, productSize.cost.getLastCost());
                }
            }
        }

        if (listener != null)
            listener.onProductInfoListFound();
    }

    /**
     * Returns false while another operation (totalizing, setting on hold...) is pending, or when the
     * configured maximum number of units has been reached, in which case an exception is sent.
     */
    private boolean canAddMoreProducts() {
        if (isSubTotalizing || isFastTotalizing || isSettingOnHold || isTotalizing || isTotalizingAfterDocumentApi)
            return false;

        // Side effect of every check: the builder's advanced payments are refreshed from the
        // loyalty card balance, or set to zero without a card.
        lineBuilder.advancedPayments = loyaltyCard != null ? loyaltyCard.getBalance() : BigDecimal.ZERO;

        int maxLinesCountConfig = configuration.getPosTypeConfiguration().maxLinesCount;

        // The limit applies only in mode 1 when configured above 0, and it counts units, not
        // lines. With a limit of 10, lines of 4 and 5.5 units (9.5) still allow more, while 10
        // units refuse and report the exception.
        if (maxLinesCountConfig > 0 && mode == 1) {
            double maxLinesCount = 0;

            for (DocumentLine documentLine : getCurrentDocument().getLines()) {
                maxLinesCount += documentLine.getUnits();
            }

            boolean showMessage = maxLinesCount < maxLinesCountConfig;

            if (!showMessage)
                sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + maxLinesCountConfig));

            return showMessage;
        }

        return true;
    }

    public void addNewLineWithCombinableProduct(Product product, ProductSize productSize, ModifierProduct combinableProduct) {
        // Stock is checked only in modes 1, 7, 8 and 9. It is skipped when selling without stock
        // is allowed and the user also has permission 140.
        boolean checkStock = (mode == 1 || mode == 7 || mode == 9 || mode == 8)
                && !(configuration.getPosTypeConfiguration().allowSellWithoutStock && user.hasPermission(140));

        // When the cloud server is offline no stock check is made and the line is added.
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && checkStock) {
            double availableStock = productLocator.getAvailableStock(combinableProduct.productSizeId, configuration.getSaleWarehouseId());

            // Only negative stock is refused, so a stock of 0 still allows the sale. The builder
            // is cleared first so the rejected line does not linger.
            if (availableStock < 0) {
                lineBuilder.clearCurrentLine();
                listener.onException(new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n"
                        + MsgCloud.getMessage("Stock") + " : " + availableStock));
                return;
            }
        }

        DocumentLine line = lineBuilder.getNewLineFromCombinable(getCurrentDocument(), product, productSize, combinableProduct);

        // A non-zero fixedUnits overrides the builder's units. It is not reset here, so it also
        // applies to later combinable lines.
        if (fixedUnits != 0)
            line.setUnits(fixedUnits);

        line.isNewLine = true;

        // With sales locked by seller, the document's cashier is assigned when its id is above 0.
        // Otherwise the logged-in user is assigned as seller.
        if (configuration.getPosTypeConfiguration().lockSalesBySeller && getCurrentDocument().getHeader() != null
                && getCurrentDocument().getHeader().cashierId > 0) {
            line.sellerId = getCurrentDocument().getHeader().cashierId;
            try {
                // A failed name lookup still adds the line, just without a seller name.
                line.sellerName = daoSeller.getSellerName(line.sellerId);
            } catch (ConnectionException e) {
                //The seller name is left unset when it cannot be loaded
            }
        } else {
            line.sellerId = user.getSellerId();
            line.sellerName = user.getSellerName();
        }

        documentEditor.addNewLineWithCombinable(line, combinableProduct);

        String unitsText = "x " + line.getUnits() + " ";
        String priceText = " (" + df.format(line.getPrice()) + ")";
        globalAuditManager.audit("SALE - LINE WITH COMBINABLE PRODUCT ADDED",
                unitsText + " " + line.getProductSizeName() + priceText, getCurrentDocument());

        // Cleared after adding so the next line starts from an empty builder.
        lineBuilder.clearCurrentLine();
    }

    private final IConfiguration configuration;
    private final User user;
    private final ProductSearchCloud productSearchCloud;
}
