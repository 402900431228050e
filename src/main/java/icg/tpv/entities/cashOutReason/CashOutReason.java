/*
 * XML-mapped reason record. With required=false and strict=false, missing elements leave
 * cashOutReasonId at 0 and name null, which getName reports as an empty string.
 */
package icg.tpv.entities.cashOutReason;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Reason money is taken out of the cash box for.
 */
@Root(strict=false)
public class CashOutReason extends BaseEntity {

    private static final long serialVersionUID = 1794972670065794585L;

    @Element(required=false)
    public int cashOutReasonId;

    @Element(required=false)
    private String name;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
