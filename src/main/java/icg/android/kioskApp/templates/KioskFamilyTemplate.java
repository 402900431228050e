/*
 * Draws one family cell of a two-column grid: a rounded frame, the family's picture scaled to keep
 * its proportions, and a one-line name under it. The picture is decoded from the family's image
 * bytes through KioskImageCache. An unavailable family has only its picture drawn at partial
 * alpha. The cell size is fixed from the screen size when the template is built.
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
 * A family cell of the kiosk's family list: its picture over its name, two cells a row. An
 * unavailable family is drawn faded.
 */
public class KioskFamilyTemplate implements IListBoxItemTemplate {

    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneTextFont nameFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(24), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);

    /**
     * The screen width less 100 scaled units of side space, split in two; for example, 1080 pixels
     * wide at unit scale gives 490 per cell.
     */
    private final int itemWidth = (ScreenHelper.screenWidth - ScreenHelper.getScaled(100)) / 2;
    private final int itemHeight = ScreenHelper.getScaled(270);

    @Override
    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public void draw(Canvas canvas, Rect bounds, Object dataContext, boolean isSelected) {
        if (!(dataContext instanceof Family))
            return;
        Family family = (Family) dataContext;
        int margin = ScreenHelper.getScaled(10);
        int left = bounds.left + margin, top = bounds.top + margin;
        int width = bounds.width() - 2 * margin;
        // 90 of 255 for unavailable families; this alpha applies to the picture only.
        int alpha = family.isUnavailable ? 90 : 255;

        // The selected flag changes only the frame's border colour.
        drawHelper.drawRoundRect(canvas, left, top, bounds.right - margin, bounds.bottom - margin, isSelected ? 0xFF7FA047 : 0xFFE6E6E6, 0xFFFFFFFF, ScreenHelper.getScaled(10));

        // Leaves 60 scaled units under the picture for the name.
        int imageHeight = bounds.height() - 2 * margin - ScreenHelper.getScaled(60);
        Bitmap image = KioskImageCache.get(family.image);
        // The height check keeps the proportion division below from dividing by zero.
        if (image != null && image.getHeight() > 0) {
            // The width follows the picture's ratio but is capped at the inner width; for example,
            // a 400x200 image in a 190-high area wants 380 and is capped when the cell is
            // narrower.
            int imageWidth = Math.min(width - 2 * margin, imageHeight * image.getWidth() / image.getHeight());
            drawHelper.drawScaledImage(canvas, left + (width - imageWidth) / 2, top + margin, imageWidth, imageHeight - margin, image, alpha);
        }
        // The name starts one margin below the picture area, on one line, in a 40-unit box.
        drawHelper.drawText(canvas, drawHelper.formatText(family.name, 1, width - 2 * margin, nameFont), left + margin, top + imageHeight + margin, width - 2 * margin, ScreenHelper.getScaled(40), nameFont);
    }
}
