package icg.android.bakery.production.componentsGrid;

/**
 * Column ids of the components grid and its header. BATCH is 4: a tap on it asks for the batches
 * of the line.
 */
public class ComponentsGridColumn {
	public static final int UNITS = 1;
	public static final int NAME = 2;
	public static final int MEASURE = 3;
	public static final int BATCH = 4;
	public static final int EXPIRATION = 5;
}
