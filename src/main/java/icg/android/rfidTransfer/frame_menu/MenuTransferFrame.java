package icg.android.rfidTransfer.frame_menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The menu frame of the transfer screen.
 */
public class MenuTransferFrame extends RelativeLayout {

    public MenuTransferFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
