/*
 * An empty RelativeLayout that the tag writer screen's layout holds.
 */
package icg.android.rfidTagWriter.frame_writer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The tag writer screen's content.
 */
public class TWWriteFrame extends RelativeLayout {

    /**
     * The two-argument form is the one layout inflation calls.
     */
    public TWWriteFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
