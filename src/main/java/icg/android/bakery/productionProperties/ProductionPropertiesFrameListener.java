package icg.android.bakery.productionProperties;

import icg.tpv.entities.production.NutritionInfoType;

/**
 * Receives the edits of the production properties frame: the menu commands (20 save, 21 close)
 * and the new value of a field, by its command id (500 and 507 day counts, 501 and 509 weights,
 * 502 to 506 texts), or of a nutrition value.
 */
public interface ProductionPropertiesFrameListener {
    void onCommand(int commandId, Object commandData);

    void onStringFieldChanged(int commandId, String value);

    void onIntFieldChanged(int commandId, int value);

    void onDoubleFieldChanged(int commandId, double value);

    void onNutritionInfoChanged(NutritionInfoType infoType, double value);
}
