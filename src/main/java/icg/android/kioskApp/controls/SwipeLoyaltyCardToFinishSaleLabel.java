/*
 * A green band with one centred line of white text, drawn on the scene surface, asking for a
 * loyalty card swipe. The text comes from the message catalogue, and the constructor loads it
 * once.
 */
package icg.android.kioskApp.controls;

import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;

/**
 * The band at the bottom of an RKiosk that only takes loyalty cards: it asks the customer to
 * swipe a card to finish the sale.
 */
public class SwipeLoyaltyCardToFinishSaleLabel extends SceneControl {

    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneTextFont font = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(26), 0xFFFFFFFF, Layout.Alignment.ALIGN_CENTER, false);
    private String text = "";

    public SwipeLoyaltyCardToFinishSaleLabel() {
        refreshLanguage();
    }

    /**
     * The text is read only here, not on every draw, so the owner calls this after a language
     * change.
     */
    public void refreshLanguage() {
        text = MsgCloud.getMessage("SwipeALoyaltyCardToFinalize");
        invalidate();
    }

    @Override
    protected void draw(Canvas canvas) {
        drawHelper.drawRectangle(canvas, getLeft(), getTop(), getRight(), getBottom(), 0, 0xFF7FA047);
        // The 40-scaled text box starts at (height − 36 scaled) / 2 below the top; for a 100 px
        // band at scale 1 that is 32 px.
        drawHelper.drawText(canvas, text, getLeft(), getTop() + (getHeight() - ScreenHelper.getScaled(36)) / 2, getWidth(), ScreenHelper.getScaled(40), font);
    }
}
