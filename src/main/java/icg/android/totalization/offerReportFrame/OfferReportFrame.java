/*
 * Builds the promotion report from two drawn views: a fixed header strip holding the title and a
 * Close touch area, and a report view inside a ScrollView placed below that header. setDataSource
 * keeps the report and currency on the frame, and both inner views read them directly. The report
 * view takes its height from the rows it will draw, so the ScrollView can scroll across every
 * block. Every amount goes through one formatter, which uses two decimals when there is no
 * currency.
 */
package icg.android.totalization.offerReportFrame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.math.BigDecimal;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.mixAndMatch.OfferReport;
import icg.tpv.entities.mixAndMatch.OffertReportInstance;
import icg.tpv.entities.mixAndMatch.ProductsUsed;
import icg.tpv.entities.mixAndMatch.PromoResultLine;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * Shows, in place of the payment part of the totalization screen, which promotions were applied
 * to the sale: one block per application of a promotion, with the products (and units) that
 * made it up and the lines it changed with their normal and promotional prices. The close button
 * at the top tells the listener, which hides the report.
 */
public class OfferReportFrame extends RelativeLayout {

    /**
     * Called on the release of a touch inside the header's Close area; the frame does not hide
     * itself.
     */
    public interface OnOfferReportFrameListener {
        void onCloseReportFrame();
    }

    private OnOfferReportFrameListener listener;
    private OfferReport offerReport;
    private Currency currency;
    private final ReportView reportView;
    private final HeaderView headerView;

    public OfferReportFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF4F4F4);

        headerView = new HeaderView(context);
        // The header needs an id because the ScrollView's BELOW rule refers to it.
        headerView.setId(View.generateViewId());
        addView(headerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(70)));

        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollParams.addRule(RelativeLayout.BELOW, headerView.getId());
        addView(scrollView, scrollParams);
        reportView = new ReportView(context);
        // WRAP_CONTENT lets the height that ReportView.onMeasure works out decide how far the
        // ScrollView can scroll.
        scrollView.addView(reportView, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnOfferReportFrameListener(OnOfferReportFrameListener listener) {
        this.listener = listener;
    }

    /**
     * requestLayout is needed because the report's height depends on how many blocks and rows it
     * has; invalidate alone would redraw the new report at the old height.
     */
    public void setDataSource(OfferReport offerReport, Currency currency) {
        this.offerReport = offerReport;
        this.currency = currency;
        reportView.requestLayout();
        reportView.invalidate();
    }

    /**
     * bringToFront puts the frame over its siblings; hide uses INVISIBLE, so the frame keeps its
     * place in the layout.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * Null gives an empty string; with no currency the value is shown with two decimals.
     */
    private String amount(BigDecimal value) {
        if (value == null)
            return "";
        return currency != null ? DecimalUtils.getAmountAsString(value, currency) : DecimalUtils.getAmountAsString(value, 2);
    }

    private class HeaderView extends View {
        private final Paint background = new Paint();
        private final TextPaint title = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final RectF close = new RectF();

        HeaderView(Context context) {
            super(context);
            background.setColor(0xFF4A4A4A);
            title.setColor(Color.WHITE);
            title.setTextSize(ScreenHelper.getScaled(24));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), background);
            // Placing the baseline a third of the text size below the middle roughly centres both
            // texts vertically.
            float baseline = getHeight() / 2f + title.getTextSize() / 3;
            title.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(MsgCloud.getMessage("AppliedOffers"), ScreenHelper.getScaled(15), baseline, title);
            title.setTextAlign(Paint.Align.RIGHT);
            String closeText = MsgCloud.getMessage("Close");
            float closeWidth = title.measureText(closeText);
            canvas.drawText(closeText, getWidth() - ScreenHelper.getScaled(15), baseline, title);
            // The Close area runs from 25 scaled px left of the text (40 minus the 15 px right
            // padding) to the right edge, over the full height; it is set while drawing, so it
            // stays empty and catches no touch until the first draw.
            close.set(getWidth() - closeWidth - ScreenHelper.getScaled(40), 0, getWidth(), getHeight());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the release is acted on; returning true for every event keeps ACTION_UP coming
            // to this view.
            if (event.getAction() == MotionEvent.ACTION_UP && close.contains(event.getX(), event.getY()) && listener != null)
                listener.onCloseReportFrame();
            return true;
        }
    }

    private class ReportView extends View {
        /**
         * Margin and row height in scaled pixels, shared by onMeasure and onDraw so the measured
         * height matches what is drawn.
         */
        private final int MARGIN = ScreenHelper.getScaled(15);
        private final int ROW = ScreenHelper.getScaled(34);
        private final TextPaint promoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint grayPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Paint separator = new Paint();

        ReportView(Context context) {
            super(context);
            promoPaint.setColor(0xFF2B6CB0);
            promoPaint.setTextSize(ScreenHelper.getScaled(24));
            promoPaint.setFakeBoldText(true);
            textPaint.setColor(0xFF333333);
            textPaint.setTextSize(ScreenHelper.getScaled(21));
            grayPaint.setColor(0xFF888888);
            grayPaint.setTextSize(ScreenHelper.getScaled(19));
            separator.setColor(0xFFD0D0D0);
        }

        /**
         * Each block counts the promotion name row, one row per source product, one per changed
         * line, one more row, and a margin. Example at 34 px rows and 15 px margin, with 2
         * products and 1 line: 15 + 34 × 5 + 15 = 200, while onDraw ends that block at y = 183.
         * With no report the height is one row.
         */
        private int contentHeight() {
            if (offerReport == null)
                return ROW;
            int height = MARGIN;
            for (OffertReportInstance instance : offerReport.getOfferInstances())
                height += ROW * (2 + instance.sourceProducts.size() + instance.targetLines.size()) + MARGIN;
            return height;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is taken from the parent's spec; the height ignores the spec so the
            // ScrollView gets the full content height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (offerReport == null)
                return;
            int width = getWidth();
            int y = MARGIN;
            for (OffertReportInstance instance : offerReport.getOfferInstances()) {
                // y moves down before each drawText because text is drawn on its baseline, so
                // every row sits above the y it ends on.
                y += ROW;
                promoPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(TextUtils.ellipsize(instance.promoName == null ? "" : instance.promoName, promoPaint, width - 2 * MARGIN, TextUtils.TruncateAt.END).toString(), MARGIN, y, promoPaint);

                for (ProductsUsed.ProductUsed product : instance.sourceProducts) {
                    y += ROW;
                    String name = product.promoLine == null ? "" : product.promoLine.getProductName();
                    grayPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(product.units + " x " + (name == null ? "" : name), 2 * MARGIN, y, grayPaint);
                }
                for (PromoResultLine line : instance.targetLines) {
                    y += ROW;
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    String name = line.units + " x " + (line.productName == null ? "" : line.productName);
                    // The product name is cut to 55% of the width, which leaves the right side for
                    // the two prices.
                    canvas.drawText(TextUtils.ellipsize(name, textPaint, width * 0.55f, TextUtils.TruncateAt.END).toString(), 2 * MARGIN, y, textPaint);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    // The promotional price is aligned to the right margin; the normal price is
                    // struck through and ends 140 scaled px to its left.
                    canvas.drawText(amount(line.priceToApply), width - MARGIN, y, textPaint);
                    grayPaint.setTextAlign(Paint.Align.RIGHT);
                    grayPaint.setStrikeThruText(true);
                    canvas.drawText(amount(line.defaultPrice), width - MARGIN - ScreenHelper.getScaled(140), y, grayPaint);
                    // The strike-through is turned off again because grayPaint also draws the
                    // product rows of the next block.
                    grayPaint.setStrikeThruText(false);
                }
                // Half a row below the last line, a separator closes the block, and a margin
                // follows before the next promotion's name row.
                y += ROW / 2;
                canvas.drawLine(MARGIN, y, width - MARGIN, y, separator);
                y += MARGIN;
            }
        }
    }
}
