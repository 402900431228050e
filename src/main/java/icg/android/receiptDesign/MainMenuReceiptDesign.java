package icg.android.receiptDesign;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * Menu of the receipt design screens: Close while the design is shown; Accept and Cancel while a
 * part of it is edited (the free lines of the header or the footer, or the conditions of a line).
 */
public class MainMenuReceiptDesign extends MainMenuBase {

    private String menuTitle = "";

    public MainMenuReceiptDesign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuTitle(String title) {
        this.menuTitle = title == null ? "" : title;
        setTitle(menuTitle);
    }

    public void setEditionMode(boolean isEditionMode) {
        if (isEditionMode)
            setAcceptCancelStyle();
        else {
            setCloseStyle();
            setTitle(menuTitle);
        }
        invalidate();
    }
}
