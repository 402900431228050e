package icg.android.database.models.document.stockchecker;

/**
 * A product size of the sale short of stock: the units left (negative when the sale takes more
 * than there is) and the units the sale requires.
 */
public class StockListItem {

    public int productSizeId;
    public double units;
    public double requiredUnits;
    private String description;

    public StockListItem() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getUnits() {
        return units;
    }

    public double getRequiredUnits() {
        return requiredUnits;
    }
}
