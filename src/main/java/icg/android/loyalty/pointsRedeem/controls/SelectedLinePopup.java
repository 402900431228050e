/*
 * A popup menu for a selected line, with a close button and a single Delete entry whose item id is
 * DELETE. It is sized for horizontal or vertical mode and starts hidden. centerInScreen centres it
 * in a RelativeLayout parent.
 */
package icg.android.loyalty.pointsRedeem.controls;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class SelectedLinePopup extends MenuPopup {

    public static final int DELETE = 5;

    public SelectedLinePopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.showCloseButton();

        int w = isHorizontalMode ? 320: 470;
        int h = isHorizontalMode ? 300: 370;
        this.setSize(ScreenHelper.getScaled(w), ScreenHelper.getScaled(h));

        this.setCaption(MsgCloud.getMessage("Options"));

        this.addItem(DELETE, MsgCloud.getMessage("Delete"), BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.ico_delete));

        this.hide();
    }

    /**
     * Assumes the popup's layout params are RelativeLayout params. It adds CENTER_IN_PARENT and
     * requests a new layout so the rule takes effect.
     */
    public void centerInScreen() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.requestLayout();
    }
}
