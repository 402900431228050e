package src.icg.android.hioscreen.entities;

/**
 * How the kitchen screen lays out its orders: pages of a grid of columns by rows, or horizontal
 * rows that scroll. Stored as its value in PosConfiguration.hioScreenWorkMode.
 */
public enum KDSWorkMode {
    GRID(0),
    ROWS(1);

    private final int value;

    KDSWorkMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The mode stored as value; an unknown value is the grid, the default of the configuration.
     */
    public static KDSWorkMode byValue(int value) {
        for (KDSWorkMode mode : values()) {
            if (mode.value == value)
                return mode;
        }
        return GRID;
    }
}
