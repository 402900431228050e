/*
 * A transfer reason with an id, a name and a language, read from XML with every element optional.
 * getName turns a missing name into an empty string, so callers need no null check.
 */
package icg.tpv.entities.transferReason;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Reason goods are transferred between warehouses for.
 */
@Root(strict=false)
public class TransferReason extends BaseEntity {

    private static final long serialVersionUID = 8883926310659861240L;

    @Element(required=false)
    public int transferReasonId;

    @Element(required=false)
    private String name;

    /** Language the name is written in. */
    @Element(required=false)
    public int languageId;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
