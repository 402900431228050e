package icg.android.selfCheckout.weightInput;

import android.graphics.Bitmap;

import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * What the weight input screen shows of a product: its picture, name and code, the weight saved
 * for it and the one being weighed (per unit for packs), its tolerance and its self-checkout
 * options.
 */
public class WeightInfo {

    public Bitmap productImage;
    public String productName = "";
    public String barCode = "";

    /** The weight the product has saved. */
    public BigDecimal savedWeight;
    /** The weight on the scale now. */
    public BigDecimal weight;
    /** For packs: the weight of one unit (weight divided by units). */
    public BigDecimal weightPerUnit;
    public int units = 1;
    /** Tolerance in percent of the weight. */
    public BigDecimal weightTolerance;

    public boolean packSoldProduct;
    public boolean needAssistance;
    public boolean skipWeight;
    public boolean skipWeighingProcess;

    /** The weights accepted with the tolerance, as "min - max kg"; empty without weight or tolerance. */
    public String getWeightToleranceRange() {
        BigDecimal base = packSoldProduct && units > 1 && weightPerUnit != null ? weightPerUnit : weight;
        if (base == null || base.signum() == 0 || weightTolerance == null || weightTolerance.signum() == 0)
            return "";
        BigDecimal margin = base.multiply(weightTolerance).divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP);
        return DecimalUtils.getAmountAsString(base.subtract(margin), 3) + " - " + DecimalUtils.getAmountAsString(base.add(margin), 3) + " kg";
    }
}
