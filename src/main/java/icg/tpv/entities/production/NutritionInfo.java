/*
 * Stores a nutrition type as its numeric id in XML. prepare copies the enum's id before writing,
 * and build maps the id back after reading.
 */
package icg.tpv.entities.production;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

/**
 * One nutrition value of a product, per 100 g (kJ or kcal for energy, grams otherwise).
 */
@Root(strict=false)
public class NutritionInfo implements Serializable {

    private static final long serialVersionUID = -2180990442289787706L;

    /**
     * Not annotated, so only infoTypeId reaches the XML.
     */
    public NutritionInfoType infoType = NutritionInfoType.NONE;
    @Element(required=false)
    public double value;

    @Element(required=false)
    private int infoTypeId;

    public NutritionInfo() {
    }

    public NutritionInfo(NutritionInfoType infoType, double value) {
        this.infoType = infoType;
        this.value = value;
    }

    @Persist
    public void prepare() {
        // A null type is written as 0, which build reads back as NONE. Example: ENERGY_KCAL is
        // written as 2.
        infoTypeId = infoType == null ? 0 : infoType.getId();
    }

    @Commit
    public void build() {
        // An id with no matching type, such as 42, becomes NONE.
        infoType = NutritionInfoType.getById(infoTypeId);
    }
}
