package icg.android.menu.menuGrid;

import icg.android.controls.ScreenHelper;

/**
 * Widths in pixels of the columns of the menu grid and its header: the product name, the price
 * increment, each day of the week and the delete button. MenuFrame sets them for the screen
 * before the grid is built; DELETE_WIDTH is set only in portrait.
 */
public final class MenuGridColumn {

	public static int NAME_WIDTH = ScreenHelper.getScaled(350);
	public static int PRICE_WIDTH = ScreenHelper.getScaled(160);
	public static int DAY_WIDTH = ScreenHelper.getScaled(50);
	public static int DELETE_WIDTH = ScreenHelper.getScaled(60);

	public static final int DAYS_OF_WEEK = 7;

	private MenuGridColumn() {
	}

	/**
	 * Left edge of the column of a day (0 Monday ... 6 Sunday).
	 */
	public static int getDayLeft(int day) {
		return NAME_WIDTH + PRICE_WIDTH + day * DAY_WIDTH;
	}

	public static int getDeleteLeft() {
		return NAME_WIDTH + PRICE_WIDTH + DAYS_OF_WEEK * DAY_WIDTH;
	}
}
