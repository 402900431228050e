package icg.android.database.models.document.productLocator;

import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What a product search by code (barcode, reference, tag, serial number, batch, scale label)
 * found: the product and size, the units and price the code carries, and the alternatives when
 * the code fits several products or sizes.
 */
public class ProductLocatorResult {

    public String ean;
    public String reference;
    public String tag = "";
    public String serialNumber;
    public int serialNumberId;
    public String batch;
    public Date expirationDate;

    public boolean isProductFound = false;
    public boolean isProductSizeFound = false;
    public int productId = 0;
    public int productSizeId = 0;
    public String productSizeName = "";
    public Product productFound;
    public ProductInfo productInfo;
    public boolean existMultipleSizes = false;
    public List<ProductSize> sizesFound = new ArrayList<>();
    public boolean existMultipleProducts = false;
    public List<Product> productsFound = new ArrayList<>();

    public BigDecimal units;
    public BigDecimal price;
    public boolean priceIsTaxIncluded = false;
    public BigDecimal discountPercentage;
    public boolean isWeightBarcodeInput = false;

    public boolean useStock = false;
    public double currentStock = 0;
    public int warehouseId = 0;
    public boolean isDiscontinued = false;
    /**
     * Set by the seller's confirmation to add a discontinued product all the same.
     */
    public boolean addDiscontinuedProduct = false;

    private int crossSellingId = 0;

    /**
     * The units the code carries, 1 when it carries none.
     */
    public BigDecimal getUnits() {
        return units == null ? BigDecimal.ONE : units;
    }

    public int getCrossSellingId() {
        return crossSellingId;
    }

    public void setCrossSellingId(int crossSellingId) {
        this.crossSellingId = crossSellingId;
    }
}
