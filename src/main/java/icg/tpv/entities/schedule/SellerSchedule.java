/*
 * Holds a seller's working hours for one weekday as an XML entity. The date and times carry no
 * annotation, so Simple XML sends them as coded strings. prepare encodes them before writing and
 * release clears them after writing. After reading, commit decodes them and then clears them.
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
 * Horario de un vendedor: the hours it works a day of the week (0 Sunday ... 6 Saturday).
 */
@Root(strict = false)
public class SellerSchedule extends BaseEntity {
    private static final long serialVersionUID = 17759536650747L;

    @Element(required = false)
    public int sellerScheduleId;
    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public int dayOfWeek;

    /**
     * These three fields reach the XML only through their coded strings, so set them before the
     * object is written.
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
     * Simple XML runs this before writing, so the coded strings reflect the current date and
     * times.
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
     * Runs after reading: it rebuilds the typed fields from the strings, then releases the strings
     * so only the typed fields keep the values.
     */
    @Commit
    public void commit() throws ESerializationError {
        date = XmlDataUtils.getDate(codedDate);
        startTime = XmlDataUtils.getTime(codedStartTime);
        endTime = XmlDataUtils.getTime(codedEndTime);
        release();
    }
}
