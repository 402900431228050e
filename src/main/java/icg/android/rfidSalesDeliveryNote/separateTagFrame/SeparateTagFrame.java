package icg.android.rfidSalesDeliveryNote.separateTagFrame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The frame where tags are set apart from the delivery note.
 */
public class SeparateTagFrame extends RelativeLayout {

    public SeparateTagFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
