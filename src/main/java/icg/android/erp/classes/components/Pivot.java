package icg.android.erp.classes.components;

/**
 * A dashboard block showing a pivot table. The dashboard loader of this terminal builds no such block, and
 * the ticket print leaves it out.
 */
public class Pivot {
}
