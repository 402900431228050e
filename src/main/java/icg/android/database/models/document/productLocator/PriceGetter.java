package icg.android.database.models.document.productLocator;

import icg.android.database.models.document.PriceHelper;
import icg.android.database.services.product.DaoPrices;
import icg.tpv.entities.product.Price;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * The price a product size has today in a price list (its offer price while an offer applies).
 */
public class PriceGetter {

    private final DaoPrices daoPrices;

    @Inject
    public PriceGetter(DaoPrices daoPrices) {
        this.daoPrices = daoPrices;
    }

    /**
     * Null when the size has no price in the list or it cannot be read.
     */
    public BigDecimal getPrice(int productSizeId, int priceListId) {
        try {
            Price price = daoPrices.getPrice(priceListId, productSizeId);
            return price == null ? null : PriceHelper.getPriceAmountFromPrice(price);
        } catch (Exception e) {
            return null;
        }
    }
}
