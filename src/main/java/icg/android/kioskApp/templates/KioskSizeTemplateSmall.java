/*
 * Draws one product size as a framed box holding its name on up to two lines and, when the size
 * has a price, the amount under it. Each box is a fifth of the width passed to setListBoxWidth.
 * Unlike the other small templates, this one uses the list's selected flag, which changes the
 * frame's border colour. An unavailable size gets a different fill colour instead of faded
 * content. Prices use the currency given through setCurrency, or two decimals without a symbol if
 * none is set.
 */
package icg.android.kioskApp.templates;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.listBox.IListBoxItemTemplate;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * A size of a product, five a row of the list's width: a rounded box with the size name and its
 * price.
 */
public class KioskSizeTemplateSmall implements IListBoxItemTemplate {

    /**
     * Divisor of the list width in getItemWidth.
     */
    private static final int ITEMS_PER_ROW = 5;

    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneTextFont nameFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(17), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont priceFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(16), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);

    /**
     * Defaults to the screen width until setListBoxWidth is called; getItemWidth reads it each
     * time.
     */
    private int listBoxWidth = ScreenHelper.screenWidth;
    private Currency currency;

    public void setListBoxWidth(int listBoxWidth) {
        this.listBoxWidth = listBoxWidth;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    @Override
    public int getItemWidth() {
        // For example, a 1000-pixel list gives 200-pixel cells; remainders are dropped.
        return listBoxWidth / ITEMS_PER_ROW;
    }

    @Override
    public int getItemHeight() {
        // Fixed 140 scaled units, holding a 50-unit name box from 30 units down and the price from
        // 85 units down.
        return ScreenHelper.getScaled(140);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds, Object dataContext, boolean isSelected) {
        if (!(dataContext instanceof ProductSize))
            return;
        ProductSize size = (ProductSize) dataContext;
        int margin = ScreenHelper.getScaled(8);
        int width = bounds.width() - 2 * margin;

        // The border follows the list's selection and the fill follows the size's availability, so
        // both states can show at once.
        drawHelper.drawRoundRect(canvas, bounds.left + margin, bounds.top + margin, bounds.right - margin, bounds.bottom - margin,
                isSelected ? 0xFF7FA047 : 0xFFE6E6E6, size.isUnavailable ? 0xFFF2F2F2 : 0xFFFFFFFF, ScreenHelper.getScaled(10));
        // Text is inset two margins from the cell edge: one for the frame and one for padding.
        drawHelper.drawText(canvas, drawHelper.formatText(size.getName(), 2, width - 2 * margin, nameFont), bounds.left + 2 * margin, bounds.top + ScreenHelper.getScaled(30), width - 2 * margin, ScreenHelper.getScaled(50), nameFont);

        BigDecimal price = size.getPriceAmount();
        // Only a null price hides the line; a zero price is still shown, unlike in the modifier
        // templates.
        if (price != null) {
            String text = currency == null ? DecimalUtils.getAmountAsString(price, 2)
                    : DecimalUtils.getAmountAsString(price, currency.decimalCount, currency.getInitials(), currency.initialsBefore).replace(" ", "");
            drawHelper.drawText(canvas, text, bounds.left + 2 * margin, bounds.top + ScreenHelper.getScaled(85), width - 2 * margin, ScreenHelper.getScaled(28), priceFont);
        }
    }
}
