/*
 * Draws one modifier in a fixed 220 by 270 scaled cell. Whether the modifier is chosen depends on
 * its own selected units, not on the list's selected flag, which is unused. A chosen modifier gets
 * a different frame colour, a round badge with its unit count and the remove image. An unavailable
 * or disabled modifier has its picture faded. Prices are formatted with the currency given through
 * setCurrency; until one is set, amounts show two decimals and no symbol.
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
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * A modifier cell of the kiosk's modifier frame: picture, name and extra price. Once chosen it is
 * framed, shows its units and a remove mark at the right (the frame's delete zone, 102 to 135
 * from the top); the top left corner holds the info mark of a modifier with details.
 */
public class KioskModifierTemplate implements IListBoxItemTemplate {

    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneTextFont nameFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(17), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont priceFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(16), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont unitsFont = new SceneTextFont(CustomTypeFace.getPoppinsBoldTypeFace(), ScreenHelper.getScaled(18), 0xFFFFFFFF, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont unavailableFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(16), 0xFFB54C4B, Layout.Alignment.ALIGN_CENTER, false);
    /**
     * Both images are loaded once in the constructor; either may be null, and draw then skips that
     * image.
     */
    private final Bitmap infoImage, deleteImage;

    /**
     * Null until setCurrency is called; formatAmount checks it on every draw.
     */
    private Currency currency;
    private IConfiguration configuration;

    public KioskModifierTemplate(Context context) {
        infoImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.new_more_info_selected_ico);
        deleteImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_delete);
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public int getItemWidth() {
        return ScreenHelper.getScaled(220);
    }

    @Override
    public int getItemHeight() {
        return ScreenHelper.getScaled(270);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds, Object dataContext, boolean isSelected) {
        if (!(dataContext instanceof ModifierProduct))
            return;
        ModifierProduct modifier = (ModifierProduct) dataContext;
        int margin = ScreenHelper.getScaled(8);
        int left = bounds.left + margin, top = bounds.top + margin;
        int width = bounds.width() - 2 * margin;
        // Chosen means at least one unit is picked, whatever the list's selection says.
        boolean isChosen = modifier.selectedUnits > 0;
        // Either flag fades the picture to alpha 90, but the "not available" text below follows
        // isUnavailable alone.
        boolean canBeChosen = !modifier.isUnavailable && !modifier.isDisabled;

        // The border colour switches on isChosen, so the frame marks picked units rather than the
        // list's selection.
        drawHelper.drawRoundRect(canvas, left, top, bounds.right - margin, bounds.bottom - margin, isChosen ? 0xFF7FA047 : 0xFFE6E6E6, 0xFFFFFFFF, ScreenHelper.getScaled(10));

        int imageSize = ScreenHelper.getScaled(120);
        Bitmap image = KioskImageCache.get(modifier.image);
        if (image != null)
            drawHelper.drawScaledImage(canvas, left + (width - imageSize) / 2, top + ScreenHelper.getScaled(30), imageSize, imageSize, image, canBeChosen ? 255 : 90);

        int textTop = top + ScreenHelper.getScaled(160);
        // The name box starts 160 units below the frame's top, under the picture, and holds up to
        // two lines in 50 units.
        drawHelper.drawText(canvas, drawHelper.formatText(modifier.name, 2, width - 2 * margin, nameFont), left + margin, textTop, width - 2 * margin, ScreenHelper.getScaled(50), nameFont);
        BigDecimal price = modifier.getPrice();
        // compareTo is used instead of equals so that 0.00 and 0 both count as zero, and a free
        // modifier shows no price line.
        if (price != null && price.compareTo(BigDecimal.ZERO) != 0)
            drawHelper.drawText(canvas, "+" + formatAmount(price), left + margin, textTop + ScreenHelper.getScaled(52), width - 2 * margin, ScreenHelper.getScaled(28), priceFont);

        if (modifier.hasDetailInfo() && infoImage != null)
            drawHelper.drawScaledImage(canvas, bounds.left + margin, bounds.top + margin, ScreenHelper.getScaled(30), infoImage);

        if (isChosen) {
            int badge = ScreenHelper.getScaled(36);
            // The badge's right edge sits two margins in from the cell's right edge.
            int badgeLeft = bounds.right - margin - badge - margin;
            // A corner radius of half the badge size makes the badge a circle.
            drawHelper.drawRoundRect(canvas, badgeLeft, top + margin, badgeLeft + badge, top + margin + badge, 0, 0xFF7FA047, badge / 2);
            // Units are shown with no decimals; the text box is pushed down 6 units to centre the
            // number in the circle.
            drawHelper.drawText(canvas, DecimalUtils.getDoubleAsString(modifier.selectedUnits, 0, false), badgeLeft, top + margin + ScreenHelper.getScaled(6), badge, badge, unitsFont);
            if (deleteImage != null)
                drawHelper.drawScaledImage(canvas, bounds.right - ScreenHelper.getScaled(52), bounds.top + ScreenHelper.getScaled(102), ScreenHelper.getScaled(27), deleteImage);
        }

        if (modifier.isUnavailable)
            drawHelper.drawText(canvas, MsgCloud.getMessage("NotAvailable"), left, top + ScreenHelper.getScaled(70), width, ScreenHelper.getScaled(30), unavailableFont);
    }

    private String formatAmount(BigDecimal amount) {
        // With no currency, the amount has two decimals and no symbol.
        if (currency == null)
            return DecimalUtils.getAmountAsString(amount, 2);
        // Spaces are removed from the formatted amount, so the symbol and the number are joined.
        return DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore).replace(" ", "");
    }
}
