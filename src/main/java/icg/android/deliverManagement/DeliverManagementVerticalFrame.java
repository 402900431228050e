package icg.android.deliverManagement;

import android.content.Context;
import android.util.AttributeSet;

/** The order to deliver in portrait: header on top, lines below. */
public class DeliverManagementVerticalFrame extends DeliverManagementFrame {

    public DeliverManagementVerticalFrame(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }
}
