package icg.tpv.entities.production;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Production data of a product printed on its labels: origin, best-before and expiration days,
 * weights (kg), texts and nutrition values per 100 g.
 */
@Root(strict=false)
public class ProductionProperties extends XMLSerializable {

    private static final long serialVersionUID = -5402302810917416087L;

    @Element(required=false)
    public int productId;
    @Element(required=false)
    public String productName;
    @Element(required=false)
    public String orige;
    /** Days from production to the best-before date. */
    @Element(required=false)
    public int durabilityDays;
    /** Days from production to the expiration date. */
    @Element(required=false)
    public int expirationDays;
    @Element(required=false)
    public double netWeight;
    @Element(required=false)
    public double unitWeight;
    @Element(required=false, data=true)
    public String ingredients;
    @Element(required=false, data=true)
    public String conservation;
    @Element(required=false, data=true)
    public String alergens;
    @Element(required=false, data=true)
    public String instructions;

    /** Same as durabilityDays, read by the older label designs. */
    public int bestBeforeDays;

    public NutritionInfoList nutritionInfo = new NutritionInfoList();

    @ElementList(required=false)
    private List<NutritionInfo> nutritionValues;

    @Persist
    public void prepare() {
        nutritionValues = new ArrayList<>(nutritionInfo);
    }

    @Commit
    public void build() {
        nutritionInfo = new NutritionInfoList();
        if (nutritionValues != null)
            nutritionInfo.addAll(nutritionValues);
        nutritionValues = null;
        bestBeforeDays = durabilityDays;
    }
}
