/*
 * Keeps the offered terms as day counts in a list that setTerms fills and the inner TermsView
 * reads to size, draw and hit-test its rows. A tapped row goes through select, which hides the
 * popup and reports the date. Dates are worked out from the current day each time a row is drawn
 * or picked, never stored, and a term of 0 is the row without a due date.
 */
package icg.android.totalization.paymentDuesPopup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.sale.basePopup.BasePopup;
import icg.cloud.messages.MsgCloud;

/**
 * Chooses when a payment on credit falls due: a list of terms in days from today (the payment
 * mean's own term first, then 15, 30, 45, 60, 90 and 120 days), each with its date, and "no due
 * date". The chosen date (null for none) goes to the listener and the popup closes.
 */
public class PaymentDuesPopup extends BasePopup {

    public interface OnPaymentDuesPopupListener {
        /** dueDate is null when the payment has no due date. */
        void onDueDateSelected(Date dueDate);
    }

    private static final int[] TERMS = {15, 30, 45, 60, 90, 120};

    private IConfiguration configuration;
    private OnPaymentDuesPopupListener listener;
    private final TermsView termsView;
    /**
     * Day counts shown, one per row in order, with 0 as the no-due-date row; TermsView reads it
     * for its height, its drawing and its touches.
     */
    private final List<Integer> terms = new ArrayList<>();

    public PaymentDuesPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("PaymentDues"));
        termsView = new TermsView(context);
        addScrollableView(termsView, 1);
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnPaymentDuesPopupListener(OnPaymentDuesPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Offers the terms for a payment: paymentMeanDays (the payment mean's expiration days, 0 when
     * it has none) comes first; currentDueDate, if any, is marked.
     */
    public void setTerms(int paymentMeanDays, Date currentDueDate) {
        terms.clear();
        if (paymentMeanDays > 0)
            terms.add(paymentMeanDays);
        // The contains check keeps each term once: paymentMeanDays 30 gives 30, 15, 45, 60, 90,
        // 120, 0, while paymentMeanDays 0 or less gives 15, 30, 45, 60, 90, 120, 0.
        for (int term : TERMS)
            if (!terms.contains(term))
                terms.add(term);
        terms.add(0);
        termsView.currentDueDate = currentDueDate;
        termsView.requestLayout();
        termsView.invalidate();
    }

    /**
     * Today at local midnight plus days; Calendar carries over month and year ends, so 15 days
     * after January 20 is February 4.
     */
    private static Date dateAfter(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private void select(int days) {
        // The popup is hidden before the listener is called; a day count of 0 is reported as null,
        // any other as a midnight date.
        hide();
        if (listener != null)
            listener.onDueDateSelected(days == 0 ? null : dateAfter(days));
    }

    private class TermsView extends View {
        private final int ROW = ScreenHelper.getScaled(64);
        private final int MARGIN = ScreenHelper.getScaled(25);
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Paint separator = new Paint();
        private final Paint selected = new Paint();
        private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        Date currentDueDate;

        TermsView(Context context) {
            super(context);
            textPaint.setColor(0xFF333333);
            textPaint.setTextSize(ScreenHelper.getScaled(24));
            datePaint.setColor(0xFF777777);
            datePaint.setTextSize(ScreenHelper.getScaled(22));
            datePaint.setTextAlign(Paint.Align.RIGHT);
            separator.setColor(0xFFE0E0E0);
            selected.setColor(0xFFDCEBF7);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // One ROW per term, and one empty row while terms is empty, so the view never measures
            // zero high.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.max(1, terms.size()) * ROW);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            for (int i = 0; i < terms.size(); i++) {
                int days = terms.get(i);
                int top = i * ROW;
                float baseline = top + ROW / 2f + textPaint.getTextSize() / 3;
                Date date = days == 0 ? null : dateAfter(days);
                // With no current due date the no-due-date row is marked; otherwise the row whose
                // date falls on the same calendar day, time of day ignored. Terms hold no
                // duplicates, so at most one row is marked.
                boolean isCurrent = currentDueDate == null ? days == 0 : date != null && sameDay(date, currentDueDate);
                if (isCurrent)
                    canvas.drawRect(0, top, width, top + ROW, selected);
                String caption = days == 0 ? MsgCloud.getMessage("None") : days + " " + MsgCloud.getMessage("Days").toLowerCase();
                canvas.drawText(caption, MARGIN, baseline, textPaint);
                if (date != null)
                    canvas.drawText(dateFormat.format(date), width - MARGIN, baseline, datePaint);
                canvas.drawLine(MARGIN, top + ROW, width - MARGIN, top + ROW, separator);
            }
        }

        /**
         * Same day in the default time zone: both the year and the day of year must match, so
         * equal day numbers in different years don't count.
         */
        private boolean sameDay(Date a, Date b) {
            Calendar ca = Calendar.getInstance(), cb = Calendar.getInstance();
            ca.setTime(a);
            cb.setTime(b);
            return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only lift-off picks a row, from its y: with a ROW of 64 pixels, y 150 gives row
                // 2; points beyond the rows are ignored.
                int index = (int) (event.getY() / ROW);
                if (index >= 0 && index < terms.size())
                    select(terms.get(index));
            }
            return true;
        }
    }
}
