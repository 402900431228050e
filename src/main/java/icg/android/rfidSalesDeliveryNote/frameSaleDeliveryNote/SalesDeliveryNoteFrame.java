package icg.android.rfidSalesDeliveryNote.frameSaleDeliveryNote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The frame of the delivery note being read.
 */
public class SalesDeliveryNoteFrame extends RelativeLayout {

    public SalesDeliveryNoteFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
