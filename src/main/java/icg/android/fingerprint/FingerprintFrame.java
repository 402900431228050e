/*
 * A full-size, centred text view inside a relative layout, built in code. setMessage replaces its
 * text, and FingerprintActivity calls it on the UI thread for capture prompts and reader messages.
 */
package icg.android.fingerprint;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The fingerprint capture screen's content: the instruction or state of the capture, centred.
 */
public class FingerprintFrame extends RelativeLayout {

    private final TextView message;

    public FingerprintFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        message = new TextView(context);
        message.setTextColor(Color.DKGRAY);
        // SP units scale this size of 24 with the user's font-size setting.
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        message.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(message, params);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
