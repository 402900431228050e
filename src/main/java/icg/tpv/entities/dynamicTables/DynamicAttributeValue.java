package icg.tpv.entities.dynamicTables;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Value of a dynamic attribute a document carries for an external module.
 */
@Root(strict=false)
public class DynamicAttributeValue {

    @Element(required=false)
    public int attributeId;
    @Element(required=false)
    public String value;
}
