/*
 * Main menu for the formula calculator screen, with a single Close entry added on the right.
 */
package icg.android.bakery.formulaCalculator;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

//Main menu for the formula calculator
public class MainMenuFormulaCalculator extends MainMenu {

    public MainMenuFormulaCalculator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Item id 1 is the id that menu callbacks report when Close is pressed.
        addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
    }
}
