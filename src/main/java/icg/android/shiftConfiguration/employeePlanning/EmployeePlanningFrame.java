/*
 * A form of labels and flat buttons for one seller-day. initialize draws a title with the seller's
 * name and the day, then builds either From, To and Reason for an absence or Start, End and Delete
 * for working hours. The buttons start with empty captions, which the activity fills through
 * setButtonCaption, and each click is passed back to the activity's onFieldClicked with its id.
 */
package icg.android.shiftConfiguration.employeePlanning;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.FlatButton;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * The day of a seller being planned: the hours he works (planning) or, for an absence, the days
 * from and to and the reason. Each button asks its value through the activity.
 */
public class EmployeePlanningFrame extends RelativeLayoutForm {

    /**
     * EmployeePlanningActivity switches on these button ids. They are kept apart from the label
     * ids below because both kinds are added to the same form by id.
     */
    static final int BUTTON_START = 10;
    static final int BUTTON_END = 11;
    static final int BUTTON_FROM = 12;
    static final int BUTTON_TO = 13;
    static final int BUTTON_REASON = 14;
    static final int BUTTON_DELETE = 15;
    private static final int LABEL_TITLE = 1;
    private static final int LABEL_FIRST = 2;
    private static final int LABEL_SECOND = 3;
    private static final int LABEL_REASON = 4;

    private EmployeePlanningActivity activity;

    public EmployeePlanningFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the fields of the planning or, when isAbsence, of an absence. */
    public void initialize(EmployeePlanningActivity activity, String sellerName, Date date, boolean isAbsence) {
        // Must run before any click, because buttonClick calls the activity stored here.
        this.activity = activity;
        addLabel(LABEL_TITLE, 40, 30, sellerName + "  -  " + DateUtils.getDateAsString(date), 900, FontType.BEBAS, 34, 0xFF70A965);
        addLine(0, 40, 90, 940, 90, 0xFF999999);
        if (isAbsence) {
            addLabel(LABEL_FIRST, 40, 130, MsgCloud.getMessage("From"), 200, FontType.SEGOE_CONDENSED, 24, 0xFF444444);
            addFlatButton(BUTTON_FROM, 250, 120, 260, 55, "");
            addLabel(LABEL_SECOND, 40, 210, MsgCloud.getMessage("To"), 200, FontType.SEGOE_CONDENSED, 24, 0xFF444444);
            addFlatButton(BUTTON_TO, 250, 200, 260, 55, "");
            addLabel(LABEL_REASON, 40, 290, MsgCloud.getMessage("AbsenceReason"), 200, FontType.SEGOE_CONDENSED, 24, 0xFF444444);
            // The reason button is wider than the date buttons to fit a reason name; it stays
            // empty until a reason is loaded or chosen.
            addFlatButton(BUTTON_REASON, 250, 280, 400, 55, "");
        } else {
            addLabel(LABEL_FIRST, 40, 130, MsgCloud.getMessage("StartTime"), 200, FontType.SEGOE_CONDENSED, 24, 0xFF444444);
            addFlatButton(BUTTON_START, 250, 120, 260, 55, "");
            addLabel(LABEL_SECOND, 40, 210, MsgCloud.getMessage("EndTime"), 200, FontType.SEGOE_CONDENSED, 24, 0xFF444444);
            addFlatButton(BUTTON_END, 250, 200, 260, 55, "");
            // Delete is built only for working hours, in a red style.
            addFlatButton(BUTTON_DELETE, 250, 300, 260, 55, MsgCloud.getMessage("Delete")).setRedStyle();
        }
    }

    /**
     * Works only for ids of buttons built for the current mode, because the view found is cast to
     * FlatButton.
     */
    public void setButtonCaption(int buttonId, String caption) {
        ((FlatButton) getViewById(buttonId)).setCaption(caption);
    }

    @Override
    protected void buttonClick(int buttonId) {
        activity.onFieldClicked(buttonId);
    }
}
