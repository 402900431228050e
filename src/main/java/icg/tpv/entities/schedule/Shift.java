package icg.tpv.entities.schedule;

import java.sql.Time;

/**
 * A working time of a day, from its start to its end. Shifts sort by their start.
 */
public class Shift implements Comparable<Shift> {
    public Time startTime;
    public Time endTime;

    public Shift() {
    }

    public Shift(Time startTime, Time endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public int compareTo(Shift other) {
        if (startTime == null)
            return other.startTime == null ? 0 : -1;
        if (other.startTime == null)
            return 1;
        return startTime.compareTo(other.startTime);
    }
}
