package icg.tpv.entities.production;

import java.util.ArrayList;

/**
 * Nutrition values of a product, one per type.
 */
public class NutritionInfoList extends ArrayList<NutritionInfo> {

    private static final long serialVersionUID = 2926962002656653049L;

    /** Value of that type, 0 when the list has none. */
    public double getValue(NutritionInfoType infoType) {
        for (NutritionInfo info : this)
            if (info.infoType == infoType)
                return info.value;
        return 0;
    }

    /** Sets the value of that type, adding it when the list has none. */
    public void setValue(NutritionInfoType infoType, double value) {
        for (NutritionInfo info : this)
            if (info.infoType == infoType) {
                info.value = value;
                return;
            }
        add(new NutritionInfo(infoType, value));
    }
}
