/*
 * Sets the order, caption, scaled width and row height of the inspector grid's columns. The grid
 * rows and the grid header both lay out from here, so the captions line up over the values.
 */
package icg.android.fiscalInspector.grid;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * The columns of the inspector grid: the row selector, then the document, its date and time,
 * its amount and its signature. Widths are in reference units.
 */
public class InspectorGridColumn {

    public static final int DOCUMENT = 1;
    public static final int DATE = 2;
    public static final int TIME = 3;
    public static final int AMOUNT = 4;
    public static final int SIGNATURE = 5;

    public static final int[] COLUMNS = {DOCUMENT, DATE, TIME, AMOUNT, SIGNATURE};

    public static int getSelectorWidth() {
        return ScreenHelper.getScaled(60);
    }

    /**
     * DATE, TIME and AMOUNT share 160; SIGNATURE and any unknown id get 420.
     */
    public static int getWidth(int column) {
        switch (column) {
            case DOCUMENT:
                return ScreenHelper.getScaled(220);
            case DATE:
            case TIME:
            case AMOUNT:
                return ScreenHelper.getScaled(160);
            default:
                return ScreenHelper.getScaled(420);
        }
    }

    public static String getCaption(int column) {
        switch (column) {
            case DOCUMENT:
                return MsgCloud.getMessage("Document");
            case DATE:
                return MsgCloud.getMessage("Date");
            case TIME:
                return MsgCloud.getMessage("Time");
            case AMOUNT:
                return MsgCloud.getMessage("Amount");
            default:
                return MsgCloud.getMessage("Signature");
        }
    }

    /** The width of every column together, in pixels. */
    public static int getColumnsWidth() {
        // At scale 1 this is 60 + 220 + 3·160 + 420 = 1180.
        int width = getSelectorWidth();
        for (int column : COLUMNS)
            width += getWidth(column);
        return width;
    }

    public static int getRowHeight() {
        // Taller rows in portrait; the grid rows and the header both use this height.
        return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 60);
    }
}
