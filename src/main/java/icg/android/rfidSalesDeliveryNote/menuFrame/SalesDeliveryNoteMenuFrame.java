package icg.android.rfidSalesDeliveryNote.menuFrame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The menu frame of the delivery note screen.
 */
public class SalesDeliveryNoteMenuFrame extends RelativeLayout {

    public SalesDeliveryNoteMenuFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
