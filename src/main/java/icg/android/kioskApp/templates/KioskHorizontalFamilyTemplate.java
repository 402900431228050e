/*
 * Draws one family in a horizontal strip: a fixed-size picture centred at the top and the name on
 * up to two lines below it. The selected family gets a heavier font and a bar along the bottom.
 * Images come from KioskImageCache, and an unavailable family has its picture drawn at partial
 * alpha. Every cell is 170 by 135 scaled units.
 */
package icg.android.kioskApp.templates;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.listBox.IListBoxItemTemplate;
import icg.tpv.entities.product.Family;

/**
 * A family of the strip over the products: a small picture and the name under it; the family
 * being shown is underlined.
 */
public class KioskHorizontalFamilyTemplate implements IListBoxItemTemplate {

    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneTextFont nameFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(17), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
    /**
     * Same size, colour and alignment as nameFont; only the typeface weight differs, so switching
     * fonts on selection does not move the text.
     */
    private final SceneTextFont selectedFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(17), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);

    @Override
    public int getItemWidth() {
        return ScreenHelper.getScaled(170);
    }

    @Override
    public int getItemHeight() {
        return ScreenHelper.getScaled(135);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds, Object dataContext, boolean isSelected) {
        if (!(dataContext instanceof Family))
            return;
        Family family = (Family) dataContext;
        int margin = ScreenHelper.getScaled(8);
        int imageSize = ScreenHelper.getScaled(70);

        Bitmap image = KioskImageCache.get(family.image);
        // The picture is always drawn as a 70-unit square, whatever the bitmap's own proportions.
        if (image != null)
            drawHelper.drawScaledImage(canvas, bounds.left + (bounds.width() - imageSize) / 2, bounds.top + margin, imageSize, imageSize, image, family.isUnavailable ? 90 : 255);

        // The selected flag picks the font here and the bottom bar further down.
        SceneTextFont font = isSelected ? selectedFont : nameFont;
        // Text starts two margins below the picture and is cut to two lines within the side
        // margins.
        drawHelper.drawText(canvas, drawHelper.formatText(family.name, 2, bounds.width() - 2 * margin, font), bounds.left + margin, bounds.top + imageSize + 2 * margin, bounds.width() - 2 * margin, ScreenHelper.getScaled(45), font);

        // The 4-unit bar is inset one margin from each side and sits flush with the cell's bottom
        // edge.
        if (isSelected)
            drawHelper.drawRectangle(canvas, bounds.left + margin, bounds.bottom - ScreenHelper.getScaled(4), bounds.right - margin, bounds.bottom, 0, 0xFF7FA047);
    }
}
