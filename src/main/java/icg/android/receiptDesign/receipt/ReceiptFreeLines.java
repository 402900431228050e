/*
 * Renders a list of receipt design lines as stacked TextViews and rebuilds all of them on each
 * setLines call.
 */
package icg.android.receiptDesign.receipt;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.documentDesign.BaseReceiptDesign;
import icg.tpv.entities.documentDesign.LineFormatParser;
import icg.tpv.entities.documentDesign.ReceiptDesign;

import java.util.List;

/**
 * The free lines of the header or the footer on the receipt preview, each with its alignment and
 * text size (LineFormatParser); a QR line shows the fields its code holds.
 */
public class ReceiptFreeLines extends LinearLayout {

    public ReceiptFreeLines(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setLines(List<ReceiptDesign> lines) {
        removeAllViews();
        // A null list leaves the view empty, the same as an empty list.
        if (lines == null)
            return;
        for (ReceiptDesign line : lines)
            addView(createLineView(line), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createLineView(ReceiptDesign line) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(0xFF333333);
        // Text format 0 is regular and any other value is bold. Format 2 is also drawn one and a
        // half times larger before scaling: 16 becomes 24 in landscape, and 24 becomes 36
        // otherwise.
        textView.setTypeface(Typeface.MONOSPACE, LineFormatParser.getTextFormat(line.lineFormat) == 0 ? Typeface.NORMAL : Typeface.BOLD);
        int size = ScreenHelper.isHorizontal ? 16 : 24;
        if (LineFormatParser.getTextFormat(line.lineFormat) == 2)
            size = size * 3 / 2;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
        // Alignment 1 centres the text and 2 aligns it to the end; any other value, unknown ones
        // included, aligns it to the start.
        switch (LineFormatParser.getTextAlignment(line.lineFormat)) {
            case 1:
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 2:
                textView.setGravity(Gravity.END);
                break;
            default:
                textView.setGravity(Gravity.START);
                break;
        }
        if (line.isQrLine()) {
            // A QR line shows "[QR]" followed by the descriptions of its fields, separated by
            // spaces, instead of the line's own description.
            StringBuilder text = new StringBuilder("[QR]");
            for (BaseReceiptDesign field : line.getQrFields())
                text.append(' ').append(field.getDescription());
            textView.setText(text.toString());
        } else {
            textView.setText(line.getDescription());
        }
        return textView;
    }
}
