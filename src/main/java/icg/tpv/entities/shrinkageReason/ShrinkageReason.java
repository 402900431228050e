/*
 * Carries a shrinkage reason's id and name, mapped to XML by Simple XML. The name getter turns
 * null, as left when the element is absent, into an empty string.
 */
package icg.tpv.entities.shrinkageReason;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Reason stock is written off as shrinkage for.
 */
@Root(strict=false)
public class ShrinkageReason extends BaseEntity {

    private static final long serialVersionUID = 3654131524760864698L;

    @Element(required=false)
    public int shrinkageReasonId;

    @Element(required=false)
    private String name;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
