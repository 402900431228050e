package icg.android.shiftConfiguration;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.FlatButton;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;

/**
 * The buttons that choose what the shift configuration shows: the shop shifts (position 0), the
 * shop holidays (1) and the planning of the sellers (3). The button touched is reported as the
 * position to the OnItemSelectedListener and stays marked.
 */
public class ChangeViewToolbar extends RelativeLayoutForm {

    private static final int[] POSITIONS = {0, 1, 3};
    private OnItemSelectedListener listener;

    public ChangeViewToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Builds a button for each view; the shop shifts are marked first. */
    public void initializeButtons(IConfiguration configuration) {
        int width = ScreenHelper.isHorizontal ? 300 : 230;
        int height = ScreenHelper.isHorizontal ? 55 : 70;
        int x = 0;
        for (int position : POSITIONS) {
            FlatButton button = addFlatButton(position + 1, x, 5, width, height, getCaption(position));
            button.setTwoStateStyle(0xFFE6E6E6, 0xFF70A965, 0xFF555555, 0xFFFFFFFF);
            x += width + 15;
        }
        markButton(0);
    }

    private static String getCaption(int position) {
        switch (position) {
            case 0:
                return MsgCloud.getMessage("ShopScheduleAndShifts");
            case 1:
                return MsgCloud.getMessage("ShopHolidays");
            default:
                return MsgCloud.getMessage("SellerPlaningAndExceptions");
        }
    }

    private void markButton(int position) {
        for (int each : POSITIONS)
            getViewById(each + 1).setSelected(each == position);
    }

    @Override
    protected void buttonClick(int buttonId) {
        int position = buttonId - 1;
        markButton(position);
        if (listener != null)
            listener.onItemSelected(this, position, null);
    }
}
