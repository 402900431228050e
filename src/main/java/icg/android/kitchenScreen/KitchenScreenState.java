package icg.android.kitchenScreen;

import icg.tpv.entities.hioscreen.HioScreenOrderLineState;

/**
 * Colours the sale screens tint a line's kitchen badge with, by the state the kitchen screen gave
 * the line (the states of HioScreenOrderLineState). A line with no state (-1, not sent to a
 * kitchen screen) or a state the screens don't show takes the default colour.
 */
public final class KitchenScreenState {

    public static final int defaultKitchenStateColor = 0xFF808080;
    public static final int pendingKitchenStateColor = 0xFFB0B0B0;
    public static final int toPrepareKitchenStateColor = 0xFF3A8FD9;
    public static final int preparingKitchenStateColor = 0xFFFF9501;
    public static final int readyKitchenStateColor = 0xFF5FB336;
    public static final int servedKitchenStateColor = 0xFF38393A;

    private KitchenScreenState() {
    }

    public static int getKitchenStateColor(int state) {
        switch (state) {
            case HioScreenOrderLineState.PENDING:
                return pendingKitchenStateColor;
            case HioScreenOrderLineState.TO_PREPARE:
                return toPrepareKitchenStateColor;
            case HioScreenOrderLineState.PREPARING:
                return preparingKitchenStateColor;
            case HioScreenOrderLineState.FINISHED:
                return readyKitchenStateColor;
            case HioScreenOrderLineState.SERVED:
                return servedKitchenStateColor;
            default:
                return defaultKitchenStateColor;
        }
    }
}
