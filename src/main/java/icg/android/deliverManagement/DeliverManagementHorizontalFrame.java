package icg.android.deliverManagement;

import android.content.Context;
import android.util.AttributeSet;

/** The order to deliver in landscape: header on the left, lines on the right. */
public class DeliverManagementHorizontalFrame extends DeliverManagementFrame {

    public DeliverManagementHorizontalFrame(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
