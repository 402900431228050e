package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Selects the cash counts the cloud lists: those of a POS, or one cash count by its number or id.
 */
@Root(strict = false)
public class CashCountFilter extends XMLSerializable {
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int cashCountNumber;
    public UUID cashCountId;

    @Element(required = false)
    private String codedCashCountId;

    @Persist
    public void prepare() {
        codedCashCountId = XmlDataUtils.getCodedUUID(cashCountId);
    }

    @Complete
    public void release() {
        codedCashCountId = null;
    }
}
