package icg.android.posType;

import android.app.Activity;

import icg.android.controls.LayoutHelper;

/**
 * The terminal types screen: the menu along the top, the frame (types, groups and parameters)
 * under it, and the option and service type popups centred.
 */
public class LayoutHelperPosType extends LayoutHelper {

    public LayoutHelperPosType(Activity activity) {
    }
}
