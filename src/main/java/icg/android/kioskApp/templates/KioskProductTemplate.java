/*
 * Draws one product cell of a three-column grid whose size is fixed from the screen: a frame, the
 * picture, the name on up to two lines, the price text, an info mark, a unit badge and an
 * unavailable notice. The price comes from getPriceText, which prefers the product's own price
 * range string for products with sizes. Otherwise it formats the single price with the currency
 * given through setCurrency. The badge and the notice read state on the FamilyProduct, and the
 * list's selected flag is not used.
 */
package icg.android.kioskApp.templates;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.listBox.IListBoxItemTemplate;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * A product cell of the kiosk: its picture, name and price (or price range), the units already in
 * the order on a badge, an info mark at the top left when it has details, and "not available"
 * over it when it cannot be sold. Three cells fit a row of the product list.
 */
public class KioskProductTemplate implements IListBoxItemTemplate {

    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneTextFont nameFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(20), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont priceFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(19), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont unitsFont = new SceneTextFont(CustomTypeFace.getPoppinsBoldTypeFace(), ScreenHelper.getScaled(20), 0xFFFFFFFF, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont unavailableFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(20), 0xFFB54C4B, Layout.Alignment.ALIGN_CENTER, false);
    /**
     * Loaded once in the constructor; draw checks it for null before drawing.
     */
    private final Bitmap infoImage;

    /**
     * The screen width less 100 scaled units, split in three; for example, 1080 pixels at unit
     * scale gives 326.
     */
    private final int itemWidth = (ScreenHelper.screenWidth - ScreenHelper.getScaled(100)) / 3;
    private final int itemHeight = ScreenHelper.getScaled(340);

    /**
     * Null until setCurrency is called; getPriceText then falls back to plain two-decimal amounts.
     */
    private Currency currency;
    private IConfiguration configuration;

    public KioskProductTemplate(Context context) {
        infoImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.new_more_info_selected_ico);
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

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
        if (!(dataContext instanceof FamilyProduct))
            return;
        FamilyProduct product = (FamilyProduct) dataContext;
        int margin = ScreenHelper.getScaled(10);
        int left = bounds.left + margin, top = bounds.top + margin;
        int width = bounds.width() - 2 * margin;

        drawHelper.drawRoundRect(canvas, left, top, bounds.right - margin, bounds.bottom - margin, 0xFFE6E6E6, 0xFFFFFFFF, ScreenHelper.getScaled(10));

        // Capped at 190 units, and it shrinks for narrow cells so one margin stays on each side
        // inside the frame.
        int imageSize = Math.min(width - 2 * margin, ScreenHelper.getScaled(190));
        Bitmap image = KioskImageCache.get(product.getImage());
        if (image != null)
            drawHelper.drawScaledImage(canvas, left + (width - imageSize) / 2, top + margin, imageSize, imageSize, image, product.isUnavailable ? 90 : 255);

        // The name starts two margins below the picture, and the price line sits 60 units lower
        // with a 30-unit box.
        int textTop = top + imageSize + 2 * margin;
        drawHelper.drawText(canvas, drawHelper.formatText(product.getName(), 2, width - 2 * margin, nameFont), left + margin, textTop, width - 2 * margin, ScreenHelper.getScaled(56), nameFont);
        drawHelper.drawText(canvas, getPriceText(product), left + margin, textTop + ScreenHelper.getScaled(60), width - 2 * margin, ScreenHelper.getScaled(30), priceFont);

        if (product.hasDetailInfo() && infoImage != null)
            drawHelper.drawScaledImage(canvas, left + margin, top + margin, ScreenHelper.getScaled(36), infoImage);

        // The badge appears only for a positive unit count; zero or negative units show no badge.
        if (product.getSelectedUnits() > 0) {
            int badge = ScreenHelper.getScaled(46);
            // The badge's right edge sits two margins from the cell's right edge, and its corner
            // radius of half its size makes it a circle.
            int badgeLeft = bounds.right - margin - badge - margin;
            drawHelper.drawRoundRect(canvas, badgeLeft, top + margin, badgeLeft + badge, top + margin + badge, 0, 0xFF7FA047, badge / 2);
            // Whole units with no decimals; the text is pushed down 9 units to centre it in the
            // 46-unit circle.
            drawHelper.drawText(canvas, DecimalUtils.getDoubleAsString(product.getSelectedUnits(), 0, false), badgeLeft, top + margin + ScreenHelper.getScaled(9), badge, badge, unitsFont);
        }

        if (product.isUnavailable)
            drawHelper.drawText(canvas, MsgCloud.getMessage("NotAvailable"), left, top + imageSize / 2, width, ScreenHelper.getScaled(30), unavailableFont);
    }

    private String getPriceText(FamilyProduct product) {
        // The range string wins only when the product has sizes and the string is non-empty; an
        // empty or null range falls through to the single price.
        if (product.hasSizes() && product.getPriceRangeAsString() != null && !product.getPriceRangeAsString().isEmpty())
            return product.getPriceRangeAsString();
        if (product.getPrice() == null)
            return "";
        if (currency == null)
            return DecimalUtils.getAmountAsString(product.getPrice(), 2);
        // Spaces are removed, so the symbol and the amount are shown joined.
        return DecimalUtils.getAmountAsString(product.getPrice(), currency.decimalCount, currency.getInitials(), currency.initialsBefore).replace(" ", "");
    }
}
