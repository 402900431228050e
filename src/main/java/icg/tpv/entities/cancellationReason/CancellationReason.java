/*
 * XML-mapped entity with an id and a name. With strict=false, unknown elements in the input are
 * ignored instead of failing the read.
 */
package icg.tpv.entities.cancellationReason;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Reason a sale or a sale line is cancelled for.
 */
@Root(strict=false)
public class CancellationReason extends BaseEntity {

    private static final long serialVersionUID = 1910057105615141033L;

    /**
     * Optional element: a missing id leaves the field at 0.
     */
    @Element(required=false)
    public int cancellationReasonId;

    @Element(required=false)
    private String name;

    public String getName() {
        // A missing name reads as an empty string.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
