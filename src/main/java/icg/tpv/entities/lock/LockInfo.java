package icg.tpv.entities.lock;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Bloqueo de una mesa o venta aparcada: who holds it (terminal and seller), what it locks (a
 * table by room and table id, or a sale and its split), and how the lock was asked for (only to
 * read, deleting the other locks of the terminal, checking the alias of the sales). The answer
 * also tells whether the table is occupied, its minimum amount, price list and kitchen state.
 */
@Root(strict = false)
public class LockInfo extends XMLSerializable {
    private static final long serialVersionUID = 2105779436313553416L;

    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public int roomId;
    @Element(required = false)
    public int tableId;
    public UUID saleId;
    public UUID splitId;
    @Element(required = false)
    public String alias = "";
    @Element(required = false)
    public boolean isLocked;
    @Element(required = false)
    public boolean isOccupied;
    @Element(required = false)
    public boolean readOnlyMode;
    @Element(required = false)
    public boolean deleteLocks = true;
    @Element(required = false)
    public boolean checkDocumentAlias;
    @Element(required = false)
    public int minAmount;
    /** Null when the lock names no price list: the sale loaded then takes the one the terminal gives it. */
    @Element(required = false)
    public Integer priceListId;
    @Element(required = false)
    public int KDSStateId;

    @Element(required = false)
    private String codedSaleId;
    @Element(required = false)
    private String codedSplitId;

    public LockInfo() {
    }

    public LockInfo(int roomId, int tableId, boolean isLocked) {
        this.roomId = roomId;
        this.tableId = tableId;
        this.isLocked = isLocked;
    }

    public String getAlias() {
        return alias == null ? "" : alias;
    }

    @Persist
    public void prepare() {
        codedSaleId = XmlDataUtils.getCodedUUID(saleId);
        codedSplitId = XmlDataUtils.getCodedUUID(splitId);
    }

    @Complete
    public void release() {
        codedSaleId = null;
        codedSplitId = null;
    }

    @Commit
    public void commit() throws ESerializationError {
        saleId = XmlDataUtils.getUUID(codedSaleId);
        splitId = XmlDataUtils.getUUID(codedSplitId);
        release();
    }
}
