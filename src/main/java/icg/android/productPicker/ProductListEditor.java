package icg.android.productPicker;

import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSelectionInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeSelectionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The list of products being chosen in the product picker: units per product size, in the order
 * they were first chosen. Sizes a loaded product does not carry are read from the local
 * database.
 */
public class ProductListEditor {

    private final DaoProduct daoProduct;
    private final Map<Integer, ProductSelectionInfo> products = new LinkedHashMap<>();
    private final Map<Integer, ProductSizeSelectionInfo> sizes = new LinkedHashMap<>();

    @Inject
    public ProductListEditor(DaoProduct daoProduct) {
        this.daoProduct = daoProduct;
    }

    /**
     * The sizes of the product; a product without sizes of its own gives those of the local
     * database, or none when it is not there either.
     */
    public List<ProductSize> getSizes(Product product) {
        List<ProductSize> productSizes = product.getSizes();
        if (productSizes != null && !productSizes.isEmpty())
            return productSizes;
        try {
            return daoProduct.getProductSizes(product.productId);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Adds the units to what was chosen of the size; the result is the units of that size now.
     * A size left with no units leaves the list.
     */
    public double addUnits(Product product, ProductSize size, double units) {
        ProductSizeSelectionInfo sizeInfo = sizes.get(size.productSizeId);
        if (sizeInfo == null) {
            ProductSelectionInfo productInfo = products.get(product.productId);
            if (productInfo == null) {
                productInfo = new ProductSelectionInfo();
                productInfo.productId = product.productId;
                productInfo.isSized = product.isSized;
                productInfo.setName(product.getName());
                productInfo.setProductReference(product.getReferenceAsString());
                products.put(product.productId, productInfo);
            }
            sizeInfo = new ProductSizeSelectionInfo();
            sizeInfo.productId = product.productId;
            sizeInfo.productSizeId = size.productSizeId;
            sizeInfo.setName(size.getName());
            sizes.put(size.productSizeId, sizeInfo);
            productInfo.getSizes().add(sizeInfo);
        }
        sizeInfo.units += units;
        if (sizeInfo.units <= 0)
            removeSize(sizeInfo);
        return Math.max(sizeInfo.units, 0);
    }

    public double getUnits(ProductSize size) {
        ProductSizeSelectionInfo sizeInfo = sizes.get(size.productSizeId);
        return sizeInfo == null ? 0 : sizeInfo.units;
    }

    public boolean isEmpty() {
        return sizes.isEmpty();
    }

    public void clear() {
        products.clear();
        sizes.clear();
    }

    /** The products chosen, each with the sizes chosen of it and their units. */
    public List<ProductSelectionInfo> getSelectedProducts() {
        return new ArrayList<>(products.values());
    }

    private void removeSize(ProductSizeSelectionInfo sizeInfo) {
        sizes.remove(sizeInfo.productSizeId);
        ProductSelectionInfo productInfo = products.get(sizeInfo.productId);
        if (productInfo != null) {
            productInfo.getSizes().remove(sizeInfo);
            if (productInfo.getSizes().isEmpty())
                products.remove(sizeInfo.productId);
        }
    }
}
