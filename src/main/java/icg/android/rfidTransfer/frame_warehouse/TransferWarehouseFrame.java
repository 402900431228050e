package icg.android.rfidTransfer.frame_warehouse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The frame where the warehouses of a transfer are chosen.
 */
public class TransferWarehouseFrame extends RelativeLayout {

    public TransferWarehouseFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
