package icg.tpv.entities.fiscalPrinter;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * A sale that was saved before the fiscal module could fiscalise it, with the control code and
 * text the module gave it later.
 */
@Root(strict = false)
public class PendingToFiscalizeSale {
    public UUID saleUUID;
    @Element(required = false)
    public String controlCode;
    @Element(required = false)
    public String blockToPrint;

    @Element(required = false)
    private String codedSaleUUID;

    @Persist
    public void prepare() {
        codedSaleUUID = XmlDataUtils.getCodedUUID(saleUUID);
    }

    @Complete
    public void release() {
        codedSaleUUID = null;
    }

    @Commit
    public void commit() throws ESerializationError {
        saleUUID = XmlDataUtils.getUUID(codedSaleUUID);
        codedSaleUUID = null;
    }
}
