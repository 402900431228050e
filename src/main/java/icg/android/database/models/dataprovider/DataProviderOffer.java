package icg.android.database.models.dataprovider;

/**
 * A printable offer row: units, offer name and the amount it took off, already formatted.
 */
public class DataProviderOffer {

    private final String units;
    private final String offerName;
    private final String discountedAmount;

    public DataProviderOffer(String units, String offerName, String discountedAmount) {
        this.units = units == null ? "" : units;
        this.offerName = offerName == null ? "" : offerName;
        this.discountedAmount = discountedAmount == null ? "" : discountedAmount;
    }

    public String getUnits() {
        return units;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getDiscountedAmount() {
        return discountedAmount;
    }
}
