package icg.tpv.entities.production;

/**
 * Column of a nutrition table: per 100 g, per unit or as a percentage of the recommended intake.
 */
public enum NutritionColumnType {
    NONE,
    BY_100gr,
    BY_Unit,
    By_Recommended_Perc
}
