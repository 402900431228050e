package icg.android.product;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.priceList.PriceListLoader;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnFullProductListener;
import icg.android.database.services.cloud.central.events.OnProductSearchListener;
import icg.android.database.services.cloud.central.events.OnProductsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeDeposit;
import icg.tpv.entities.product.ProductSizePrice;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.Reference;
import icg.android.database.models.user.User;
import icg.tpv.entities.warehouse.Warehouse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The data behind the product card: the product being edited (with its sizes, barcodes, costs,
 * stocks by warehouse and prices by price list), loaded from and saved to the cloud. The card
 * tells it what the user is editing (the size whose barcodes are shown, the barcode being typed,
 * the price column and rows being changed) and it answers through the card's refreshProduct,
 * onFullProductSaved, onProductDeleted and showError, on the service's thread.
 * <p>
 * Stocks travel with the product: every warehouse of the shop gets a stock record in the current
 * size (createDocumentsForWarehouses), and the units the user enters are saved with it.
 */
public class ProductController implements OnProductSearchListener, OnFullProductListener, OnProductsServiceListener {

    /** Max length of a barcode. */
    private static final int BARCODE_LENGTH = 50;

    private final IConfiguration configuration;
    private final InventoryEditor inventoryEditor;
    private final PriceListLoader priceListLoader;
    private final DaoProduct daoProduct;
    private final User user;
    private final ProductsService productsService;

    private ProductCardActivity activity;
    private ProductInfo productInfo;
    private String newProductBarcode;
    private ProductSize editingProductSize;
    private BarCode editingBarcode;
    private int currentPriceGridColumn;
    private final List<ProductSizePrice> selectedProductSizePrices = new ArrayList<>();
    private final List<ProductSize> selectedProductSizes = new ArrayList<>();
    private final List<Warehouse> warehouses = new ArrayList<>();
    private boolean isModified;

    /**
     * The line builder the component passes is not used: the stocks entered in the card are
     * saved with the product, not as document lines.
     */
    public ProductController(IConfiguration configuration, InventoryEditor inventoryEditor, LineBuilder lineBuilder,
                             PriceListLoader priceListLoader, DaoProduct daoProduct, User user) {
        this.configuration = configuration;
        this.inventoryEditor = inventoryEditor;
        this.priceListLoader = priceListLoader;
        this.daoProduct = daoProduct;
        this.user = user;
        this.productsService = new ProductsService(configuration.getLocalConfiguration());
        productsService.setOnProductSearchListener(this);
        productsService.setFullProductListener(this);
        productsService.setOnProductsServiceListener(this);
    }

    public void setActivity(ProductCardActivity activity) {
        this.activity = activity;
    }

    /** The barcode a new product starts with (the one read when it was not found). */
    public void setNewProductBarcode(String barcode) {
        this.newProductBarcode = barcode;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public Product getProduct() {
        return productInfo == null ? null : productInfo.product;
    }

    public boolean isModified() {
        return isModified;
    }

    /** The card calls it on every change the user makes. */
    public void productModified() {
        isModified = true;
        if (productInfo != null && productInfo.product != null && !productInfo.product.isNew())
            productInfo.product.setModified(true);
    }

    // ------------------------------------------------------------------ load, save, delete

    /**
     * productId -1 starts a new product of the type (1 standard, 4 voucher ...); any other id is
     * loaded from the cloud with all its sizes, barcodes and prices.
     */
    public void loadProduct(int productId, int productType) {
        isModified = false;
        if (productId == -1) {
            productInfo = newProductInfo(productType);
            addMissingWarehouseStocks();
            isModified = true;
            sendProductLoaded();
        } else
            productsService.loadFullProductById(productId);
    }

    private ProductInfo newProductInfo(int productType) {
        Product product = new Product();
        product.setNew(true);
        product.productType = productType;
        product.setName("");
        product.useStock = productType == 1;

        Family family = new Family();
        family.familyId = 0;
        family.name = "";
        product.family = family;

        Reference reference = new Reference();
        reference.setNew(true);
        product.reference = reference;

        ProductSize size = new ProductSize();
        size.setNew(true);
        size.setName("");
        if (newProductBarcode != null && !newProductBarcode.isEmpty())
            size.productBarCode = cut(newProductBarcode);
        if (productType == 4)
            size.depositInfo = new ProductSizeDeposit();
        product.getSizes().add(size);

        ProductInfo info = new ProductInfo();
        info.product = product;
        info.productSize = size;
        for (PriceList priceList : priceListLoader.getPriceLists()) {
            Price price = new Price();
            price.setNew(true);
            price.priceListId = priceList.priceListId;
            price.priceListName = priceList.getName();
            price.setPrice(BigDecimal.ZERO);
            price.calculateGrossPrice(priceList.isTaxIncluded, product.getSaleTax());

            ProductSizePrice sizePrice = new ProductSizePrice();
            sizePrice.setNew(true);
            sizePrice.price = price;
            sizePrice.priceList = priceList;
            sizePrice.productSize = size;
            info.productSizePrices.add(sizePrice);
        }
        return info;
    }

    @Override
    public void onProductFound(ProductInfo found) {
        if (found == null || found.product == null) {
            sendError(MsgCloud.getMessage("ProductNotFound"));
            return;
        }
        if (found.product.family == null) {
            Family family = new Family();
            family.name = "";
            found.product.family = family;
        }
        if (found.product.reference == null) {
            Reference reference = new Reference();
            reference.productId = found.product.productId;
            reference.setNew(true);
            found.product.reference = reference;
        }
        if (found.productSize == null) {
            found.productSize = found.product.getSizes().isEmpty() ? new ProductSize() : found.product.getSizes().get(0);
            if (found.product.getSizes().isEmpty())
                found.product.getSizes().add(found.productSize);
        }
        productInfo = found;
        addMissingWarehouseStocks();
        sendProductLoaded();
    }

    /** Sends the product (with its changes) to the cloud; onFullProductSaved follows. */
    public void save() {
        if (productInfo == null)
            return;
        Product product = productInfo.product;
        if (product.getName() == null || product.getName().trim().isEmpty()) {
            sendError(MsgCloud.getMessage("InvalidName"));
            return;
        }
        for (ProductSizePrice sizePrice : productInfo.productSizePrices)
            if (sizePrice.price != null && (sizePrice.isModified() || sizePrice.isNew()))
                sizePrice.productSize.price = sizePrice.price;
        productsService.saveFullProduct(productInfo);
    }

    @Override
    public void onFullProductSaved(ProductInfo saved) {
        if (saved != null)
            productInfo = saved;
        isModified = false;
        if (activity != null)
            activity.onFullProductSaved();
    }

    /** Deletes the product from the cloud and from this terminal; onProductDeleted follows. */
    public void delete() {
        if (productInfo != null && productInfo.product != null && productInfo.product.productId > 0)
            productsService.deleteProduct(productInfo.product.productId);
    }

    @Override
    public void onProductDeleted() {
        try {
            daoProduct.deleteProduct(productInfo.product.productId);
        } catch (Exception e) {
            // the next synchronization removes it from the terminal
        }
        if (activity != null)
            activity.onProductDeleted();
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        sendError(message);
    }

    private void sendProductLoaded() {
        if (activity != null && productInfo != null)
            activity.refreshProduct(productInfo);
    }

    private void sendError(String message) {
        if (activity != null)
            activity.showError(message == null || message.isEmpty() ? MsgCloud.getMessage("Error") : message);
    }

    // ------------------------------------------------------------------ stocks

    /**
     * Gives the current size a stock record for every warehouse of the shop that has none (with
     * the stock the warehouse holds now), so the card can show and change the stock of any of
     * them. Runs on the thread that loaded the warehouses.
     */
    public synchronized void createDocumentsForWarehouses(List<Warehouse> warehouseList) {
        warehouses.clear();
        if (warehouseList != null)
            warehouses.addAll(warehouseList);
        addMissingWarehouseStocks();
    }

    private synchronized void addMissingWarehouseStocks() {
        if (productInfo == null || productInfo.productSize == null)
            return;
        ProductSize size = productInfo.productSize;
        for (Warehouse warehouse : warehouses) {
            if (findStock(size, warehouse.warehouseId) != null)
                continue;
            ProductStockRecord record = new ProductStockRecord();
            record.warehouseId = warehouse.warehouseId;
            record.productSizeId = size.productSizeId;
            record.shopId = configuration.getShop().shopId;
            record.sizeName = size.getName();
            if (size.productSizeId > 0) {
                try {
                    ProductStockRecord current = inventoryEditor.getStockSync(size.productSizeId, warehouse.warehouseId);
                    if (current != null)
                        record.setVisibleStock(current.getVisibleStock() == null ? 0 : current.getVisibleStock().doubleValue());
                } catch (Exception e) {
                    continue;
                }
            }
            size.warehouseStocks.add(record);
        }
    }

    private static ProductStockRecord findStock(ProductSize size, int warehouseId) {
        for (ProductStockRecord record : size.warehouseStocks)
            if (record.warehouseId == warehouseId)
                return record;
        return null;
    }

    /**
     * Marks the size whose stock the user entered in the warehouse as changed (the card writes
     * the units in its stock record); a warehouse without record gets one.
     */
    public void setStock(int productSizeId, int warehouseId, double units) {
        if (productInfo == null)
            return;
        for (ProductSize size : productInfo.product.getSizes()) {
            if (size.productSizeId != productSizeId)
                continue;
            if (findStock(size, warehouseId) == null) {
                ProductStockRecord record = new ProductStockRecord();
                record.warehouseId = warehouseId;
                record.productSizeId = productSizeId;
                record.shopId = configuration.getShop().shopId;
                size.warehouseStocks.add(record);
            }
            size.setModified(true);
            break;
        }
        productModified();
    }

    // ------------------------------------------------------------------ costs and prices

    /**
     * Gives the cost the user entered to every size selected for it (the card already set it in
     * the current size), so the margins of their prices follow it.
     */
    public void recalculateCosts(BigDecimal cost, List<ProductSizePrice> prices) {
        List<ProductSize> sizes = new ArrayList<>(selectedProductSizes);
        if (sizes.isEmpty() && productInfo != null && productInfo.productSize != null)
            sizes.add(productInfo.productSize);
        for (ProductSize size : sizes) {
            if (size.cost == null) {
                size.cost = new Cost();
                size.cost.setNew(true);
            } else
                size.cost.setModified(true);
            size.cost.setLastCost(cost);
            size.setModified(true);
        }
        if (prices != null)
            for (ProductSizePrice price : prices)
                if (sizes.contains(price.productSize) && productInfo != null && price.productSize != productInfo.productSize)
                    price.productSize.cost = price.productSize.cost == null ? productInfo.productSize.cost : price.productSize.cost;
        productModified();
    }

    public int getCurrentPriceGridColumn() {
        return currentPriceGridColumn;
    }

    /** The column of the price grid the entered value goes to (102 price, 103 gross, 200 cost). */
    public void setCurrentPriceGridColumn(int column) {
        this.currentPriceGridColumn = column;
    }

    /** The prices the entered value applies to; the card fills it. */
    public List<ProductSizePrice> getSelectedProductSizePrices() {
        return selectedProductSizePrices;
    }

    /** The sizes the entered cost applies to; the card fills it. */
    public List<ProductSize> getSelectedProductSizes() {
        return selectedProductSizes;
    }

    // ------------------------------------------------------------------ barcodes

    public ProductSize getEditingProductSize() {
        return editingProductSize;
    }

    /** The size whose barcodes are being edited; null when the barcode frame closes. */
    public void setEditingProductSize(ProductSize productSize) {
        this.editingProductSize = productSize;
    }

    public BarCode getEditingBarcode() {
        return editingBarcode;
    }

    /** The barcode being typed (a new one is added to the size when it gets its code). */
    public void setEditingBarcode(BarCode barCode) {
        this.editingBarcode = barCode;
    }

    /**
     * Writes the code typed (cut to 50 characters) in the barcode being edited, adding it to the
     * size when it is new; without a barcode being edited, the code becomes the main barcode of
     * the size. An empty code typed for a new barcode adds nothing.
     */
    public void updateBarCodes(String code) {
        if (editingProductSize == null)
            return;
        String value = code == null ? "" : cut(code.trim());
        if (editingBarcode == null) {
            editingProductSize.productBarCode = value;
            editingProductSize.setModified(true);
        } else {
            if (editingBarcode.isNew() && value.isEmpty())
                return;
            editingBarcode.setBarCode(value);
            editingBarcode.setModified(true);
            if (editingBarcode.isNew() && !editingProductSize.getBarCodes().contains(editingBarcode)) {
                editingBarcode.productSizeId = editingProductSize.productSizeId;
                editingProductSize.getBarCodes().add(editingBarcode);
            }
            editingProductSize.setModified(true);
        }
        productModified();
    }

    /** The units a sale of the barcode being edited adds. */
    public void updateBarCodeUnits(Double units) {
        if (editingBarcode == null || units == null)
            return;
        editingBarcode.setDefaultUnits(BigDecimal.valueOf(units));
        editingBarcode.setModified(true);
        if (editingProductSize != null)
            editingProductSize.setModified(true);
        productModified();
    }

    private static String cut(String code) {
        return code.length() > BARCODE_LENGTH ? code.substring(0, BARCODE_LENGTH) : code;
    }

    /** The user the card edits for (its permissions decide what can be changed). */
    public User getUser() {
        return user;
    }
}
