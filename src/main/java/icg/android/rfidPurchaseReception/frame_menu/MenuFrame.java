package icg.android.rfidPurchaseReception.frame_menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The menu frame of the reception screen.
 */
public class MenuFrame extends RelativeLayout {

    public MenuFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
