package icg.android.database.models.document;

import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Reads from a price list entry the price and discount that apply today, with the offer rules of
 * the LineBuilder: an offer counts when it has both dates, covers today, is not a mix and match
 * (no offer id, buying or got units) and has a price; the first offer wins over the second.
 */
public class PriceHelper {

    /**
     * The offer price when an offer applies, else the list price; zero without a price.
     */
    public static BigDecimal getPriceAmountFromPrice(Price price) {
        if (price == null)
            return BigDecimal.ZERO;
        Date now = new Date();
        if (price.getOfferStartDate() != null && price.getOfferEndDate() != null
                && price.offerId == 0 && price.got == 0 && price.buying == 0
                && DateUtils.isInRange(now, price.getOfferStartDate(), price.getOfferEndDate())
                && price.getOfferPrice().compareTo(BigDecimal.ZERO) != 0)
            return price.getOfferPrice();
        if (price.getOfferStartDate2() != null && price.getOfferEndDate2() != null
                && price.offerId2 == 0 && price.got2 == 0 && price.buying2 == 0
                && DateUtils.isInRange(now, price.getOfferStartDate2(), price.getOfferEndDate2())
                && price.getOfferPrice2().compareTo(BigDecimal.ZERO) != 0)
            return price.getOfferPrice2();
        return price.getPrice();
    }

    /**
     * The percentage of discount the entry gives today; zero when it gives none.
     */
    public static BigDecimal getDiscountPercentageFromPrice(Price price) {
        return LineBuilder.extractOfferDiscountPercentage(price);
    }
}
