package icg.android.database.models.scaleConfiguration;

import java.math.BigDecimal;

/**
 * A reading of the scale as its definition reads it. An invalid reading has no weight; an
 * exceptional one is a short control answer of the scale, not a reading.
 */
public class ScaleResult {
    public boolean isValidSequence = false;
    public boolean isExceptionalSequence = false;
    public BigDecimal weight;
    public String measure = "";
    public boolean isEstableWeight = true;
    public boolean isTared = false;
    public boolean isZero = false;

    @Override
    public String toString() {
        if (!isValidSequence || weight == null)
            return "---";
        StringBuilder text = new StringBuilder(weight.toPlainString());
        if (measure != null && !measure.isEmpty())
            text.append(' ').append(measure);
        if (!isEstableWeight)
            text.append(" ~");
        if (isTared)
            text.append(" T");
        if (isZero)
            text.append(" 0");
        return text.toString();
    }
}
