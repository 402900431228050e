/*
 * Holds the fiscal record of one document for XML exchange. The UUID and timestamp are not written
 * directly: prepare fills text fields from them before writing, release clears those fields after
 * writing, and commit turns them back into objects after reading.
 */
package icg.tpv.entities.fiscalPrinter;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * The fiscal record a module keeps of a document: serie and number, the device that fiscalised
 * it, when it was sent and the XML sent.
 */
@Root(strict = false)
public class DocumentFiscalInformation {
    /**
     * Written and read only through codedDocumentId.
     */
    public UUID documentId;

    @Element(required = false)
    private String codedDocumentId;
    @Element(required = false)
    private String serie;
    @Element(required = false)
    private int number;
    @Element(required = false)
    private int deviceId;
    @Element(required = false)
    private String codedSentDate;
    /**
     * Written and read only through codedSentDate.
     */
    private Timestamp sentDate;
    /**
     * data = true writes the XML text as CDATA, so its markup is kept as it is.
     */
    @Element(required = false, data = true)
    private String xml;

    /**
     * An unset serie reads as an empty string, never as null.
     */
    public String getSerie() {
        return serie == null ? "" : serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int value) {
        this.number = value;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int value) {
        this.deviceId = value;
    }

    public Timestamp getSentDate() {
        return sentDate;
    }

    public void setSentDate(Timestamp value) {
        this.sentDate = value;
    }

    public String getXml() {
        return xml == null ? "" : xml;
    }

    public void setXml(String value) {
        this.xml = value;
    }

    /**
     * Runs before writing; the framework writes only the coded fields, so they must be filled here
     * from documentId and sentDate.
     */
    @Persist
    public void prepare() {
        codedDocumentId = XmlDataUtils.getCodedUUID(documentId);
        codedSentDate = XmlDataUtils.getCodedDateTime(sentDate);
    }

    /**
     * Runs after writing, so the coded copies do not linger between serialisations.
     */
    @Complete
    public void release() {
        codedDocumentId = null;
        codedSentDate = null;
    }

    /**
     * Runs after reading, rebuilding documentId and sentDate from the coded text and then clearing
     * it; the ESerializationError comes from the XmlDataUtils parsers.
     */
    @Commit
    public void commit() throws ESerializationError {
        documentId = XmlDataUtils.getUUID(codedDocumentId);
        sentDate = XmlDataUtils.getDateTime(codedSentDate);
        codedDocumentId = null;
        codedSentDate = null;
    }
}
