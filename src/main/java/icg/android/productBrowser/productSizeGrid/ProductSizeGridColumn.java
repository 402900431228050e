package icg.android.productBrowser.productSizeGrid;

import icg.android.controls.ScreenHelper;

/**
 * Widths of the size grid columns, in pixels, shared by the header and every row. The frames
 * that host a size grid adjust the size name column to their screen.
 */
public final class ProductSizeGridColumn {

	public static int ROW_SELECTOR_WIDTH = ScreenHelper.getScaled(50);
	public static int SIZE_NAME_WIDTH = ScreenHelper.getScaled(300);
	public static int MEASURE_WIDTH = ScreenHelper.getScaled(120);
	public static int COLORNAME_WIDTH = ScreenHelper.getScaled(160);
	public static int PRICE_WIDTH = ScreenHelper.getScaled(150);
	public static int DISCOUNT_WIDTH = ScreenHelper.getScaled(110);
	public static int COST_WIDTH = ScreenHelper.getScaled(150);
	public static int MARGIN_WIDTH = ScreenHelper.getScaled(150);
	public static int MARGIN_PERCENTGE_WIDTH = ScreenHelper.getScaled(150);
	public static int BARCODE_WIDTH = ScreenHelper.getScaled(200);
	public static int IS_SOLD_WIDTH = ScreenHelper.getScaled(90);
	public static int OFFER_DATE_WIDTH = ScreenHelper.getScaled(300);
	public static int CENTRAL_PRODUCT_WIDTH = ScreenHelper.getScaled(110);

	private ProductSizeGridColumn() {
	}
}
