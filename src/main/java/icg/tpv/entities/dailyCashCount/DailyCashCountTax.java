package icg.tpv.entities.dailyCashCount;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The sales of one tax in a period cash count: base, percentage and quote.
 */
@Root(strict = false)
public class DailyCashCountTax {
    @Element(required = false)
    public int taxId;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public double percentage;
    @Element(required = false)
    public BigDecimal baseAmount = BigDecimal.ZERO;
    @Element(required = false)
    public BigDecimal quote = BigDecimal.ZERO;
}
