/*
 * Exchanges a table QR request and its result with the cloud as XML. Before a write, prepare codes
 * the UUIDs and the date into strings, and release clears them after the write. After a read,
 * commit decodes the strings back into the typed fields and then calls release. The coded fields
 * therefore hold values only during a transfer.
 */
package icg.tpv.entities.salesOnHold;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * The QR code of a table for ordering from the customer's phone: the table and code asked for,
 * and the code and price list the cloud gave the table.
 */
@Root(strict = false)
public class QrData extends XMLSerializable {
    private static final long serialVersionUID = 6129071432436566217L;

    @Element(required = false)
    private int roomId;
    @Element(required = false)
    private int tableId;
    /**
     * Set by the caller for the request; travels only as codedQrId.
     */
    private UUID qrId;
    private Date date;
    /**
     * Comes back from the cloud through commit. prepare codes it too, so a received object written
     * again still carries it.
     */
    private UUID resultQrId;
    @Element(required = false)
    private int resultPriceListId;

    @Element(required = false)
    private String codedQrId;
    @Element(required = false)
    private String codedDate;
    @Element(required = false)
    private String codedResultQrId;

    public void setRoomId(int value) {
        roomId = value;
    }

    public void setTableId(int value) {
        tableId = value;
    }

    public void setQrId(UUID value) {
        qrId = value;
    }

    public void setDate(Date value) {
        date = value;
    }

    public UUID getResultQrId() {
        return resultQrId;
    }

    public int getResultPriceListId() {
        return resultPriceListId;
    }

    @Persist
    public void prepare() {
        codedQrId = XmlDataUtils.getCodedUUID(qrId);
        codedDate = XmlDataUtils.getCodedDateTime(date);
        codedResultQrId = XmlDataUtils.getCodedUUID(resultQrId);
    }

    @Complete
    public void release() {
        codedQrId = null;
        codedDate = null;
        codedResultQrId = null;
    }

    /**
     * Reverses prepare field by field and declares ESerializationError from the decoding.
     */
    @Commit
    public void commit() throws ESerializationError {
        qrId = XmlDataUtils.getUUID(codedQrId);
        date = XmlDataUtils.getDateTime(codedDate);
        resultQrId = XmlDataUtils.getUUID(codedResultQrId);
        // Clears the strings only after all three fields are decoded.
        release();
    }
}
