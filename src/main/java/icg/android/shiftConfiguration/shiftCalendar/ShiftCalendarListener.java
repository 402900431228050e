package icg.android.shiftConfiguration.shiftCalendar;

import java.util.Date;

/**
 * A day of a seller was touched in the ShiftCalendar.
 */
public interface ShiftCalendarListener {

    void onShiftCalendarCellSelected(Object sender, int sellerId, String sellerName, Date date);
}
