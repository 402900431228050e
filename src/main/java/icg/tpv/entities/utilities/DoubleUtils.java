package icg.tpv.entities.utilities;

/**
 * Comparisons of unit counts and percentages held in doubles, where the arithmetic leaves noise
 * in the last digits (0.1 + 0.2 is not 0.3). Two values closer than EPSILON are taken as equal.
 */
public class DoubleUtils {

    public static final double EPSILON = 0.0000001;

    public static boolean equals(double value, double other) {
        return Math.abs(value - other) < EPSILON;
    }

    public static boolean isZero(double value) {
        return equals(value, 0);
    }
}
