package icg.tpv.entities.print;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A print template the cloud has for the shop: its id and name.
 */
@Root(strict = false)
public class PrintTemplateRegister {
    @Element(required = false)
    public int printTemplateId;
    @Element(required = false)
    public String name;
}
