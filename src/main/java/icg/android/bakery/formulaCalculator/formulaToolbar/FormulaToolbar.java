/*
 * Toolbar for the formula calculator, holding a product text input (code 400), a units input (401)
 * and a print image button (402). Other code uses these codes to address each control, for example
 * in setEditionText and in command callbacks.
 */
package icg.android.bakery.formulaCalculator.formulaToolbar;

import android.content.Context;
import android.graphics.Bitmap;

import icg.android.bakery.controls.inputToolbar.InputToolbar;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

public class FormulaToolbar extends InputToolbar {
    public final int buttonWidth = ScreenHelper.scale(100);
    public final int buttonHeight = ScreenHelper.scale(52);
    private final Bitmap printBitmap;

    public FormulaToolbar(Context context) {
        super(context);
        this.printBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.black_print);
    }

    @Override
    public void initialize() {
        // The base initialize runs first and the three controls are added after it; the product
        // input is left aligned, while the units input and the print button are right aligned.
        super.initialize();

        addEditInput(400, 0, ScreenHelper.scale(10), ScreenHelper.scale(450), MsgCloud.getMessage("Product"), Alignment.LEFT);
        addEditInput(401, ScreenHelper.scale(20), ScreenHelper.scale(10), ScreenHelper.scale(150), MsgCloud.getMessage("Units"), Alignment.RIGHT);

        addImageButton(402, ScreenHelper.scale(5), ScreenHelper.scale(5), ScreenHelper.scale(50), printBitmap, Alignment.RIGHT);
    }

}
