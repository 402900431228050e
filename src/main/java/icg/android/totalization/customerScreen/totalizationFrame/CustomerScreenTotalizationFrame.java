/*
 * Runs a self-service payment screen as a small state machine. The totalization activity calls the
 * public methods, which set a State, and the inner ScreenView redraws from that state and from the
 * document's net amount. A touch on a drawn button becomes an index, and onButton turns that index
 * into an activity call chosen by the current state. State changes are moved onto the main looper,
 * so callers on other threads can also drive the screen. END and ERROR return to the payment means
 * after a delay posted on the same handler, which also carries those changes.
 */
package icg.android.totalization.customerScreen.totalizationFrame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.totalization.TotalizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * The totalization shown on the customer's screen when the customer pays by themselves: the
 * amount to pay and a button per payment mean allowed on the customer screen. A payment mean
 * pressed starts the totalization on the POS with it (startTotalizationFromCustomerScreen); the
 * screen then follows the POS:
 * <ul>
 * <li>totalizeDocument / totalizeAfterCashdroPayment: "wait please" while the sale closes;</li>
 * <li>proceedToPrintCustomerReceipt: asks whether the customer wants the card receipt (yes
 * prints it, no goes on without it);</li>
 * <li>askToPrintCustomerReceipt / askToPrintDocument: the printing failed, retry or not;</li>
 * <li>showEndSaleMessageAndClose: thanks, and back to the payment means after a few seconds;</li>
 * <li>showSomeErrorHasProducedMessage and cancelCashdroPayment: back to choosing how to pay.</li>
 * </ul>
 */
public class CustomerScreenTotalizationFrame extends Hilt_CustomerScreenTotalizationFrame {

    /**
     * Each value chooses what ScreenView draws under the amount and how onButton reads a button
     * index; WAITING, END and ERROR draw no buttons, so any tap then matches nothing.
     */
    private enum State { PAYMENT_MEANS, WAITING, ASK_RECEIPT, RETRY_RECEIPT, RETRY_DOCUMENT, END, ERROR }

    /**
     * How long the thank-you or error message stays before the screen goes back to the payment
     * means: 4000 ms is four seconds.
     */
    private static final long END_MESSAGE_MS = 4000;
    /** Payment mean id of the cashdro (cash machine) payments. */
    private static final int CASHDRO_PAYMENT_MEAN_ID = 1000000;

    /**
     * True from the moment the customer chooses the cashdro on this screen until that payment
     * ends or is cancelled: the POS then closes the sale by itself once the cashdro has collected.
     */
    public volatile boolean isPayingWithCashdro = false;

    /**
     * Null until setTotalizationActivity is called; while it is null, onButton ignores every tap.
     */
    private TotalizationActivity activity;
    /**
     * The frame's own list, filled from the one passed to setAvailablePaymentMeans; in
     * PAYMENT_MEANS, button i stands for element i because the captions are built in this list's
     * order.
     */
    private final List<PaymentMean> paymentMeans = new ArrayList<>();
    private Document document;
    /**
     * Written only by setState's runnable on the main thread, and read by onDraw and onButton on
     * that same thread.
     */
    private State state = State.PAYMENT_MEANS;
    /**
     * Bound to the main looper: it carries state changes from other threads onto the UI thread and
     * also runs the delayed return to PAYMENT_MEANS.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScreenView screenView;

    public CustomerScreenTotalizationFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        screenView = new ScreenView(context);
        addView(screenView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTotalizationActivity(TotalizationActivity activity) {
        this.activity = activity;
    }

    /**
     * Copying into the frame's own list keeps the button indexes fixed if the caller later changes
     * its list; null leaves no means and so no buttons; the screen always goes back to choosing
     * how to pay.
     */
    public void setAvailablePaymentMeans(List<PaymentMean> paymentMeans) {
        this.paymentMeans.clear();
        if (paymentMeans != null)
            this.paymentMeans.addAll(paymentMeans);
        setState(State.PAYMENT_MEANS);
    }

    /**
     * Changes only the amount shown; the current state and its buttons stay as they are.
     */
    public void showDocumentOnCustomerScreen(Document document) {
        this.document = document;
        screenView.invalidate();
    }

    public void totalizeDocument() {
        setState(State.WAITING);
    }

    public void totalizeAfterCashdroPayment() {
        isPayingWithCashdro = false;
        setState(State.WAITING);
    }

    public void cancelCashdroPayment() {
        isPayingWithCashdro = false;
        setState(State.PAYMENT_MEANS);
    }

    public void proceedToPrintCustomerReceipt() {
        setState(State.ASK_RECEIPT);
    }

    public void askToPrintCustomerReceipt() {
        setState(State.RETRY_RECEIPT);
    }

    public void askToPrintDocument() {
        setState(State.RETRY_DOCUMENT);
    }

    /**
     * Pending delayed returns are dropped before a new one is posted, so two calls in a row give a
     * single return four seconds after the last call.
     */
    public void showEndSaleMessageAndClose() {
        setState(State.END);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> setState(State.PAYMENT_MEANS), END_MESSAGE_MS);
    }

    public void showSomeErrorHasProducedMessage() {
        isPayingWithCashdro = false;
        setState(State.ERROR);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> setState(State.PAYMENT_MEANS), END_MESSAGE_MS);
    }

    /**
     * Runs the change at once when already on the main thread and posts it otherwise, so state is
     * only written on the UI thread and a posted change runs after anything already queued on the
     * handler.
     */
    private void setState(State newState) {
        Runnable change = () -> {
            state = newState;
            screenView.invalidate();
        };
        if (Looper.myLooper() == Looper.getMainLooper())
            change.run();
        else
            handler.post(change);
    }

    /**
     * The index is the position of the touched button in drawing order: index 0 is the first
     * button (a payment mean, Yes or Retry) and any other index on the two-button screens is the
     * second.
     */
    private void onButton(int index) {
        if (activity == null)
            return;
        switch (state) {
            case PAYMENT_MEANS:
                if (index >= 0 && index < paymentMeans.size()) {
                    // The flag is set before the activity is called, so it is already true when
                    // the POS reacts to the chosen mean; choosing any mean whose id is not 1000000
                    // clears it.
                    isPayingWithCashdro = paymentMeans.get(index).paymentMeanId == CASHDRO_PAYMENT_MEAN_ID;
                    setState(State.WAITING);
                    activity.startTotalizationFromCustomerScreen(paymentMeans.get(index));
                }
                break;
            case ASK_RECEIPT:
            case RETRY_RECEIPT:
                setState(State.WAITING);
                // Yes prints the receipt; No passes the refusal to onMessageBoxResult with code
                // 2004 and false; the screen waits either way.
                if (index == 0)
                    activity.printCustomerReceipt();
                else
                    activity.onMessageBoxResult(2004, false, 0);
                break;
            // Retry waits while the document prints again; Cancel leaves the retry question
            // showing until the activity moves the screen on.
            case RETRY_DOCUMENT:
                if (index == 0) {
                    setState(State.WAITING);
                    activity.retryPrintDocumentFromCustomerScreen();
                } else
                    activity.cancelRetryPrintDocumentFromCustomerScreen();
                break;
            // WAITING, END and ERROR draw no buttons, so nothing is done here.
            default:
                break;
        }
    }

    /**
     * Draws the whole screen on each pass and rebuilds the button rectangles during that pass, so
     * hit-testing always matches what was last drawn.
     */
    private class ScreenView extends View {
        private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint amountPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint messagePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint buttonText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<RectF> buttons = new ArrayList<>();
        /**
         * Index of the button under the finger since ACTION_DOWN, -1 when none; that button is
         * drawn darker, and ACTION_UP must land on it to count.
         */
        private int pressed = -1;

        ScreenView(Context context) {
            super(context);
            titlePaint.setColor(0xFF666666);
            titlePaint.setTextAlign(Paint.Align.CENTER);
            titlePaint.setTextSize(ScreenHelper.getScaled(34));
            amountPaint.setColor(0xFF222222);
            amountPaint.setTextAlign(Paint.Align.CENTER);
            amountPaint.setTextSize(ScreenHelper.getScaled(80));
            amountPaint.setFakeBoldText(true);
            messagePaint.setColor(0xFF333333);
            messagePaint.setTextAlign(Paint.Align.CENTER);
            messagePaint.setTextSize(ScreenHelper.getScaled(36));
            buttonText.setColor(Color.WHITE);
            buttonText.setTextAlign(Paint.Align.CENTER);
            buttonText.setTextSize(ScreenHelper.getScaled(30));
            buttonPaint.setColor(0xFF2B6CB0);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Cleared first so that rectangles from a previous state, which had other buttons,
            // cannot be hit.
            buttons.clear();
            int width = getWidth(), height = getHeight();
            // Title baseline at 90 scaled px, the amount 100 below it, and the state's content 90
            // further, so with values taken as plain pixels the content starts at y = 280.
            int y = ScreenHelper.getScaled(90);
            canvas.drawText(MsgCloud.getMessage("ToPay"), width / 2f, y, titlePaint);
            y += ScreenHelper.getScaled(100);
            canvas.drawText(amountText(), width / 2f, y, amountPaint);
            y += ScreenHelper.getScaled(90);

            switch (state) {
                case PAYMENT_MEANS:
                    List<String> captions = new ArrayList<>();
                    for (PaymentMean paymentMean : paymentMeans)
                        captions.add(paymentMean.getName());
                    drawButtons(canvas, width, y, captions);
                    break;
                case WAITING:
                    drawMessage(canvas, width, y, MsgCloud.getMessage("WaitPlease"));
                    break;
                case ASK_RECEIPT:
                    y = drawMessage(canvas, width, y, MsgCloud.getMessage("PrintCustomerReceiptQuestion"));
                    drawButtons(canvas, width, y, yesNo());
                    break;
                case RETRY_RECEIPT:
                    y = drawMessage(canvas, width, y, MsgCloud.getMessage("ErrorPrintingCustomerReceipt"));
                    drawButtons(canvas, width, y, retryCancel());
                    break;
                case RETRY_DOCUMENT:
                    y = drawMessage(canvas, width, y, MsgCloud.getMessage("ErrorPrintingTicket"));
                    drawButtons(canvas, width, y, retryCancel());
                    break;
                case END:
                    drawMessage(canvas, width, y, MsgCloud.getMessage("ThankYou"));
                    break;
                case ERROR:
                    drawMessage(canvas, width, y, MsgCloud.getMessage("Error"));
                    break;
            }
        }

        private List<String> yesNo() {
            List<String> list = new ArrayList<>();
            list.add(MsgCloud.getMessage("Yes"));
            list.add(MsgCloud.getMessage("No"));
            return list;
        }

        private List<String> retryCancel() {
            List<String> list = new ArrayList<>();
            list.add(MsgCloud.getMessage("Retry"));
            list.add(MsgCloud.getMessage("Cancel"));
            return list;
        }

        /**
         * Empty when there is no document or no net amount; with no currency on the header the
         * amount is shown with two decimals.
         */
        private String amountText() {
            if (document == null || document.getHeader().getNetAmount() == null)
                return "";
            BigDecimal amount = document.getHeader().getNetAmount();
            Currency currency = document.getHeader().getCurrency();
            return currency != null ? DecimalUtils.getAmountAsString(amount, currency) : DecimalUtils.getAmountAsString(amount, 2);
        }

        /**
         * The text is cut with an ellipsis to the width minus 40 scaled px; the return value is
         * the baseline for whatever comes next, 50 scaled px lower.
         */
        private int drawMessage(Canvas canvas, int width, int y, String text) {
            canvas.drawText(TextUtils.ellipsize(text, messagePaint, width - ScreenHelper.getScaled(40), TextUtils.TruncateAt.END).toString(), width / 2f, y, messagePaint);
            return y + ScreenHelper.getScaled(50);
        }

        /**
         * Lays the buttons out in a grid of up to three columns. Example with plain pixels, width
         * 1000 and margin 20: two captions give 2 columns of (1000 - 60) / 2 = 470 px at left 20
         * and 510; five captions give 3 columns of 920 / 3 = 306 px, and the fourth button starts
         * a second row 110 + 20 = 130 px lower.
         */
        private void drawButtons(Canvas canvas, int width, int top, List<String> captions) {
            // With no captions there is still one column, so the width stays positive, and the
            // loop draws nothing.
            int columns = Math.min(3, Math.max(1, captions.size()));
            int margin = ScreenHelper.getScaled(20);
            int buttonWidth = (width - (columns + 1) * margin) / columns;
            int buttonHeight = ScreenHelper.getScaled(110);
            float radius = ScreenHelper.getScaled(12);
            for (int i = 0; i < captions.size(); i++) {
                int column = i % columns, row = i / columns;
                float left = margin + column * (buttonWidth + margin);
                float y = top + row * (buttonHeight + margin);
                RectF rect = new RectF(left, y, left + buttonWidth, y + buttonHeight);
                buttons.add(rect);
                buttonPaint.setColor(i == pressed ? 0xFF1E4E80 : 0xFF2B6CB0);
                canvas.drawRoundRect(rect, radius, radius, buttonPaint);
                String caption = TextUtils.ellipsize(captions.get(i), buttonText, buttonWidth - margin, TextUtils.TruncateAt.END).toString();
                // Dropping the baseline by a third of the text size below the button's centre
                // roughly centres the caption vertically.
                canvas.drawText(caption, rect.centerX(), rect.centerY() + buttonText.getTextSize() / 3, buttonText);
            }
        }

        /**
         * A tap counts only when the finger goes down and up on the same button, so sliding off a
         * button cancels it; true is returned for every event so that ACTION_UP keeps arriving.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = indexAt(event.getX(), event.getY());
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    int index = indexAt(event.getX(), event.getY());
                    // The index >= 0 check stops a press and release that are both outside all
                    // buttons, where each index is -1, from counting as a hit.
                    boolean hit = index >= 0 && index == pressed;
                    pressed = -1;
                    invalidate();
                    if (hit)
                        onButton(index);
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Returns the first rectangle from the last draw that holds the point, or -1 when none
         * does.
         */
        private int indexAt(float x, float y) {
            for (int i = 0; i < buttons.size(); i++)
                if (buttons.get(i).contains(x, y))
                    return i;
            return -1;
        }
    }
}
