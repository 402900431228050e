package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A value of this year against the same of last year (a month, a family or a seller) in the
 * comparative dashboard.
 */
@Root(strict = false)
public class ComparativeElement {
    @Element(required = false)
    public int id;
    @Element(required = false)
    public String name;
    @Element(required = false)
    private BigDecimal oldValue;
    @Element(required = false)
    private BigDecimal newValue;

    public BigDecimal getOldValue() {
        return oldValue != null ? oldValue : BigDecimal.ZERO;
    }

    public BigDecimal getNewValue() {
        return newValue != null ? newValue : BigDecimal.ZERO;
    }

    /**
     * How much the value grew from last year, in percent; 100 when last year had nothing and
     * this year has something, 0 when both are nothing.
     */
    public double getIncrementPercentage() {
        BigDecimal oldValue = getOldValue();
        if (oldValue.signum() == 0)
            return getNewValue().signum() == 0 ? 0 : 100;
        return getNewValue().subtract(oldValue).multiply(BigDecimal.valueOf(100)).divide(oldValue.abs(), 2, RoundingMode.HALF_UP).doubleValue();
    }
}
