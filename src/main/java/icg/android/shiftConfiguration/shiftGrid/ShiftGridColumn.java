package icg.android.shiftConfiguration.shiftGrid;

import icg.android.controls.ScreenHelper;

/**
 * A column of the shift grid: the id its cells report (see ShiftConfigurationFrame), its caption,
 * its width in reference units and the kind of cell it holds.
 */
public class ShiftGridColumn {

    public enum Kind { EDITION, CHECK, BUTTON, DELETE }

    public final int id;
    public final String caption;
    public final Kind kind;
    private final int width;

    public ShiftGridColumn(int id, String caption, int width, Kind kind) {
        this.id = id;
        this.caption = caption;
        this.width = width;
        this.kind = kind;
    }

    /** The width in pixels. */
    public int getWidth() {
        return ScreenHelper.getScaled(width);
    }

    public static int getRowHeight() {
        return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 60);
    }
}
