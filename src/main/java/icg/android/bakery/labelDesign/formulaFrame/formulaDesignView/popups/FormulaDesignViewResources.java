/*
 * Loads the popup background and three icon bitmaps into static fields when constructed. The popup
 * classes read these fields while drawing, and drawBackground skips the background while it is
 * still null.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.popups;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;

import androidx.core.content.ContextCompat;

import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

public class FormulaDesignViewResources {

    public static Bitmap checkBitmap;
    public static Bitmap arrowBitmap;
    public static Bitmap functionBitmap;
    public static NinePatchDrawable popupBackground;

    /**
     * Each new instance overwrites all four static fields, so the last Context passed in decides
     * which resources every popup shares.
     */
    public FormulaDesignViewResources(Context context){

        popupBackground = (NinePatchDrawable) ContextCompat.getDrawable(context, R.drawable.tip_yellow);
        checkBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.black_check);
        arrowBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.arrow_right_black);
        functionBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.function_black);
    }


}
