package icg.android.customerScreen;

import icg.android.controls.IScaler;
import icg.android.controls.ScreenHelper;

/** The scaling of the main screen: reference units to the terminal's pixels (ScreenHelper). */
public class ScalerDefault implements IScaler {

    @Override
    public int scale(int value) {
        return ScreenHelper.getScaled(value);
    }
}
