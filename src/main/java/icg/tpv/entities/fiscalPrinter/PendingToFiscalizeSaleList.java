/*
 * Wraps the sales fiscalised later as one XML document, each a pendingToFiscalizeSale element
 * straight under the root.
 */
package icg.tpv.entities.fiscalPrinter;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The sales fiscalised later, sent to the cloud together.
 */
@Root(strict = false)
public class PendingToFiscalizeSaleList extends XMLSerializable {
    @ElementList(required = false, inline = true, entry = "pendingToFiscalizeSale", type = PendingToFiscalizeSale.class)
    private List<PendingToFiscalizeSale> list;

    /**
     * Creates the list on first use, so callers get a list they can add to even when the XML had
     * no entries.
     */
    public List<PendingToFiscalizeSale> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
