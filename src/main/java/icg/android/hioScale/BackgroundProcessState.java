package icg.android.hioScale;

/**
 * The bounds of a background process of the scale sale (putting a sale on hold, loading the sale
 * of a seller): the screen is blocked from START to END.
 */
public enum BackgroundProcessState {
    START,
    END
}
