/*
 * Fixed ids, widths, captions and row height for the grid's columns, chosen by
 * ScreenHelper.isHorizontal each time they are asked for; the grid and its header both lay out
 * from these values, so their columns line up.
 */
package icg.android.blindReception.blindReceptionGrid;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * The columns of the blind reception grid: the product, its size, the units received and the
 * delete button (1000). The units ordered are not shown: the reception is blind.
 */
public class BlindReceptionGridColumn {

    public static final int PRODUCT = 1;
    public static final int SIZE = 2;
    public static final int UNITS = 3;
    /**
     * Kept far from the text column ids; it also serves as the id of the delete button that the
     * listener receives.
     */
    public static final int DELETE = 1000;

    public static final int[] COLUMNS = {PRODUCT, SIZE, UNITS, DELETE};

    public static int getWidth(int column) {
        switch (column) {
            case PRODUCT:
                return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 600 : 380);
            case SIZE:
                return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 250 : 160);
            case UNITS:
                return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 200 : 140);
            // Also covers DELETE and any unknown id; the unscaled landscape arguments sum to 600 +
            // 250 + 200 + 70 = 1120.
            default:
                return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 90);
        }
    }

    public static String getCaption(int column) {
        switch (column) {
            case PRODUCT:
                return MsgCloud.getMessage("Product");
            case SIZE:
                return MsgCloud.getMessage("Size");
            case UNITS:
                return MsgCloud.getMessage("Units");
            default:
                return "";
        }
    }

    public static int getRowHeight() {
        return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
    }
}
