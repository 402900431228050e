package icg.android.modifierEditor.modifierGrid;

import icg.android.controls.ScreenHelper;

/**
 * The columns of the modifier grid: their ids and widths, shared by the header and the rows. The
 * kitchen print column is only shown in restaurants. Vertical mode makes the columns wider.
 */
public class ModifierGridColumn {
	public static final int NAME = 100;
	public static final int PRICE = 102;
	public static final int IMAGE = 103;
	public static final int MEASURE = 104;
	public static final int MEASURING_UNIT = 105;
	public static final int DEFAULT_UNITS = 106;
	public static final int KITCHEN_PRINT = 107;
	public static final int DELETE = 120;
	public static final int SINGLE_SELECTION = 122;

	static final int[] COLUMNS = { NAME, PRICE, IMAGE, MEASURE, MEASURING_UNIT, DEFAULT_UNITS, KITCHEN_PRINT, SINGLE_SELECTION, DELETE };

	static int getWidth(int column, boolean isVerticalMode) {
		int factor = isVerticalMode ? 2 : 1;
		switch (column) {
			case NAME:
				return ScreenHelper.getScaled(280) * factor;
			case IMAGE:
			case DELETE:
				return ScreenHelper.getScaled(60) * factor;
			case SINGLE_SELECTION:
				return ScreenHelper.getScaled(90) * factor;
			default:
				return ScreenHelper.getScaled(120) * factor;
		}
	}

	static int getRowSelectorWidth(boolean isVerticalMode) {
		return ScreenHelper.getScaled(isVerticalMode ? 80 : 50);
	}

	static int getRowHeight(boolean isVerticalMode) {
		return ScreenHelper.getScaled(isVerticalMode ? 70 : 44);
	}
}
