package icg.android.database.models.document.documentEditor;

import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.tpv.entities.product.Price;

import java.math.BigDecimal;

/**
 * The prices a sale takes from a price list: of a product size (with the list's alternatives), and
 * of a modifier in its group. A price that cannot be read, or does not exist, is 0.
 */
public class PricesCalculator {

    private final DaoPrices daoPrices;
    private final DaoModifier daoModifier;

    public PricesCalculator(DaoPrices daoPrices, DaoModifier daoModifier) {
        this.daoPrices = daoPrices;
        this.daoModifier = daoModifier;
    }

    public BigDecimal getProductPrice(int productSizeId, int priceListId) {
        try {
            Price price = daoPrices.getPrice(priceListId, productSizeId, true);
            return price == null || price.getPrice() == null ? BigDecimal.ZERO : price.getPrice();
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * The modifier's own price in its group; the product's price when the group gives none.
     */
    public BigDecimal getModifierPrice(int productSizeId, int modifiersGroupId, int priceListId) {
        try {
            BigDecimal price = daoModifier.getModifierPrice(modifiersGroupId, productSizeId, priceListId);
            if (price != null && price.signum() != 0) return price;
        } catch (Exception e) {
            return getProductPrice(productSizeId, priceListId);
        }
        return getProductPrice(productSizeId, priceListId);
    }
}
