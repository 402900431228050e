/*
 * Serie exposes its three dates as Date fields but moves them through XML as coded strings.
 * prepare encodes them before writing, release clears the strings after writing, and commit
 * decodes them after reading and then clears them too. The number range, the flags and the
 * resolution number go as plain elements.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Serie de numeración de un tipo de documento en un terminal, with the range of numbers it may
 * use. Countries that number their documents under an authorization (a resolution) also carry
 * the resolution number, its date and the date the serie expires.
 */
@Root(strict = false)
public class Serie extends BaseEntity {
    private static final long serialVersionUID = -6740446217294813339L;

    @Element(required = false)
    public int serieId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int documentTypeId;
    @Element(required = false)
    public String serie;
    @Element(required = false)
    public String description;
    @Element(required = false)
    public int minNumber;
    @Element(required = false)
    public int maxNumber;
    @Element(required = false)
    public boolean applyLinkedTax;
    @Element(required = false)
    public boolean isCustomerRequired;
    @Element(required = false)
    public boolean useResolutionNumber;
    @Element(required = false)
    public String resolutionNumber;

    /**
     * Not annotated, so Simple never writes them directly; they travel only through the coded
     * strings below.
     */
    private Date resolutionDate;
    private Date expirationDate;
    private Date lastDocumentDate;

    /**
     * Transfer-only text, filled just around a write or a read; outside those it is null.
     */
    @Element(required = false)
    private String codedResolutionDate;
    @Element(required = false)
    private String codedExpirationDate;
    @Element(required = false)
    private String codedLastDocumentDate;

    /**
     * Copies every field but the coded strings, the flags included; the Date objects are shared
     * with the source, not copied.
     */
    public void assign(Serie source) {
        setNew(source.isNew());
        setModified(source.isModified());
        serieId = source.serieId;
        posId = source.posId;
        documentTypeId = source.documentTypeId;
        serie = source.serie;
        description = source.description;
        minNumber = source.minNumber;
        maxNumber = source.maxNumber;
        applyLinkedTax = source.applyLinkedTax;
        isCustomerRequired = source.isCustomerRequired;
        useResolutionNumber = source.useResolutionNumber;
        resolutionNumber = source.resolutionNumber;
        resolutionDate = source.resolutionDate;
        expirationDate = source.expirationDate;
        lastDocumentDate = source.lastDocumentDate;
    }

    public Date getResolutionDate() {
        return resolutionDate;
    }

    public void setResolutionDate(Date value) {
        resolutionDate = value;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date value) {
        expirationDate = value;
    }

    public Date getLastDocumentDate() {
        return lastDocumentDate;
    }

    public void setLastDocumentDate(Date value) {
        lastDocumentDate = value;
    }

    @Persist
    public void prepare() {
        // Resolution and expiration dates are coded as plain dates, while the last document date
        // keeps its time through getCodedDateTime; commit reads each one back with the matching
        // decoder.
        codedResolutionDate = XmlDataUtils.getCodedDate(resolutionDate);
        codedExpirationDate = XmlDataUtils.getCodedDate(expirationDate);
        codedLastDocumentDate = XmlDataUtils.getCodedDateTime(lastDocumentDate);
    }

    /**
     * Simple runs this once writing ends, so the coded text does not stay in the object.
     */
    @Complete
    public void release() {
        codedResolutionDate = null;
        codedExpirationDate = null;
        codedLastDocumentDate = null;
    }

    @Commit
    public void commit() throws ESerializationError {
        // A string that cannot be decoded raises ESerializationError here and fails the read.
        resolutionDate = XmlDataUtils.getDate(codedResolutionDate);
        expirationDate = XmlDataUtils.getDate(codedExpirationDate);
        lastDocumentDate = XmlDataUtils.getDateTime(codedLastDocumentDate);
        // Clears the coded strings once they are decoded, leaving the Date fields as the only
        // copy.
        release();
    }
}
