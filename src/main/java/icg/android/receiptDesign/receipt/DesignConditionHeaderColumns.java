package icg.android.receiptDesign.receipt;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * The titles of the columns of the receipt design conditions: the field compared, the operator
 * and the value, over the rows of ReceiptDesignConditionAdapter, which take the same widths.
 */
public class DesignConditionHeaderColumns extends LinearLayout {

    public DesignConditionHeaderColumns(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int[] widths = getColumnWidths();
        addTitle(MsgCloud.getMessage("Field"), widths[0]);
        addTitle(MsgCloud.getMessage("Condition"), widths[1]);
        addTitle(MsgCloud.getMessage("Value"), widths[2]);
    }

    /**
     * The widths in pixels of the field, operator, value and delete columns.
     */
    public static int[] getColumnWidths() {
        int total = ScreenHelper.screenWidth - ScreenHelper.getScaled(220);
        int delete = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
        int field = (total - delete) * 35 / 100;
        int operator = (total - delete) * 25 / 100;
        int value = total - delete - field - operator;
        return new int[] {field, operator, value, delete};
    }

    private void addTitle(String title, int width) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 32));
        textView.setTextColor(0xFF777777);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(ScreenHelper.getScaled(8), 0, 0, 0);
        addView(textView, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
    }
}
