package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * One clock-in of a seller in the report of the time clock: when the seller came in and went out.
 */
@Root(strict = false)
public class TimeClockControlData {
    public UUID timeClockId;
    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public String sellerName;

    @Element(required = false)
    private String codedTimeClockId;
    @Element(required = false)
    private String codedCheckInTime;
    private Timestamp checkInTime;
    @Element(required = false)
    private String codedCheckOutTime;
    private Timestamp checkOutTime;

    public Timestamp getCheckInTime() {
        return checkInTime;
    }

    public Timestamp getCheckOutTime() {
        return checkOutTime;
    }

    /**
     * The time between coming in and going out, as hours and minutes ("7:45"); empty while the
     * seller has not gone out.
     */
    public String getPeriodAsString() {
        if (checkInTime == null || checkOutTime == null)
            return "";
        return formatMinutes((checkOutTime.getTime() - checkInTime.getTime()) / 60000);
    }

    static String formatMinutes(long minutes) {
        long value = Math.max(minutes, 0);
        return String.format(Locale.US, "%d:%02d", value / 60, value % 60);
    }

    @Commit
    public void commit() throws ESerializationError {
        checkInTime = XmlDataUtils.getDateTime(codedCheckInTime);
        codedCheckInTime = null;
        checkOutTime = XmlDataUtils.getDateTime(codedCheckOutTime);
        codedCheckOutTime = null;
        timeClockId = XmlDataUtils.getUUID(codedTimeClockId);
        codedTimeClockId = null;
    }
}
