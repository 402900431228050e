package icg.tpv.entities.kds;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An ingredient of a recipe: its name, the quantity in its measure unit and the share lost in
 * preparation.
 */
@Root(strict = false)
public class KDSProductIngredient {
    @Element(required = false)
    private String ingredientName;
    @Element(required = false)
    private double quantity;
    @Element(required = false)
    private String measureUnit;
    @Element(required = false)
    private double wastePercentage;

    public String getIngredientName() {
        return ingredientName == null ? "" : ingredientName;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getMeasureUnit() {
        return measureUnit == null ? "" : measureUnit;
    }

    public double getWastePercentage() {
        return wastePercentage;
    }
}
