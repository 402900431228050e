/*
 * Holds one product while its sizes and colours are edited. loadProduct or newProduct sets the
 * product and the price list. buildSizes turns the chosen sizes and colours into the product's
 * size list. setValue and setBarCode edit prices, discounts, costs and barcodes. Every record
 * created here takes a negative temporary id from one shared counter. save sends the product, its
 * new or changed prices and, for a new product, its family to the cloud service. The service's
 * callback replaces the temporary ids with the ones the cloud returns, writes everything to the
 * local database, then tells the listener.
 */
package icg.android.database.models.dimension;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnProductSizeServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.DimensionValue;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;
import icg.webservice.central.client.facades.SizesRemote;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits the dimensions of a product: its sizes (of a size table, or typed) and its colours make
 * its product sizes, one for each size and colour, each with its price in a price list, its
 * discount, cost and barcode. The product is saved in the cloud and then in the local database.
 */
public class ProductDimensionEditor implements OnProductSizeServiceListener {

    /** The answers of the editor, on a worker thread. */
    public interface OnProductDimensionEditorListener {
        /**
         * Called only after the cloud ids are in place and the local database write has finished.
         */
        void onProductSaved(Product product);

        /**
         * Gets cloud errors, wrapped as an Exception that carries only the message, and any
         * failure while applying ids or writing locally.
         */
        void onException(Exception exception);
    }

    private final IConfiguration configuration;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final DaoBarCode daoBarCode;
    private final ProductsService productsService;
    private OnProductDimensionEditorListener listener;
    private Product product;
    /**
     * New prices created by buildSizes and changePriceList take this list's id.
     */
    private PriceList priceList;
    /**
     * Sent with save only for a new product; loadProduct resets it to 0.
     */
    private int familyId;
    /**
     * Goes down from 0, giving -1, -2, -3 across products, sizes and barcodes alike; assignNewId
     * later matches each one by oldId.
     */
    private int newId = 0;

    @Inject
    public ProductDimensionEditor(IConfiguration configuration, DaoProduct daoProduct, DaoFamily daoFamily, DaoPrices daoPrices, DaoBarCode daoBarCode) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.daoBarCode = daoBarCode;
        // The service answers to this editor, through onProductsAndPricesSaved or onError.
        this.productsService = new ProductsService(configuration.getLocalConfiguration());
        this.productsService.setOnProductsSizeServiceListener(this);
    }

    public void setOnProductDimensionEditorListener(OnProductDimensionEditorListener listener) {
        this.listener = listener;
    }

    public Product getProduct() {
        return product;
    }

    public PriceList getPriceList() {
        return priceList;
    }

    /** Edits the product with its sizes and their prices in the price list. */
    public Product loadProduct(int productId, int priceListId) throws Exception {
        priceList = daoPrices.getPriceList(priceListId);
        product = daoProduct.getProductWithSizesAndPrices(productId, priceListId);
        // An existing product is not put in a family, so save sends no family id for it.
        familyId = 0;
        return product;
    }

    /** A new sized product with that name, to be put in the family when saved. */
    public Product newProduct(String name, int familyId, int priceListId) throws Exception {
        priceList = daoPrices.getPriceList(priceListId);
        this.familyId = familyId;
        product = new Product();
        // Flagged new and given a temporary id, so the local save inserts it after the cloud reply
        // replaces the id.
        product.setNew(true);
        product.productId = getNewId();
        product.setName(name);
        product.isSized = true;
        product.isSold = true;
        product.isPurchased = true;
        product.productType = 1;
        product.measuringUnitId = 1;
        return product;
    }

    /** The sizes the product sizes are made of, each once, in their order. */
    public List<DimensionValue> getSizes() {
        // Names are deduplicated, and the first product size carrying a name gives its
        // dimensionValueId1. With S/red, S/blue and M/red, the result is S then M.
        List<DimensionValue> sizes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (ProductSize productSize : product.getSizes()) {
            String name = getSizeName(productSize);
            if (!names.contains(name)) {
                names.add(name);
                DimensionValue size = new DimensionValue();
                size.dimensionValueId = productSize.dimensionValueId1;
                size.dimensionId = 1;
                size.setName(name);
                sizes.add(size);
            }
        }
        return sizes;
    }

    /** The colours the product sizes are made of, each once. */
    public List<DimensionValue> getColors() {
        List<DimensionValue> colors = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (ProductSize productSize : product.getSizes()) {
            // Colour id 0 means no colour, so such sizes add nothing; ids repeated across sizes
            // give one entry.
            if (productSize.colorId > 0 && !ids.contains(productSize.colorId)) {
                ids.add(productSize.colorId);
                colors.add(newColor(productSize.colorId, productSize.getColorName(), productSize.color));
            }
        }
        return colors;
    }

    /** The colours known in the shop, to choose the ones of the product. */
    public List<DimensionValue> getAvailableColors() throws Exception {
        return daoProduct.getColorDimensionValues();
    }

    /** The sizes of the size table of the cloud, which the product takes. It blocks. */
    public List<DimensionValue> loadSizeTable(int sizeTableId) throws Exception {
        LocalConfiguration params = configuration.getLocalConfiguration();
        // Built from the local configuration's address, port, SSL flag and service name; the call
        // runs on the caller's thread.
        SizesRemote remote = new SizesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                params.getWebserviceName()), params.getLocalConfigurationId().toString());
        SizeTable sizeTable = remote.loadSizeTable(sizeTableId);
        // The product takes the table and is marked modified at once, while its size list only
        // changes when buildSizes is called.
        product.sizeTableId = sizeTableId;
        product.sizeTableName = sizeTable.getTableName();
        product.setModified(true);
        List<DimensionValue> sizes = new ArrayList<>();
        for (Size size : sizeTable.getSizes()) {
            DimensionValue value = new DimensionValue();
            // Only a name and dimension 1 are set, so buildSizes matches these values to existing
            // sizes by name.
            value.dimensionId = 1;
            value.setName(size.getName());
            sizes.add(value);
        }
        return sizes;
    }

    public static DimensionValue newColor(int dimensionValueId, String name, String color) {
        DimensionValue value = new DimensionValue();
        value.dimensionValueId = dimensionValueId;
        // Colours use dimension 2, while sizes use dimension 1.
        value.dimensionId = 2;
        value.setName(name);
        value.setColor(color);
        return value;
    }

    /**
     * The product sizes become one for each size and colour (only the sizes, or only the colours,
     * when the other list is empty). The ones the product had keep their prices; the new ones
     * take the price of the product; the ones left out are deleted when saved.
     */
    public void buildSizes(List<DimensionValue> sizes, List<DimensionValue> colors) {
        List<ProductSize> oldSizes = new ArrayList<>(product.getSizes());
        List<ProductSize> newSizes = new ArrayList<>();
        // An empty list becomes one null entry, so the loops still run once for each value of the
        // other list. With both lists empty, the result is one size with no name and no colour.
        List<DimensionValue> sizeValues = sizes.isEmpty() ? java.util.Collections.singletonList((DimensionValue) null) : sizes;
        List<DimensionValue> colorValues = colors.isEmpty() ? java.util.Collections.singletonList((DimensionValue) null) : colors;
        // Positions start at 1 and run size by size. Sizes S, M and colours red, blue give S/red
        // 1, S/blue 2, M/red 3, M/blue 4.
        int position = 1;
        for (DimensionValue size : sizeValues) {
            for (DimensionValue color : colorValues) {
                String sizeName = size == null ? "" : size.getName();
                int colorId = color == null ? 0 : color.dimensionValueId;
                // A match keeps its id and price. Removing it from oldSizes means it is matched
                // once, and only the unmatched ones are left there.
                ProductSize productSize = findSize(oldSizes, sizeName, colorId);
                if (productSize == null)
                    productSize = newProductSize(size, color);
                else
                    oldSizes.remove(productSize);
                // Only a changed position marks the size modified, so a size that keeps its place
                // is not rewritten.
                if (productSize.position != position) {
                    productSize.position = position;
                    productSize.setModified(true);
                }
                position++;
                newSizes.add(productSize);
            }
        }
        // Dropped sizes that were never saved simply vanish; stored ones are queued for deletion
        // in saveInLocalDatabase.
        for (ProductSize removed : oldSizes)
            if (!removed.isNew())
                product.getDeletedSizes().add(removed.productSizeId);
        product.getSizes().clear();
        product.getSizes().addAll(newSizes);
        // Two or more sizes, or any size name, keep the product sized. A single colour with no
        // sizes, or nothing at all, clears the flag.
        product.isSized = newSizes.size() > 1 || !sizes.isEmpty();
    }

    private ProductSize findSize(List<ProductSize> sizes, String sizeName, int colorId) {
        for (ProductSize productSize : sizes)
            if (getSizeName(productSize).equals(sizeName) && productSize.colorId == colorId)
                return productSize;
        return null;
    }

    /**
     * Uses the dimension value name, falling back to the size's own name when that is null or
     * empty.
     */
    private static String getSizeName(ProductSize productSize) {
        String name = productSize.dimensionValue1Name;
        return name == null || name.isEmpty() ? productSize.getName() : name;
    }

    private ProductSize newProductSize(DimensionValue size, DimensionValue color) {
        ProductSize productSize = new ProductSize();
        productSize.setNew(true);
        productSize.productSizeId = getNewId();
        productSize.productId = product.productId;
        productSize.setName(size == null ? "" : size.getName());
        productSize.dimensionValue1Name = size == null ? null : size.getName();
        productSize.dimensionValueId1 = size == null ? 0 : size.dimensionValueId;
        if (color != null) {
            productSize.dimensionValueId2 = color.dimensionValueId;
            productSize.colorId = color.dimensionValueId;
            productSize.colorName = color.getName();
            productSize.color = color.getColor();
        }
        productSize.isSold = true;
        productSize.isPurchased = true;
        Price price = new Price();
        price.setNew(true);
        price.priceListId = priceList.priceListId;
        price.productId = product.productId;
        price.productSizeId = productSize.productSizeId;
        // A new size copies the product's price amount into the current list, or zero when the
        // product has none.
        price.setPrice(product.getPriceAmount() == null ? BigDecimal.ZERO : product.getPriceAmount());
        productSize.price = price;
        return productSize;
    }

    /** The product sizes are not sold any more: they are deleted when saved. */
    public void removeProductSizes(List<ProductSize> sizes) {
        for (ProductSize productSize : sizes) {
            product.getSizes().remove(productSize);
            // Sizes never saved are just dropped; stored ones are deleted at the next local save.
            if (!productSize.isNew())
                product.getDeletedSizes().add(productSize.productSizeId);
        }
    }

    /** The prices shown are the ones of the price list: the sizes read theirs from it. */
    public void changePriceList(PriceList newPriceList) throws Exception {
        priceList = newPriceList;
        for (ProductSize productSize : product.getSizes()) {
            // New sizes are not looked up. A size with no price in the new list gets a new price
            // that copies the amount it showed, or zero.
            Price price = productSize.isNew() ? null : daoPrices.getPrice(newPriceList.priceListId, productSize.productSizeId);
            if (price == null) {
                price = new Price();
                price.setNew(true);
                price.productId = product.productId;
                price.productSizeId = productSize.productSizeId;
                price.priceListId = newPriceList.priceListId;
                price.setPrice(productSize.price == null ? BigDecimal.ZERO : productSize.price.getPrice());
            }
            productSize.price = price;
        }
    }

    /** Sets the value of a column of the price grid (1002 price, 1203 discount, 1200 cost). */
    public void setValue(List<ProductSize> sizes, int column, BigDecimal value) {
        for (ProductSize productSize : sizes) {
            // 1002 and 1203 write to the size's price, which must not be null for them. 1200
            // creates a Cost if needed and marks the size itself modified. Any other code changes
            // nothing.
            switch (column) {
                case 1002:
                    productSize.price.setPrice(value);
                    productSize.price.setModified(true);
                    break;
                case 1203:
                    productSize.price.setDiscount(value);
                    productSize.price.setModified(true);
                    break;
                case 1200:
                    if (productSize.cost == null)
                        productSize.cost = new Cost();
                    productSize.cost.setLastCost(value);
                    productSize.setModified(true);
                    break;
            }
        }
    }

    /** The barcode of the product size: its first one is replaced, or one is added. */
    public void setBarCode(ProductSize productSize, String code) {
        // The loop keeps the first barcode; with two barcodes, only the first is replaced and the
        // second stays as it was.
        BarCode barCode = null;
        for (BarCode each : productSize.getBarCodes())
            if (barCode == null)
                barCode = each;
        if (barCode == null) {
            barCode = new BarCode();
            barCode.setNew(true);
            barCode.barCodeId = getNewId();
            barCode.productSizeId = productSize.productSizeId;
            productSize.addBarCode(barCode);
        } else
            barCode.setModified(true);
        barCode.setBarCode(code);
        // The size's own code is set too, and the size is marked modified, so the size row is
        // updated along with the barcode.
        productSize.productBarCode = code;
        productSize.setModified(true);
    }

    /** Saves the product, its sizes and their prices in the cloud; onProductSaved follows. */
    public void save() {
        List<Product> products = new ArrayList<>();
        products.add(product);
        // The product is always sent marked modified, whatever was edited.
        product.setModified(true);
        List<Price> prices = new ArrayList<>();
        // Only prices that are new or changed are sent.
        for (ProductSize productSize : product.getSizes())
            if (productSize.price != null && (productSize.price.isNew() || productSize.price.isModified()))
                prices.add(productSize.price);
        List<Integer> familyIds = new ArrayList<>();
        // A family id goes only with a new product whose familyId is above 0.
        if (product.isNew() && familyId > 0)
            familyIds.add(familyId);
        productsService.saveProductsAndPrices(products, familyIds, prices);
    }

    @Override
    public void onProductsAndPricesSaved(List<Identifier> ids) {
        try {
            // All ids are applied before the local write, so local rows get the cloud ids. A
            // failure anywhere goes to onException instead of onProductSaved.
            for (Identifier identifier : ids)
                assignNewId(identifier);
            saveInLocalDatabase();
            if (listener != null)
                listener.onProductSaved(product);
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }

    /** The cloud gave its ids to the records created (808 product, 812 sizes, 813 barcodes). */
    private void assignNewId(Identifier identifier) {
        // Each identifier updates every copy of the id it names. Code 812 with oldId -3 and newId
        // 5120 moves size -3, its price and its barcodes to 5120.
        if (identifier.tableCode == 808 && product.productId == identifier.oldId)
            product.productId = identifier.newId;
        for (ProductSize productSize : product.getSizes()) {
            if (identifier.tableCode == 808 && productSize.productId == identifier.oldId)
                productSize.productId = identifier.newId;
            if (identifier.tableCode == 812 && productSize.productSizeId == identifier.oldId)
                productSize.productSizeId = identifier.newId;
            if (productSize.price != null) {
                if (identifier.tableCode == 808 && productSize.price.productId == identifier.oldId)
                    productSize.price.productId = identifier.newId;
                if (identifier.tableCode == 812 && productSize.price.productSizeId == identifier.oldId)
                    productSize.price.productSizeId = identifier.newId;
            }
            for (BarCode barCode : productSize.getBarCodes()) {
                if (identifier.tableCode == 812 && barCode.productSizeId == identifier.oldId)
                    barCode.productSizeId = identifier.newId;
                if (identifier.tableCode == 813 && barCode.barCodeId == identifier.oldId)
                    barCode.barCodeId = identifier.newId;
            }
        }
    }

    private void saveInLocalDatabase() throws Exception {
        // The product's new flag decides between insert and update, and the flag is reset only at
        // the end.
        if (product.isNew())
            daoProduct.insertProduct(product);
        else
            daoProduct.updateProduct(product);
        // Deletions run first, and the list is cleared so a later save does not repeat them.
        for (Integer deletedSizeId : product.getDeletedSizes())
            daoProduct.deleteProductSize(deletedSizeId);
        product.getDeletedSizes().clear();

        for (ProductSize productSize : product.getSizes()) {
            if (productSize.isNew())
                daoProduct.insertProductSize(productSize);
            else if (productSize.isModified())
                daoProduct.updateProductSize(productSize);
            for (BarCode barCode : productSize.getBarCodes()) {
                // The DAO is asked to clear this code from other product sizes before the barcode
                // is written.
                daoBarCode.clearOtherProductBarCodeIfRepeated(barCode.getBarCode(), barCode.productSizeId);
                if (barCode.isNew())
                    daoBarCode.insertBarCode(barCode);
                else if (barCode.isModified())
                    daoBarCode.updateBarCode(barCode);
                barCode.setNew(false);
                barCode.setModified(false);
            }
            Price price = productSize.price;
            if (price != null && (price.isNew() || price.isModified())) {
                // The database, not the new flag, decides between update and insert, so a price
                // flagged new whose row already exists is updated.
                if (daoPrices.existsPrice(price.priceListId, price.productId, price.productSizeId))
                    daoPrices.updatePrice(price);
                else
                    daoPrices.insertPrice(price);
                price.setNew(false);
                price.setModified(false);
            }
            // Flags are reset after writing, so a second save does not insert the same rows again.
            productSize.setNew(false);
            productSize.setModified(false);
        }
        product.setNew(false);
        product.setModified(false);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // Only the message is kept; the stack trace, error type and method are dropped.
        if (listener != null)
            listener.onException(new Exception(message));
    }

    private int getNewId() {
        // Decrements before returning, so the first id handed out is -1.
        newId--;
        return newId;
    }
}
