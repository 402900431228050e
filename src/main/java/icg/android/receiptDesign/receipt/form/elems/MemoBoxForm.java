package icg.android.receiptDesign.receipt.form.elems;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * A text of several lines shown in a box; touching it reports onEditBoxClicked with the view id
 * of the box and index 0, for the text to be edited elsewhere.
 */
public class MemoBoxForm extends TextView {

    private OnEditionBoxFormListener listener;

    public MemoBoxForm(Context context) {
        super(context);
        setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30));
        setTextColor(0xFF555555);
        setBackgroundColor(0xFFF5F5F5);
        setGravity(Gravity.TOP | Gravity.START);
        setMinLines(3);
        int padding = ScreenHelper.getScaled(10);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(v -> {
            if (listener != null)
                listener.onEditBoxClicked(getId(), 0);
        });
    }

    public void setOnEditionBoxFormListener(OnEditionBoxFormListener listener) {
        this.listener = listener;
    }

    public void setEditionValue(String value) {
        setText(value == null ? "" : value);
    }
}
