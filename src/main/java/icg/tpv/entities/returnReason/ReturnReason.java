package icg.tpv.entities.returnReason;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Reason sold goods are returned for.
 */
@Root(strict=false)
public class ReturnReason extends BaseEntity {

    private static final long serialVersionUID = 8607022652337814755L;

    @Element(required=false)
    public int returnReasonId;

    @Element(required=false)
    private String name;

    /** Whether the returned units go back to stock. */
    @Element(required=false)
    public boolean affectsStock = true;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
