package icg.android.database.models.dataprovider;

/**
 * A printable charge or discount row: its description, the base it applies to and its amount,
 * already formatted.
 */
public class DataProviderChargeDiscount {

    private final String description;
    private final String baseAmount;
    private final String netAmount;

    public DataProviderChargeDiscount(String description, String baseAmount, String netAmount) {
        this.description = description == null ? "" : description;
        this.baseAmount = baseAmount == null ? "" : baseAmount;
        this.netAmount = netAmount == null ? "" : netAmount;
    }

    public String getDescription() {
        return description;
    }

    public String getBaseAmount() {
        return baseAmount;
    }

    public String getNetAmount() {
        return netAmount;
    }
}
