package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One cash box in the report of cash boxes: what it held at the start of the period, what came in
 * and went out, and what it holds at the end.
 */
@Root(strict = false)
public class CashBoxData {
    @Element(required = false)
    public int cashBoxId;
    @Element(required = false)
    public String cashBoxName;
    @Element(required = false)
    public BigDecimal initialAmount;
    @Element(required = false)
    public BigDecimal inputsAmount;
    @Element(required = false)
    public BigDecimal outputsAmount;
    @Element(required = false)
    public BigDecimal finalAmount;
}
