/*
 * Holds one grid row's position index and its top and bottom edges in canvas pixels, plus a
 * pushing flag, delta and minimum height, which the constructors start at false or zero.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

public class LabelRow {

    public int index;
    public int top, bottom;

    public boolean isPushingRow;
    public int pushingDelta;
    public int rowMinHeight;
    /** The height as the schema shows it, e.g. in millimetres. */
    public String sHeight = "";

    public LabelRow(int index, int top, int bottom) {
        this.isPushingRow = false;
        this.pushingDelta = 0;
        this.rowMinHeight = 0;
        this.index = index;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * Same as the first constructor, except that isPushingRow comes from the argument.
     */
    public LabelRow(int index, int top, int bottom, boolean isPushingRow) {
        this.pushingDelta = 0;
        this.rowMinHeight = 0;
        this.index = index;
        this.top = top;
        this.bottom = bottom;
        this.isPushingRow = isPushingRow;
    }

    public LabelRow(int index, int top, int bottom, String sHeight) {
        this(index, top, bottom);
        this.sHeight = sHeight;
    }

    public int getHeight() {
        return bottom - top;
    }

    /**
     * Keeps top fixed and moves bottom; the height itself is never stored.
     */
    public void setHeight(int height) {
        bottom = top + height;
    }
}
