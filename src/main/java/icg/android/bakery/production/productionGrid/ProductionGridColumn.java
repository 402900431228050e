package icg.android.bakery.production.productionGrid;

/**
 * Column ids of the production list. UNITS is 2: a tap on it edits the units.
 */
public class ProductionGridColumn {
	public static final int STATE = 1;
	public static final int UNITS = 2;
	public static final int NAME = 3;
	public static final int DOCUMENT = 4;
}
