package icg.android.rfidTransfer.frame_transfer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The frame of the transfer being read.
 */
public class TransferFrame extends RelativeLayout {

    public TransferFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
