/*
 * A RelativeLayout for the alarm screen that only passes the context and layout attributes on to
 * its parent.
 */
package icg.android.rfidAlarm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The alarm gate screen's content.
 */
public class AlarmFrame extends RelativeLayout {

    public AlarmFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
