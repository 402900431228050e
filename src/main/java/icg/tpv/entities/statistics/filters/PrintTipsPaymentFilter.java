package icg.tpv.entities.statistics.filters;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The tips of a seller to pay out: what the seller sold, the tips left in cash and those left by
 * card.
 */
@Root(strict = false)
public class PrintTipsPaymentFilter extends SellerFilter {
    @Element(required = false)
    public BigDecimal salesAmount = BigDecimal.ZERO;
    @Element(required = false)
    public BigDecimal tipsAmount = BigDecimal.ZERO;
    @Element(required = false)
    public BigDecimal cardTipsAmount = BigDecimal.ZERO;
}
