package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The tips of one seller in the report of tips: what the seller sold, the tips received and, of
 * them, the ones paid by card.
 */
@Root(strict = false)
public class TipsData {
    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public String sellerName;
    @Element(required = false)
    public BigDecimal salesAmount;
    @Element(required = false)
    public BigDecimal tipsAmount;
    @Element(required = false)
    public BigDecimal cardTipsAmount;
}
