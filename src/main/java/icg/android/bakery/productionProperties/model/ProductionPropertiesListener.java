package icg.android.bakery.productionProperties.model;

import icg.tpv.entities.production.NutritionInfoType;
import icg.tpv.entities.production.ProductionProperties;

/**
 * Events of ProductionPropertiesEditor. They may come from a worker thread.
 */
public interface ProductionPropertiesListener {
    /** A field of the properties changed (the whole properties are given). */
    void opProductionPropertiesChanged(ProductionProperties productionProperties);

    void onProductionPropertiesLoaded(ProductionProperties productionProperties);

    void onProductionPropertiesSaved();

    void onNutritionTableChanged(NutritionInfoType infoType, double value);

    void onException(Exception ex);
}
