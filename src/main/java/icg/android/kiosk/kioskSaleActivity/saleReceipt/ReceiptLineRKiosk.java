package icg.android.kiosk.kioskSaleActivity.saleReceipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.surfaceControls.base.SceneTemplate;

/**
 * A line of the RKiosk receipt. Its products come from the tags read in the basket, so the line
 * has no unit, modify or comment buttons: only a cross at its right that takes one unit away
 * (reported as the minus button).
 */
public class ReceiptLineRKiosk extends ReceiptLine {

    public ReceiptLineRKiosk(Context context) {
        super(context);
    }

    private boolean canRemove() {
        return isNewLine && !dataContext.isHospitalityPromotionProduct && !isCreatedByDocumentAPI
                && !document.hasMixAndMatchPromotions() && dataContext.lineType != 5 && !isEditLineUnitsHidden;
    }

    @Override
    public void checkIfButtonTouched(int px, int py) {
        isPlusButtonTouched = false;
        isModifyButtonTouched = false;
        isObservationButtonTouched = false;
        isMinusButtonTouched = canRemove()
                && px > currentBounds.left + crossButtonBounds.left
                && px < currentBounds.left + crossButtonBounds.right
                && py > bounds.top + crossButtonBounds.top
                && py < bounds.top + crossButtonBounds.bottom;
    }

    @Override
    public void draw(Canvas canvas, int pyOffset, SceneTemplate template, boolean drawImage) {
        // The unit buttons of the base line are not drawn; the cross replaces them.
        boolean editHidden = isEditLineUnitsHidden;
        isEditLineUnitsHidden = true;
        super.draw(canvas, pyOffset, template, drawImage);
        isEditLineUnitsHidden = editHidden;

        if (document == null || dataContext == null || !canRemove())
            return;
        isMinusButtonFading = isMinusButtonFading && System.currentTimeMillis() - pushupTime < 400;
        Bitmap cross = isMinusButtonTouched || isMinusButtonFading ? new_selected_trash_bmp : new_trash_bmp;
        template.drawScaledImage(canvas, currentBounds.left + crossButtonBounds.left + ScreenHelper.getScaled(15), bounds.top + pyOffset + crossButtonBounds.top + ScreenHelper.getScaled(12), ScreenHelper.getScaled(28), cross);
    }
}
