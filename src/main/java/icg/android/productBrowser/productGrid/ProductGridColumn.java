package icg.android.productBrowser.productGrid;

import icg.android.controls.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Widths of the product grid columns, in pixels, shared by the header and every row. They start
 * with the landscape sizes; the frames and the rows adjust them to the screen before building
 * the grid.
 */
public final class ProductGridColumn {

	public static int ROW_SELECTOR_WIDTH = ScreenHelper.getScaled(50);
	public static int NAME_WIDTH = ScreenHelper.getScaled(300);
	public static int PRICE_WIDTH = ScreenHelper.getScaled(150);
	public static int DISCOUNT_WIDTH = ScreenHelper.getScaled(110);
	public static int COST_WIDTH = ScreenHelper.getScaled(150);
	public static int MARGIN_WIDTH = ScreenHelper.getScaled(150);
	public static int MARGIN_PERCENTGE_WIDTH = ScreenHelper.getScaled(150);
	public static int FREE_PRICE_WIDTH = ScreenHelper.getScaled(100);
	public static int MIN_PRICE_WIDTH = ScreenHelper.getScaled(150);
	public static int MAX_PRICE_WIDTH = ScreenHelper.getScaled(150);
	public static int REFERENCE_WIDTH = ScreenHelper.getScaled(165);
	public static int BARCODE_WIDTH = ScreenHelper.getScaled(180);
	public static int STOCK_WIDTH = ScreenHelper.getScaled(90);
	public static int BYWEIGHT_WIDTH = ScreenHelper.getScaled(90);
	public static int ALLOW_DISCOUNTS_WIDTH = ScreenHelper.getScaled(90);
	public static int FORMATS = ScreenHelper.getScaled(90);
	public static int CATEGORY_WIDTH = ScreenHelper.getScaled(200);
	public static int ISO_CODE_WIDTH = ScreenHelper.getScaled(200);
	public static int TAX_WIDTH = ScreenHelper.getScaled(160);
	public static int TAX_EXCLUDED_WIDTH = ScreenHelper.getScaled(110);
	public static int EBT_WIDTH = ScreenHelper.getScaled(80);
	public static int SITUATION_WIDTH = ScreenHelper.getScaled(90);
	public static int MODIFIER_WIDTH = ScreenHelper.getScaled(152);
	public static int MODIFIER_MAX_WIDTH = ScreenHelper.getScaled(30);
	public static int MODIFIERS_DETAIL_WIDTH = ScreenHelper.getScaled(60);
	public static int CONSUMPTION_TYPE_WIDTH = ScreenHelper.getScaled(200);
	public static int NUMBER_OF_CONSUMPTIONS_WIDTH = ScreenHelper.getScaled(120);
	public static int WEIGHT_WIDTH = ScreenHelper.getScaled(120);
	public static int WEIGHT_TOLERANCE_WIDTH = ScreenHelper.getScaled(120);
	public static int DATE_RANGE_WIDTH = ScreenHelper.getScaled(300);
	public static int SIZE_TABLE_WIDTH = ScreenHelper.getScaled(60);
	public static int ERP_EDIT_WIDTH = ScreenHelper.getScaled(60);
	public static int KIT_EDIT_WIDTH = ScreenHelper.getScaled(60);
	public static int DELETE_WIDTH = ScreenHelper.getScaled(50);
	public static int CAN_CHEKOUT_WIDTH = ScreenHelper.getScaled(110);
	public static int CENTRAL_PRODUCT_WIDTH = ScreenHelper.getScaled(110);
	public static int SELLER_GROUPS_WIDTH = ScreenHelper.getScaled(200);

	/** Id of the first kitchen situation column; situation n has id startSituationsIds + n - 1. */
	public static int startSituationsIds = 1100;

	/** The ids of the kitchen situation columns the rows built, in situation order. */
	public static final List<Integer> situations = new ArrayList<>();

	/** Ids of the columns of the four modifier groups: names 500 to 503, maxima 505 to 508. */
	private static final int FIRST_MODIFIER_NAME = 500;
	private static final int FIRST_MODIFIER_MAX = 505;
	private static final int MODIFIER_GROUPS = 4;

	/**
	 * Columns of the modifiers frame: group n (1 to 4) uses MODIFIERS_FRAME_FIRST + (n - 1) * 10
	 * plus one of the offsets below.
	 */
	public static final int MODIFIERS_FRAME_FIRST = 510;
	public static final int MODIFIERS_FRAME_NAME = 0;
	public static final int MODIFIERS_FRAME_MIN = 1;
	public static final int MODIFIERS_FRAME_MAX = 2;
	public static final int MODIFIERS_FRAME_AUTO = 3;

	private ProductGridColumn() {
	}

	/** The column of the modifiers frame for the group position (1 to 4) and offset. */
	public static int getModifiersFrameColumn(int position, int offset) {
		return MODIFIERS_FRAME_FIRST + (position - 1) * 10 + offset;
	}

	/**
	 * The modifier group (1 to 4, as Product.getModifierGroup counts them) of a modifier column of
	 * the grid or of the modifiers frame; -1 for other columns.
	 */
	public static int getModifierPositionOfColumn(int columnId) {
		if (columnId >= FIRST_MODIFIER_NAME && columnId < FIRST_MODIFIER_NAME + MODIFIER_GROUPS)
			return columnId - FIRST_MODIFIER_NAME + 1;
		if (columnId >= FIRST_MODIFIER_MAX && columnId < FIRST_MODIFIER_MAX + MODIFIER_GROUPS)
			return columnId - FIRST_MODIFIER_MAX + 1;
		if (columnId >= MODIFIERS_FRAME_FIRST && columnId < MODIFIERS_FRAME_FIRST + MODIFIER_GROUPS * 10)
			return (columnId - MODIFIERS_FRAME_FIRST) / 10 + 1;
		return -1;
	}
}
