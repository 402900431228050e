/*
 * Carries one configuration parameter through XML. Each static factory fills one value column and
 * leaves the rest at Java defaults. The date travels as the coded string codedDateValue: commit
 * converts it to the Timestamp after a read, prepare codes it before a write and release clears it
 * after the write. Detail records nest recursively through the details list, which getDetails
 * creates on demand.
 */
package icg.tpv.entities.configuration;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * One configuration parameter of a POS, POS type or shop, as the configuration tables keep it:
 * its id and its value in the column of its type. A parameter may carry detail parameters (for
 * instance one for each family or document type it applies to).
 */
@Root(strict = false)
public class SystemParameterRecord {
    @Element(required = false)
    public int configurationId;
    @Element(required = false)
    public String stringValue;
    @Element(required = false)
    public int intValue;
    @Element(required = false)
    public double decimalValue;
    @Element(required = false)
    public boolean booleanValue;
    @Element(required = false)
    public byte[] blobValue;

    @Element(required = false)
    private String codedDateValue;
    /**
     * Not an XML element; only commit and setDateValue write it.
     */
    private Timestamp dateValue;

    @ElementList(required = false)
    private List<SystemParameterRecord> details;

    public SystemParameterRecord() {
    }

    /**
     * Sets only the id and the int column; the string, decimal, boolean, blob and date stay at
     * their defaults.
     */
    public SystemParameterRecord(int configurationId, int intValue) {
        this.configurationId = configurationId;
        this.intValue = intValue;
    }

    public static SystemParameterRecord getIntParameter(int configurationId, int value) {
        return new SystemParameterRecord(configurationId, value);
    }

    public static SystemParameterRecord getStringParameter(int configurationId, String value) {
        SystemParameterRecord record = new SystemParameterRecord();
        record.configurationId = configurationId;
        record.stringValue = value;
        return record;
    }

    public static SystemParameterRecord getBooleanParameter(int configurationId, boolean value) {
        SystemParameterRecord record = new SystemParameterRecord();
        record.configurationId = configurationId;
        record.booleanValue = value;
        return record;
    }

    public Timestamp getDateValue() {
        return dateValue;
    }

    /**
     * Stores a new Timestamp built from the milliseconds, so later changes to the caller's Date do
     * not reach this record; null clears the date.
     */
    public void setDateValue(Date value) {
        this.dateValue = value == null ? null : new Timestamp(value.getTime());
    }

    public List<SystemParameterRecord> getDetails() {
        if (details == null)
            details = new ArrayList<>();
        return details;
    }

    @Commit
    public void commit() throws ESerializationError {
        // Runs after a read; clearing the coded string leaves the Timestamp as the only copy.
        dateValue = XmlDataUtils.getDateTime(codedDateValue);
        codedDateValue = null;
    }

    /**
     * Runs before a write; release clears the coded string again once the write is done.
     */
    @Persist
    public void prepare() {
        codedDateValue = XmlDataUtils.getCodedDateTime(dateValue);
    }

    @Complete
    public void release() {
        codedDateValue = null;
    }
}
