package icg.tpv.entities.utilities;

/**
 * Hands an object that is too large for an Intent extra (a whole document, a product with its
 * images) from one activity to the next one it starts. The starting activity sets it, the started
 * one reads it; only one object is held at a time.
 */
public class LargeIntentData {

    private static Object largeData;

    public static synchronized void setLargeData(Object data) {
        largeData = data;
    }

    public static synchronized Object getLargeData() {
        return largeData;
    }

    public static synchronized void clear() {
        largeData = null;
    }
}
