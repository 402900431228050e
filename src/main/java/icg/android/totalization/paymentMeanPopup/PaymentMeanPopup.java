/*
 * Draws a grid of payment-mean buttons on its own canvas rather than with child views.
 * setItemsSource and showArrowPointer rebuild bounds, the rectangles kept parallel to items, and
 * then resize the popup. onDraw paints from both lists and onTouchEvent finds the pressed button
 * in bounds, so the two lists are rebuilt together whenever the items or the arrow change.
 * setMargins positions the popup through RelativeLayout parameters, and show never makes an empty
 * popup visible.
 */
package icg.android.totalization.paymentMeanPopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.tpv.entities.paymentMean.PaymentMean;

/**
 * The payment means the sale can be paid with, as a grid of buttons floating beside the payment
 * lines of the totalization screen. Pressing a button hides the popup and tells the listener
 * (the totalization frame). The popup is placed with setMargins; in landscape an arrow on its left
 * side points at the payment line being filled (showArrowPointer).
 * <p>
 * Each button shows the payment mean's picture, if it has one, and its name; payment means paid
 * through a card terminal show the terminal's name under it. The cash machine payment mean
 * (1000000) is offered only while the cash machine is active.
 */
public class PaymentMeanPopup extends View {

    private static final int CASHDRO_PAYMENT_MEAN_ID = 1000000;

    private final List<PaymentMean> items = new ArrayList<>();
    /**
     * Button rectangles in view coordinates, one for each entry of items at the same index.
     */
    private final List<RectF> bounds = new ArrayList<>();
    private OnPaymentMeanPopupListener listener;
    private PaymentGatewayUtils paymentGatewayUtils;
    private boolean showArrow = true;
    /**
     * Index of the button being held down, or -1 for none; only this button is drawn in the
     * pressed colour.
     */
    private int pressedIndex = -1;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint smallPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();

    /**
     * Width of the arrow strip on the left, and also half the height of the arrow at its base.
     */
    private final int ARROW = ScreenHelper.getScaled(18);
    private final int PADDING = ScreenHelper.getScaled(12);
    private final int BUTTON_WIDTH = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 150 : 165);
    private final int BUTTON_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 90 : 100);
    private final int SPACE = ScreenHelper.getScaled(8);
    /**
     * Buttons per row: 3 in landscape, 4 in portrait, with the button sizes above chosen the same
     * way.
     */
    private final int COLUMNS = ScreenHelper.isHorizontal ? 3 : 4;

    public PaymentMeanPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0xFF3A3A3A);
        buttonPaint.setColor(Color.WHITE);
        pressedPaint.setColor(0xFFB4D8F0);
        borderPaint.setColor(0xFFBBBBBB);
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenHelper.getScaled(20));
        smallPaint.setColor(0xFF888888);
        smallPaint.setTextAlign(Paint.Align.CENTER);
        smallPaint.setTextSize(ScreenHelper.getScaled(15));
        setVisibility(View.INVISIBLE);
    }

    public void setOnPaymentMeanPopupListener(OnPaymentMeanPopupListener listener) {
        this.listener = listener;
    }

    public void setPaymentGatewayUtils(PaymentGatewayUtils paymentGatewayUtils) {
        this.paymentGatewayUtils = paymentGatewayUtils;
    }

    /** The payment means to offer, in order. */
    public void setItemsSource(List<PaymentMean> paymentMeans, boolean isCashdroActive) {
        // Null entries are dropped, and so is the cash machine payment mean while isCashdroActive
        // is false; a null list leaves the popup empty.
        items.clear();
        if (paymentMeans != null)
            for (PaymentMean paymentMean : paymentMeans)
                if (paymentMean != null && (paymentMean.paymentMeanId != CASHDRO_PAYMENT_MEAN_ID || isCashdroActive))
                    items.add(paymentMean);
        // Bounds come first, since drawing and touch lookup rely on them, then the popup size is
        // matched to the new count.
        layoutButtons();
        resize();
        invalidate();
    }

    public List<PaymentMean> getItemsSource() {
        return items;
    }

    public void showArrowPointer(boolean show) {
        showArrow = show;
        // The arrow strip moves every button sideways, so bounds and size are rebuilt.
        layoutButtons();
        resize();
        invalidate();
    }

    /** Places the popup's top-left corner in its RelativeLayout parent. */
    public void setMargins(int left, int top) {
        // Keeps the current RelativeLayout parameters when there are some, otherwise starts new
        // ones; either way the size is reset from the items so it matches the grid.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(getPopupWidth(), getPopupHeight());
        params.width = getPopupWidth();
        params.height = getPopupHeight();
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }

    public void show() {
        // An empty popup is never made visible; the call does nothing.
        if (items.isEmpty())
            return;
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    private int rows() {
        // Ceiling division with at least one row: 7 items in 3 columns give (7 + 2) / 3 = 3 rows,
        // and 0 items give 1.
        return Math.max(1, (items.size() + COLUMNS - 1) / COLUMNS);
    }

    private int arrowSpace() {
        return showArrow && ScreenHelper.isHorizontal ? ARROW : 0;
    }

    private int getPopupWidth() {
        // Fewer items than COLUMNS narrow the popup: 2 items in landscape give arrow + 2 * PADDING
        // + 2 * BUTTON_WIDTH + SPACE.
        int columns = Math.max(1, Math.min(COLUMNS, items.size()));
        return arrowSpace() + 2 * PADDING + columns * BUTTON_WIDTH + (columns - 1) * SPACE;
    }

    private int getPopupHeight() {
        int rows = rows();
        return 2 * PADDING + rows * BUTTON_HEIGHT + (rows - 1) * SPACE;
    }

    private void resize() {
        // Before the view has layout parameters there is nothing to resize; setMargins sets the
        // size then.
        if (getLayoutParams() != null) {
            getLayoutParams().width = getPopupWidth();
            getLayoutParams().height = getPopupHeight();
            requestLayout();
        }
    }

    private void layoutButtons() {
        bounds.clear();
        int left = arrowSpace() + PADDING;
        for (int i = 0; i < items.size(); i++) {
            int column = i % COLUMNS, row = i / COLUMNS;
            float x = left + column * (BUTTON_WIDTH + SPACE);
            float y = PADDING + row * (BUTTON_HEIGHT + SPACE);
            bounds.add(new RectF(x, y, x + BUTTON_WIDTH, y + BUTTON_HEIGHT));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int arrowSpace = arrowSpace();
        float radius = ScreenHelper.getScaled(10);
        // The panel starts right of the arrow strip so the triangle can stick out on the left.
        canvas.drawRoundRect(new RectF(arrowSpace, 0, getWidth(), getHeight()), radius, radius, backgroundPaint);
        if (arrowSpace > 0) {
            // The arrow points at the middle of the first button row, from x 0, and its base
            // reaches one pixel into the panel so the two shapes meet without a gap.
            float centerY = PADDING + BUTTON_HEIGHT / 2f;
            arrow.reset();
            arrow.moveTo(0, centerY);
            arrow.lineTo(arrowSpace + 1, centerY - ARROW);
            arrow.lineTo(arrowSpace + 1, centerY + ARROW);
            arrow.close();
            canvas.drawPath(arrow, backgroundPaint);
        }

        for (int i = 0; i < items.size() && i < bounds.size(); i++) {
            PaymentMean paymentMean = items.get(i);
            RectF rect = bounds.get(i);
            canvas.drawRoundRect(rect, radius / 2, radius / 2, i == pressedIndex ? pressedPaint : buttonPaint);
            canvas.drawRoundRect(rect, radius / 2, radius / 2, borderPaint);

            // Text is stacked upward from the button's bottom: the gateway name on the lowest line
            // when there is one, the payment mean's name above it.
            float textY = rect.bottom - PADDING;
            String gateway = getGatewayName(paymentMean);
            if (!gateway.isEmpty()) {
                canvas.drawText(ellipsize(gateway, smallPaint, rect.width() - PADDING), rect.centerX(), textY, smallPaint);
                textY -= smallPaint.getTextSize() + ScreenHelper.getScaled(4);
            }
            canvas.drawText(ellipsize(paymentMean.getName(), textPaint, rect.width() - PADDING), rect.centerX(), textY, textPaint);

            Bitmap image = getImage(paymentMean);
            if (image != null) {
                // The picture gets the room left above the name; when that is under 12 scaled
                // units it is left out.
                float maxHeight = textY - textPaint.getTextSize() - rect.top - ScreenHelper.getScaled(6);
                if (maxHeight > ScreenHelper.getScaled(12)) {
                    // The smaller of the two ratios fits the picture both in that height and in
                    // the button width less padding, keeping its proportions.
                    float scale = Math.min(maxHeight / image.getHeight(), (rect.width() - 2 * PADDING) / image.getWidth());
                    float w = image.getWidth() * scale, h = image.getHeight() * scale;
                    RectF target = new RectF(rect.centerX() - w / 2, rect.top + ScreenHelper.getScaled(6), rect.centerX() + w / 2, rect.top + ScreenHelper.getScaled(6) + h);
                    canvas.drawBitmap(image, null, target, null);
                }
            }
        }
    }

    private String getGatewayName(PaymentMean paymentMean) {
        String name = paymentMean.getPaymentGatewayName();
        return name == null ? "" : name;
    }

    private Bitmap getImage(PaymentMean paymentMean) {
        if (paymentMean.image == null || paymentMean.image.length == 0)
            return null;
        // Data that can't be decoded gives no picture rather than an error; the bytes are decoded
        // again on every draw.
        try {
            return BitmapFactory.decodeByteArray(paymentMean.image, 0, paymentMean.image.length);
        } catch (Exception e) {
            return null;
        }
    }

    private static String ellipsize(String text, TextPaint paint, float width) {
        if (text == null)
            return "";
        return TextUtils.ellipsize(text, paint, width, TextUtils.TruncateAt.END).toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers the button pressed, or -1 when the touch starts in padding or a gap,
                // and redraws so it shows highlighted.
                pressedIndex = indexAt(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int index = indexAt(event.getX(), event.getY());
                // A button is chosen only when the finger is lifted over the same button it went
                // down on: down on button 2 and up on button 3 chooses nothing.
                boolean selected = index >= 0 && index == pressedIndex;
                pressedIndex = -1;
                invalidate();
                if (selected) {
                    PaymentMean paymentMean = items.get(index);
                    hide();
                    if (listener != null)
                        listener.onPaymentMeanSelected(paymentMean);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private int indexAt(float x, float y) {
        // First rectangle containing the point; -1 for padding, gaps or the arrow strip.
        for (int i = 0; i < bounds.size(); i++)
            if (bounds.get(i).contains(x, y))
                return i;
        return -1;
    }
}
