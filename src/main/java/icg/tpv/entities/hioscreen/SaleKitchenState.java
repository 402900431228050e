/*
 * Collects the kitchen states of a sale's lines as inline XML elements with no wrapper; getLines
 * creates and keeps an empty, modifiable list when the document had none.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The kitchen state of the lines of a sale.
 */
@Root(strict = false)
public class SaleKitchenState extends XMLSerializable {
    private static final long serialVersionUID = 6937217009591016457L;

    @ElementList(required = false, inline = true)
    private List<SaleLineKitchenState> lines;

    public List<SaleLineKitchenState> getLines() {
        if (lines == null)
            lines = new ArrayList<>();
        return lines;
    }
}
