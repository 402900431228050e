package icg.android.distribution.controls.optionsPopup;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The options popup of the distribution screens (layout distribution_main): the common options
 * popup, centred on the screen when shown.
 */
public class OptionsPopup extends icg.android.popups.optionsPopup.OptionsPopup {

    public OptionsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show() {
        centerInScreen();
        super.show();
    }
}
