package icg.android.product.pricelistGrid;

import icg.android.controls.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of the price list grid of the product card, shared by the header and the rows: the
 * size (only for products with sizes), the price list, the price, the gross price and, for users
 * allowed to see them, the cost and the margin. NAME_WIDTH and PRICE_WIDTH are in pixels; the
 * product card sets them for the screen resolution.
 */
public class PriceListGridColumn {

    public static final int PRICE_LIST = 100;
    public static final int SIZE = 101;
    public static final int PRICE = 102;
    public static final int GROSS_PRICE = 103;
    public static final int COST = 105;
    public static final int MARGIN = 106;

    public static int NAME_WIDTH = ScreenHelper.getScaled(210);
    public static int PRICE_WIDTH = ScreenHelper.getScaled(170);

    static List<Integer> getColumns(boolean hasSizes, boolean showCosts) {
        List<Integer> columns = new ArrayList<>();
        if (hasSizes)
            columns.add(SIZE);
        columns.add(PRICE_LIST);
        columns.add(PRICE);
        columns.add(GROSS_PRICE);
        if (showCosts) {
            columns.add(COST);
            columns.add(MARGIN);
        }
        return columns;
    }

    static int getWidth(int column, boolean isVerticalMode) {
        switch (column) {
            case PRICE_LIST:
            case SIZE:
                return isVerticalMode ? Math.max(NAME_WIDTH, ScreenHelper.getScaled(230)) : NAME_WIDTH;
            case MARGIN:
                return isVerticalMode ? ScreenHelper.getScaled(150) : PRICE_WIDTH * 3 / 4;
            default:
                return isVerticalMode ? Math.max(PRICE_WIDTH, ScreenHelper.getScaled(180)) : PRICE_WIDTH;
        }
    }

    static int getRowSelectorWidth(boolean isVerticalMode) {
        return ScreenHelper.getScaled(isVerticalMode ? 70 : 50);
    }

    static int getRowHeight(boolean isVerticalMode) {
        return ScreenHelper.getScaled(isVerticalMode ? 70 : 44);
    }
}
