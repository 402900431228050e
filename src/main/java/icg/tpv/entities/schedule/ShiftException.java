/*
 * Holds a dated change to a shift: on that date it works other hours, may be not laborable, and
 * can use another price list. The date and times travel as coded strings. prepare fills these
 * strings before writing, release clears them afterwards, and commit parses them back after
 * reading.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Time;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Excepción de turno: on that date the shift works other hours, or does not work when it is not
 * laborable.
 */
@Root(strict = false)
public class ShiftException extends BaseEntity {
    private static final long serialVersionUID = 33222624023524L;

    /**
     * The fields of an exception the shift configuration edits one by one.
     */
    public enum fieldType {
        Date,
        StartTime,
        EndTime,
        IsLaborable
    }

    @Element(required = false)
    public int shiftExceptionId;
    @Element(required = false)
    public int shiftId;
    @Element(required = false)
    public boolean isLaborable;
    @Element(required = false)
    public int priceListId;
    @Element(required = false)
    public String priceListName;

    /**
     * These typed fields are skipped by Simple XML and cross XML only through the coded strings
     * below.
     */
    public Date date;
    public Time startTime;
    public Time endTime;

    @Element(required = false)
    private String codedDate;
    @Element(required = false)
    private String codedStartTime;
    @Element(required = false)
    private String codedEndTime;

    /**
     * Before writing, encodes the date and both times into their strings.
     */
    @Persist
    public void prepare() {
        codedDate = XmlDataUtils.getCodedDate(date);
        codedStartTime = XmlDataUtils.getCodedTime(startTime);
        codedEndTime = XmlDataUtils.getCodedTime(endTime);
    }

    @Complete
    public void release() {
        codedDate = null;
        codedStartTime = null;
        codedEndTime = null;
    }

    /**
     * After reading, decodes the strings into date, startTime and endTime, then clears the strings
     * through release.
     */
    @Commit
    public void commit() throws ESerializationError {
        date = XmlDataUtils.getDate(codedDate);
        startTime = XmlDataUtils.getTime(codedStartTime);
        endTime = XmlDataUtils.getTime(codedEndTime);
        release();
    }
}
