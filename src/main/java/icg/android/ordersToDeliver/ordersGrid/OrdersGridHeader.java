package icg.android.ordersToDeliver.ordersGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * Titles of the orders grid columns, laid out like {@link OrdersGridRow}: channel, delivery time
 * and booking reference fixed on the left, the other titles shifted by the grid's horizontal
 * scroll ({@link #setScroll(int)}) and drawn under the fixed ones.
 */
public class OrdersGridHeader extends View {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Paint backgroundPaint = new Paint();
    private int scroll = 0;
    private int fontSize = ScreenHelper.getScaled(18);

    public OrdersGridHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textPaint.setColor(0xFF777777);
        backgroundPaint.setColor(0xFFEFEFEF);
    }

    /** width in pixels, height in unscaled units. */
    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(width, ScreenHelper.getScaled(height));
        params.width = width;
        params.height = ScreenHelper.getScaled(height);
        setLayoutParams(params);
    }

    public void setOrientationMode() {
        fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 26);
        invalidate();
    }

    /** The horizontal offset (zero or negative) of the scrolling columns. */
    public void setScroll(int scroll) {
        this.scroll = scroll;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setTextSize(fontSize);
        int spacing = ScreenHelper.getScaled(10);
        float baseline = getHeight() / 2f + fontSize / 3f;

        // scrolling titles first, so the fixed ones cover them
        int x = spacing * 2 + OrdersGridColumn.CHANNEL_WIDTH + OrdersGridColumn.DELIVERY_TIME_WIDTH + spacing
                + OrdersGridColumn.BOOKING_REFERENCE_WIDTH + spacing + scroll;
        x = drawTitle(canvas, "DeliveryLocator", x, OrdersGridColumn.DELIVERY_LOCATOR_WIDTH, baseline) + spacing;
        x = drawTitle(canvas, "OrderNumber", x, OrdersGridColumn.ORDER_NUMBER_WIDTH, baseline) + spacing;
        x = drawTitle(canvas, "State", x, OrdersGridColumn.STATE_WIDTH, baseline) + spacing;
        x = drawTitle(canvas, "Amount", x, OrdersGridColumn.AMOUNT_WIDTH, baseline) + spacing;
        x = drawTitle(canvas, "Phone", x, OrdersGridColumn.PHONE_WIDTH, baseline) + spacing;
        drawTitle(canvas, "Service", x, OrdersGridColumn.SERVICE_TYPE_WIDTH, baseline);

        int fixedWidth = spacing * 2 + OrdersGridColumn.CHANNEL_WIDTH + OrdersGridColumn.DELIVERY_TIME_WIDTH + spacing
                + OrdersGridColumn.BOOKING_REFERENCE_WIDTH + spacing;
        canvas.drawRect(0, 0, fixedWidth, getHeight(), backgroundPaint);
        x = spacing;
        x = drawTitle(canvas, "Channel", x, OrdersGridColumn.CHANNEL_WIDTH + spacing, baseline);
        x = drawTitle(canvas, "DeliveryTime", x, OrdersGridColumn.DELIVERY_TIME_WIDTH, baseline) + spacing;
        drawTitle(canvas, "BookingReference", x, OrdersGridColumn.BOOKING_REFERENCE_WIDTH, baseline);
    }

    /** Draws the title ellipsized to width at x and returns the right edge. */
    private int drawTitle(Canvas canvas, String messageKey, int x, int width, float baseline) {
        String title = TextUtils.ellipsize(MsgCloud.getMessage(messageKey), textPaint, width, TextUtils.TruncateAt.END).toString();
        canvas.drawText(title, x, baseline, textPaint);
        return x + width;
    }
}
