package icg.tpv.entities.interfaces;

import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;

/**
 * A product as the product grids of the sale screens show it. priceRangeAsString is the shared
 * text the grids test before formatting prices.
 */
public interface IProduct {
    String priceRangeAsString = null;

    int getProductId();

    String getName();

    byte[] getImage();

    long getColor();

    void setColor(long color);

    BigDecimal getPrice();

    String getPriceRangeAsString();

    void setPriceRangeAsString(Currency currency, boolean withCurrencySymbol);

    double getSelectedUnits();

    Integer getAvailability();

    void setAvailability(Integer availability);

    boolean isUnavailable();

    void setUnavailable(boolean unavailable);

    boolean isDisable();

    boolean isOffer();

    boolean isPossibleOffer();

    boolean isParentFolder();

    boolean isProduct();

    boolean hasSizes();

    boolean hasDetailInfo();

    boolean matchesWithAllergenFilter();
}
