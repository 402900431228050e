/*
 * Keeps a tax resolution's dates as Date objects in memory and as coded text in XML, and converts
 * between the two in Simple XML's persist, complete and commit callbacks. The numeric fields and
 * the resolution number travel as plain elements.
 */
package icg.tpv.entities.ResolutionNumbers;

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
 * A resolution of the tax office that authorises a range of invoice numbers for a serie (Honduras
 * and other countries): the resolution, its dates, the range and how far it went.
 */
@Root(strict = false)
public class ResolutionNumber extends BaseEntity {
    @Element(required = false)
    public int serieId;
    @Element(required = false)
    public int serieResolutionStateId;
    @Element(required = false)
    public int minNumber;
    @Element(required = false)
    public int maxNumber;
    @Element(required = false)
    public int counter;

    /**
     * Read back as an empty string when absent, so callers need no null check.
     */
    @Element(required = false)
    private String resolutionNumber;
    @Element(required = false)
    private String codedResolutionDate;
    @Element(required = false)
    private String codedExpirationDate;
    /**
     * Not annotated, so never written directly; the coded fields carry them in XML.
     */
    private Date resolutionDate;
    private Date expirationDate;

    public String getResolutionNumber() {
        return resolutionNumber == null ? "" : resolutionNumber;
    }

    public void setResolutionNumber(String value) {
        this.resolutionNumber = value;
    }

    public Date getResolutionDate() {
        return resolutionDate;
    }

    public void setResolutionDate(Date value) {
        this.resolutionDate = value;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date value) {
        this.expirationDate = value;
    }

    /**
     * Runs before the object is written, turning the dates into the text that is serialized.
     */
    @Persist
    public void prepare() {
        codedResolutionDate = XmlDataUtils.getCodedDate(resolutionDate);
        codedExpirationDate = XmlDataUtils.getCodedDate(expirationDate);
    }

    /**
     * Runs after writing; clearing the coded text leaves the Dates as the only copy in memory.
     */
    @Complete
    public void release() {
        codedResolutionDate = null;
        codedExpirationDate = null;
    }

    /**
     * Runs after reading: the text read is turned into the Dates and then dropped.
     */
    @Commit
    public void commit() throws ESerializationError {
        resolutionDate = XmlDataUtils.getDate(codedResolutionDate);
        expirationDate = XmlDataUtils.getDate(codedExpirationDate);
        codedResolutionDate = null;
        codedExpirationDate = null;
    }
}
