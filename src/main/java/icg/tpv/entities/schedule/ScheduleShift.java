package icg.tpv.entities.schedule;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Turno de la tienda: a day of the week (0 Sunday ... 6 Saturday) from a start to an end time,
 * with the price list it sells with. A fixed shift is forced on the terminal whatever the time.
 * As the shift configuration edits it, a shift also says on which days of the week it is worked
 * (daysOfWeek, one '0'/'1' character a day from Sunday), in which situations and on which
 * terminals (none: all of them).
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
    @Element(required = false)
    public String priceListName;
    @Element(required = false)
    public String daysOfWeek;
    @Element(required = false)
    public String situations;
    @ElementList(required = false, entry = "posId")
    public List<Integer> posIds = new ArrayList<>();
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
     * Whether the shift is worked on the day (0 Sunday ... 6 Saturday).
     */
    public boolean isWorkedOn(int day) {
        return daysOfWeek != null && day < daysOfWeek.length() && daysOfWeek.charAt(day) == '1';
    }

    public void setWorkedOn(int day, boolean worked) {
        StringBuilder days = new StringBuilder(daysOfWeek == null ? "" : daysOfWeek);
        while (days.length() < 7)
            days.append('0');
        days.setCharAt(day, worked ? '1' : '0');
        daysOfWeek = days.toString();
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
