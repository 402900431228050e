package icg.android.selfCheckout;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Comparisons of the weights the bagging scale reads, in kilograms. Readings closer than
 * MIN_WEIGHT_INTERVAL are the same weight (the scale's own drift).
 */
public class WeightUtils {

    public static final BigDecimal MIN_WEIGHT_INTERVAL = new BigDecimal("0.005");

    /** Whether the two weights differ by more than interval. */
    public static boolean isWeightDifferent(BigDecimal weight1, BigDecimal weight2, BigDecimal interval) {
        BigDecimal first = weight1 == null ? BigDecimal.ZERO : weight1;
        BigDecimal second = weight2 == null ? BigDecimal.ZERO : weight2;
        return first.subtract(second).abs().compareTo(interval) > 0;
    }

    /**
     * Whether the weight read is the expected one, within its tolerance (a percentage of the
     * expected weight, never less than MIN_WEIGHT_INTERVAL).
     */
    public static boolean isSameWeight(BigDecimal expectedWeight, BigDecimal realWeight, BigDecimal tolerancePercentage) {
        if (expectedWeight == null || realWeight == null)
            return false;
        BigDecimal tolerance = tolerancePercentage == null ? BigDecimal.ZERO
                : expectedWeight.abs().multiply(tolerancePercentage).divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);
        if (tolerance.compareTo(MIN_WEIGHT_INTERVAL) < 0)
            tolerance = MIN_WEIGHT_INTERVAL;
        return !isWeightDifferent(expectedWeight, realWeight, tolerance);
    }
}
