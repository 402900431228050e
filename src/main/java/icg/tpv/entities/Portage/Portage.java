/*
 * Shipping charge read from XML: its id, its name and the amount charged. Every element is
 * optional, so a missing one keeps its default.
 */
package icg.tpv.entities.Portage;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Shipping charge (portage) a carrier applies.
 */
@Root(strict=false)
public class Portage {

    @Element(required=false)
    public int portageId;
    @Element(required=false)
    public String name;
    @Element(required=false)
    public BigDecimal amount;
}
