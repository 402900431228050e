/*
 * List item template that draws one shop row on a canvas at a fixed scaled size: the background, a
 * bottom divider, then the name over the city. The paints are created once and recoloured on each
 * draw call, so one template's paint state carries over from one draw to the next.
 */
package icg.android.shopList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.shop.Shop;

/**
 * A shop in the shop list: its name over its city, on green when it is the selected one.
 */
public class ShopListBoxTemplate extends ListBoxItemTemplate {

    private final int width = ScreenHelper.getScaled(275);
    private final int height = ScreenHelper.getScaled(70);
    private final TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint cityPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Paint linePaint = new Paint();

    public ShopListBoxTemplate(Context context) {
        namePaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        namePaint.setTextSize(ScreenHelper.getScaled(22));
        cityPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        cityPaint.setTextSize(ScreenHelper.getScaled(17));
        linePaint.setColor(0xFFDDDDDD);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
        // Pressed rows get the selected look; focus has no effect.
        boolean marked = selected || pressed;
        backgroundPaint.setColor(marked ? 0xFF70A965 : Color.WHITE);
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        // The divider goes on the last pixel row, height - 1, so it stays inside the cell.
        canvas.drawLine(0, height - 1, width, height - 1, linePaint);
        // Any item that is not a Shop, null included, gets only the background and the divider.
        if (!(item instanceof Shop))
            return;
        Shop shop = (Shop) item;
        int padding = ScreenHelper.getScaled(12);
        namePaint.setColor(marked ? Color.WHITE : 0xFF444444);
        cityPaint.setColor(marked ? 0xFFEEEEEE : 0xFF888888);
        // A null name draws as empty; the text is cut with an ellipsis to the width minus padding
        // on both sides, e.g. 275 - 2 * 12 = 251.
        CharSequence name = TextUtils.ellipsize(shop.getName() == null ? "" : shop.getName(), namePaint, width - 2 * padding, TextUtils.TruncateAt.END);
        // Baselines at 32 for the name and 56 for the city put both lines inside the 70-high row.
        canvas.drawText(name, 0, name.length(), padding, ScreenHelper.getScaled(32), namePaint);
        CharSequence city = TextUtils.ellipsize(shop.getCity() == null ? "" : shop.getCity(), cityPaint, width - 2 * padding, TextUtils.TruncateAt.END);
        canvas.drawText(city, 0, city.length(), padding, ScreenHelper.getScaled(56), cityPaint);
    }
}
