package icg.android.shiftConfiguration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;

/**
 * Asked on a day of a seller of the planning: edit the hours he works (option 100) or his absence
 * (option 101). The option chosen reaches the OnMenuSelectedListener; the popup hides.
 */
public class EmployeePlanningPopup extends RelativeLayoutForm {

    public static final int OPTION_PLANNING = 100;
    public static final int OPTION_ABSENCES = 101;
    private static final int BUTTON_CANCEL = 102;

    private OnMenuSelectedListener listener;

    public EmployeePlanningPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFFFFF);
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        this.listener = listener;
    }

    /** Builds the buttons of the options, one under another. */
    public void setOptions() {
        int width = 260;
        addFlatButtonScaled(OPTION_PLANNING, ScreenHelper.getScaled(20), ScreenHelper.getScaled(20), ScreenHelper.getScaled(width), ScreenHelper.getScaled(50), MsgCloud.getMessage("Planning"));
        addFlatButtonScaled(OPTION_ABSENCES, ScreenHelper.getScaled(20), ScreenHelper.getScaled(85), ScreenHelper.getScaled(width), ScreenHelper.getScaled(50), MsgCloud.getMessage("Absences"));
        addFlatButtonScaled(BUTTON_CANCEL, ScreenHelper.getScaled(20), ScreenHelper.getScaled(150), ScreenHelper.getScaled(width), ScreenHelper.getScaled(50), MsgCloud.getMessage("Cancel")).setRedStyle();
    }

    /** In the middle of the screen, with the size given by setSize. */
    @Override
    public void centerInScreen() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null)
            centerPopupInScreen(params.width, params.height);
    }

    @Override
    protected void buttonClick(int buttonId) {
        hide();
        if (buttonId != BUTTON_CANCEL && listener != null)
            listener.onMenuSelected(this, buttonId);
    }
}
