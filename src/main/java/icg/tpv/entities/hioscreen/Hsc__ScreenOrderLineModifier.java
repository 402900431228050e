/*
 * Holds a modifier of a kitchen screen line, written in the line's modifier list; the copy
 * constructor copies all three values, and the description getter turns null into "".
 */
package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A modifier of a kitchen screen line (type 4 is a comment).
 */
@Root(strict = false)
public class Hsc__ScreenOrderLineModifier {

    /**
     * The modifierType value for a comment; the factory in Hsc__ScreenOrderHeader never sets this
     * value, so its modifiers keep type 0.
     */
    public static final int TYPE_COMMENT = 4;

    @Element(required = false)
    private int modifierId;
    @Element(required = false)
    private int modifierType;
    @Element(required = false)
    private String description;

    public Hsc__ScreenOrderLineModifier() {
    }

    /**
     * Hsc__ScreenOrderLine.assign calls this for each modifier, so every line copy gets its own
     * modifier objects.
     */
    public Hsc__ScreenOrderLineModifier(Hsc__ScreenOrderLineModifier source) {
        modifierId = source.modifierId;
        modifierType = source.modifierType;
        description = source.description;
    }

    public int getModifierId() {
        return modifierId;
    }

    public void setModifierId(int value) {
        modifierId = value;
    }

    public int getModifierType() {
        return modifierType;
    }

    public void setModifierType(int value) {
        modifierType = value;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String value) {
        description = value;
    }
}
