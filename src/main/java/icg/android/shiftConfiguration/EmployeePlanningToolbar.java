package icg.android.shiftConfiguration;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * Over the planning of the employees: the week shown, with the buttons that go to the previous
 * and to the next one.
 */
public class EmployeePlanningToolbar extends RelativeLayoutForm {

    private static final int BUTTON_PREVIOUS = 1;
    private static final int BUTTON_NEXT = 2;
    private static final int LABEL_WEEK = 3;

    private ShiftConfigurationActivity activity;

    public EmployeePlanningToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addFlatButton(BUTTON_PREVIOUS, 20, 20, 160, 55, "< " + MsgCloud.getMessage("Previous"));
        addLabel(LABEL_WEEK, 200, 30, "", 500, FontType.SEGOE_CONDENSED, 26, 0xFF444444);
        addFlatButton(BUTTON_NEXT, 720, 20, 160, 55, MsgCloud.getMessage("Next") + " >");
    }

    public void setActivity(ShiftConfigurationActivity activity) {
        this.activity = activity;
    }

    /** The week from firstDay to the sixth day after it. */
    public void setWeek(Date firstDay) {
        setLabelValue(LABEL_WEEK, MsgCloud.getMessage("Week") + ": " + DateUtils.getDateAsString(firstDay) + " - " + DateUtils.getDateAsString(DateUtils.addDays(firstDay, 6)));
    }

    @Override
    protected void buttonClick(int buttonId) {
        if (buttonId == BUTTON_PREVIOUS)
            activity.changeWeek(-1);
        else if (buttonId == BUTTON_NEXT)
            activity.changeWeek(1);
    }
}
