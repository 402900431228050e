/*
 * Draws one modifier in a compact list: a centred picture, the name on up to two lines, and a "+"
 * price line when the price is nonzero. Each cell is a fifth of the width passed to
 * setListBoxWidth. The currency given through setCurrency only changes how the price is formatted;
 * without one, the amount shows two decimals and no symbol. The cell has no frame and ignores the
 * selected flag.
 */
package icg.android.kioskApp.templates;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.listBox.IListBoxItemTemplate;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * A modifier in the product information popup, five a row of the list's width: a small picture,
 * its name and its extra price.
 */
public class KioskModifierTemplateSmall implements IListBoxItemTemplate {

    /**
     * Divisor of the list width in getItemWidth.
     */
    private static final int ITEMS_PER_ROW = 5;

    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneTextFont nameFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(15), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont priceFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(14), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);

    /**
     * Defaults to the full screen width until setListBoxWidth is called.
     */
    private int listBoxWidth = ScreenHelper.screenWidth;
    private Currency currency;

    public KioskModifierTemplateSmall(Context context) {
        // The cells are sized from the list box width given later.
    }

    public void setListBoxWidth(int listBoxWidth) {
        this.listBoxWidth = listBoxWidth;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    @Override
    public int getItemWidth() {
        // Integer division: a 900-pixel list gives 180-pixel cells, and any remainder is dropped.
        return listBoxWidth / ITEMS_PER_ROW;
    }

    @Override
    public int getItemHeight() {
        // The 175 scaled units hold the 80-unit picture, the margins, two name lines in 44 units
        // and a 24-unit price line.
        return ScreenHelper.getScaled(175);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds, Object dataContext, boolean isSelected) {
        if (!(dataContext instanceof ModifierProduct))
            return;
        ModifierProduct modifier = (ModifierProduct) dataContext;
        int margin = ScreenHelper.getScaled(6);
        int width = bounds.width() - 2 * margin;
        int imageSize = ScreenHelper.getScaled(80);

        Bitmap image = KioskImageCache.get(modifier.image);
        if (image != null)
            drawHelper.drawScaledImage(canvas, bounds.left + (bounds.width() - imageSize) / 2, bounds.top + margin, imageSize, imageSize, image, modifier.isUnavailable ? 90 : 255);

        // Text starts two margins below the picture: one margin above the picture and one between
        // picture and text.
        int textTop = bounds.top + imageSize + 2 * margin;
        drawHelper.drawText(canvas, drawHelper.formatText(modifier.name, 2, width, nameFont), bounds.left + margin, textTop, width, ScreenHelper.getScaled(44), nameFont);
        BigDecimal price = modifier.getPrice();
        // Zero prices of any scale are skipped through compareTo, so a free modifier shows only
        // its name.
        if (price != null && price.compareTo(BigDecimal.ZERO) != 0) {
            // Without a currency the amount gets two decimals and no symbol.
            String text = currency == null ? DecimalUtils.getAmountAsString(price, 2)
                    : DecimalUtils.getAmountAsString(price, currency.decimalCount, currency.getInitials(), currency.initialsBefore).replace(" ", "");
            drawHelper.drawText(canvas, "+" + text, bounds.left + margin, textTop + ScreenHelper.getScaled(46), width, ScreenHelper.getScaled(24), priceFont);
        }
    }
}
