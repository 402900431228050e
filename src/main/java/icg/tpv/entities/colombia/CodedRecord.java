package icg.tpv.entities.colombia;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An entry of a Colombian fiscal code list (tax responsibilities and the like): its code and
 * name.
 */
@Root(strict = false)
public class CodedRecord {
    @Element(required = false)
    public String code;
    @Element(required = false)
    public String name;
}
