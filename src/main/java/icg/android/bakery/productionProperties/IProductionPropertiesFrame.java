/*
 * Declares the view operations the controller drives: refreshing all fields or one nutrition
 * value, reporting an exception and closing the screen.
 */
package icg.android.bakery.productionProperties;

import icg.tpv.entities.production.NutritionInfoType;
import icg.tpv.entities.production.ProductionProperties;

public interface IProductionPropertiesFrame {

    void updateFields(ProductionProperties productProperties);

    void updateNutritionTableValue(NutritionInfoType nutritionInfoType, double propertyValue);

    void showException(Exception ex);

    void close();
}
