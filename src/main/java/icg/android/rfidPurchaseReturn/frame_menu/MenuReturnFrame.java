package icg.android.rfidPurchaseReturn.frame_menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The menu frame of the return screen.
 */
public class MenuReturnFrame extends RelativeLayout {

    public MenuReturnFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
