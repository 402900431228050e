/*
 * Popup constants; POPUP_WIDTH is scaled once, when the class is initialized.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.popups;

import icg.android.controls.ScreenHelper;

public class PopupStyle {

    public final static int BACKGROUND_COLOR = 0xFFFFFFE7;
    public final static int POPUP_WIDTH = ScreenHelper.scale(200);
}
