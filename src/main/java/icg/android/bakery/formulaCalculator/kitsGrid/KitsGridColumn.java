package icg.android.bakery.formulaCalculator.kitsGrid;

/**
 * Column ids shared by KitsGrid and KitsGridHeader.
 */
public class KitsGridColumn {
    public static final int UNITS = 1;
    public static final int NAME = 2;
}
