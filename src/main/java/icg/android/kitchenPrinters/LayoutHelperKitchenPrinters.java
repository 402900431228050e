/*
 * Places the kitchen printers frame under the main menu, spanning the full screen width and the
 * height left below the menu. The activity passed to the constructor is only stored and handed
 * back by getActivity.
 */
package icg.android.kitchenPrinters;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;

/**
 * Kitchen printers screen: the main menu on top, the printers frame filling the rest of the
 * screen, and the options popup centred.
 */
public class LayoutHelperKitchenPrinters extends LayoutHelper {

    private final Activity activity;

    public LayoutHelperKitchenPrinters(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setFrame(View frame) {
        // A null frame is ignored, so the call does nothing until the frame exists.
        if (frame == null)
            return;
        int top = getMenuHeight();
        // Existing RelativeLayout params are reused so their other rules stay. For example, with a
        // screen 800 high and a 60-high menu, the frame gets height 740 and top margin 60.
        RelativeLayout.LayoutParams params = frame.getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) frame.getLayoutParams()
                : new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
        params.width = ScreenHelper.screenWidth;
        params.height = ScreenHelper.screenHeight - top;
        params.setMargins(0, top, 0, 0);
        frame.setLayoutParams(params);
    }

    public Activity getActivity() {
        return activity;
    }
}
