package icg.tpv.entities.schedule;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Time;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Turno de la tienda: a day of the week (0 Sunday ... 6 Saturday) from a start to an end time,
 * with the price list it sells with. A fixed shift is forced on the terminal whatever the time.
 */
@Root(strict = false)
public class ScheduleShift extends BaseEntity {
    private static final long serialVersionUID = 4826305806337063575L;

    @Element(required = false)
    public int shiftId;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public int dayOfWeek;
    @Element(required = false)
    public int position;
    @Element(required = false)
    public int priceListId;
    @Element(required = false)
    private boolean fixed;
    public Time startTime;
    public Time endTime;

    @Element(required = false)
    private String codedStartTime;
    @Element(required = false)
    private String codedEndTime;

    public boolean isFixed() {
        return fixed;
    }

    /**
     * The hours of the shift.
     */
    public Shift getShift() {
        return new Shift(startTime, endTime);
    }

    @Persist
    public void prepare() {
        codedStartTime = XmlDataUtils.getCodedTime(startTime);
        codedEndTime = XmlDataUtils.getCodedTime(endTime);
    }

    @Complete
    public void release() {
        codedStartTime = null;
        codedEndTime = null;
    }

    @Commit
    public void commit() throws ESerializationError {
        startTime = XmlDataUtils.getTime(codedStartTime);
        endTime = XmlDataUtils.getTime(codedEndTime);
        release();
    }
}
