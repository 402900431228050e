package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The units and amount of one family (or subfamily, when subfamily is filled) in the report by
 * family.
 */
@Root(strict = false)
public class FamilyDocumentData extends ReportLineData {
    @Element(required = false)
    public int familyId;
    @Element(required = false)
    public String familyName;
    @Element(required = false)
    public String family;
    @Element(required = false)
    public String subfamily;
    @Element(required = false)
    public double units;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }
}
