package icg.android.rfidPurchaseReception.frame_discarded;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The frame of the tags a reading discarded (read but matching no product), one a row in its
 * vertical list.
 */
public class DiscardedFrame extends ScrollView {

    public DiscardedFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }
}
