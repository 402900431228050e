package icg.android.kioskApp.controls;

/**
 * The tip choices of the kiosk tip frame, reported as its area tags: no tip, one of the three
 * suggested percentages of the terminal type, or an amount the customer types (CUSTOM).
 */
public final class KioskTip {

    public static final int NO_TIP = 0;
    public static final int SUGGESTED_1 = 1;
    public static final int SUGGESTED_2 = 2;
    public static final int SUGGESTED_3 = 3;
    public static final int CUSTOM = 4;

    private KioskTip() {
    }
}
