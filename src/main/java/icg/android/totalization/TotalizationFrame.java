/*
 * One FrameView child draws the whole frame in a single onDraw, reading the document, payment
 * means, loyalty card, offer count and document type name held by TotalizationFrame. Each draw
 * also rebuilds the list of hit areas, so touches are matched against exactly what was last drawn.
 * A press fires only when the finger goes down and up on the same area. onAreaPressed then checks
 * the locks again and calls back into the activity set with setActivity. Setters store their value
 * and invalidate the view, so callers set state and the next draw shows it.
 */
package icg.android.totalization;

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
import android.widget.RelativeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.totalization.paymentMeanPopup.OnPaymentMeanPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * The payment part of the totalization screen.
 * <p>
 * At the top a toolbar shows the sale's customer (pressing it chooses a customer, or removes the
 * one set when the press is on its cross), the document type that will be issued (pressing it
 * chooses another), the offers applied, the loyalty card, and an options button that opens the
 * totalization options. Under it are the amount to pay, one row per payment line (payment mean,
 * amount, tip and currency; pressing a part edits it and the cross deletes the line), an "add"
 * row that opens the payment mean popup, and the tendered, pending and change amounts (pressing
 * the change chooses its currency).
 * <p>
 * Rows are LINE_HEIGHT high from the top of the payment lines, the same rows the activity places
 * the payment mean popup beside. While the payments are locked (a card payment in progress), the
 * lines can't be edited.
 */
public class TotalizationFrame extends RelativeLayout implements OnPaymentMeanPopupListener {

    /**
     * Target of every press; while it is null, presses and hidePopups do nothing.
     */
    private TotalizationActivity activity;
    private IConfiguration configuration;
    private DocumentApiController documentApiController;
    private Document document;
    private LoyaltyCard loyaltyCard;
    /**
     * Never null, because setPaymentMeanList turns null into an empty list; an empty list hides
     * the add row.
     */
    private List<PaymentMean> paymentMeans = new ArrayList<>();
    /**
     * A positive count is appended to the document type text in the toolbar.
     */
    private int offerCount;
    /**
     * Kept non-null so the toolbar can test isEmpty; an empty name draws the generic document type
     * caption.
     */
    private String documentTypeName = "";
    private boolean forceCustomerOptionsDisabled;

    /**
     * Does all of the drawing and touch handling; the frame itself only holds state.
     */
    private final FrameView view;

    public TotalizationFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new FrameView(context);
        // Fills the frame, so the view's width is the width used for every column and section.
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setActivity(TotalizationActivity activity) {
        this.activity = activity;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setDocumentApiController(DocumentApiController documentApiController) {
        this.documentApiController = documentApiController;
    }

    /**
     * Stores the document and redraws; every amount and payment line shown is read from this
     * document at draw time.
     */
    public void setDocument(Document document) {
        this.document = document;
        refreshDocument();
    }

    public Document getDocument() {
        return document;
    }

    public void setPaymentMeanList(List<PaymentMean> paymentMeans) {
        // Doesn't redraw by itself; the add row reflects the new list on the next draw.
        this.paymentMeans = paymentMeans == null ? new ArrayList<>() : paymentMeans;
    }

    public List<PaymentMean> getPaymentMeanList() {
        return paymentMeans;
    }

    public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
        this.loyaltyCard = loyaltyCard;
        view.invalidate();
    }

    /**
     * refreshDocument and refreshTotalToolbar both redraw the whole view, because the toolbar and
     * the payment lines share one onDraw.
     */
    public void refreshDocument() {
        view.invalidate();
    }

    public void refreshTotalToolbar() {
        view.invalidate();
    }

    public void showOfferCountInToolbar(int count) {
        offerCount = count;
        view.invalidate();
    }

    public void showDocumentTypeInToolbar(String name) {
        documentTypeName = name == null ? "" : name;
        view.invalidate();
    }

    /**
     * Blocks changing the customer from this screen (when promotions or a forced document type
     * depend on the customer chosen on the sale screen).
     */
    public void setForceCustomerOptionsDisabled(boolean disabled) {
        // Redraws so the customer caption is dimmed and its cross hidden at once.
        forceCustomerOptionsDisabled = disabled;
        view.invalidate();
    }

    /** True when the customer can't be changed here. */
    public boolean customerOptionsDisabled() {
        // Read both when drawing the toolbar and again when a customer area is pressed.
        if (forceCustomerOptionsDisabled)
            return true;
        // A locked payment (a card already charged) fixes the customer too.
        return document != null && document.getPaymentMeans() != null && document.getPaymentMeans().hasLockedLines();
    }

    /**
     * Does nothing until setActivity has been called.
     */
    public void hidePopups() {
        if (activity != null) {
            activity.hidePaymentMeanPopup();
            activity.hideCurrencySelector();
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE, not GONE, so the frame keeps its place in the layout.
     */
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPaymentMeanSelected(PaymentMean paymentMean) {
        doPaymentMeanSelected(paymentMean);
    }

    /** Uses the payment mean for the current payment line. */
    public void doPaymentMeanSelected(PaymentMean paymentMean) {
        // A null payment mean, or a frame with no activity yet, leaves the current line unchanged.
        if (activity == null || paymentMean == null)
            return;
        activity.setPaymentMean(paymentMean);
        view.invalidate();
    }

    /**
     * Uses arePaymentMeansLocked on the whole set of lines, whereas customerOptionsDisabled uses
     * hasLockedLines; this lock hides the add row and every delete cross, and blocks editing of
     * all lines.
     */
    private boolean arePaymentsLocked() {
        return document != null && document.getPaymentMeans() != null && document.getPaymentMeans().arePaymentMeansLocked();
    }

    /**
     * A null value prints as zero; with no currency, two decimals are used, so null and no
     * currency gives the zero amount formatted with two decimals.
     */
    private String amount(BigDecimal value, Currency currency) {
        if (value == null)
            value = BigDecimal.ZERO;
        if (currency != null)
            return DecimalUtils.getAmountAsString(value, currency);
        return DecimalUtils.getAmountAsString(value, 2);
    }

    /**
     * The header currency comes first, then the configured default; if both are missing the result
     * is null and amounts fall back to two decimals.
     */
    private Currency documentCurrency() {
        if (document != null && document.getHeader().getCurrency() != null)
            return document.getHeader().getCurrency();
        return configuration != null ? configuration.getDefaultCurrency() : null;
    }

    /** Areas of the frame that react to a press. */
    private enum Target { CUSTOMER, REMOVE_CUSTOMER, DOCUMENT_TYPE, LOYALTY_CARD, OPTIONS, LINE_NAME, LINE_AMOUNT, LINE_TIP, LINE_CURRENCY, LINE_DELETE, ADD_LINE, CHANGE }

    /**
     * One pressable rectangle from the last draw; line is the payment line for the per-line
     * targets and null for toolbar, add and change areas.
     */
    private static class HitArea {
        final RectF rect;
        final Target target;
        final DocumentPaymentMean line;

        HitArea(RectF rect, Target target, DocumentPaymentMean line) {
            this.rect = rect;
            this.target = target;
            this.line = line;
        }
    }

    private class FrameView extends View {
        /**
         * All sizes are scaled by ScreenHelper; line and total heights depend on orientation, for
         * example 51 or 66 units per payment row before scaling.
         */
        private final int MARGIN = ScreenHelper.getScaled(15);
        private final int TOOLBAR_HEIGHT = ScreenHelper.getScaled(70);
        private final int TOTAL_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 110 : 120);
        private final int LINE_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 51 : 66);

        private final Paint toolbarPaint = new Paint();
        private final Paint selectedPaint = new Paint();
        private final Paint separatorPaint = new Paint();
        private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint toolbarText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint labelText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint valueText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint totalText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint deleteText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Cleared and refilled on each draw, in drawing order: toolbar, then each payment line,
         * then add row, then change.
         */
        private final List<HitArea> areas = new ArrayList<>();
        /**
         * Area under the finger at ACTION_DOWN, compared at ACTION_UP.
         */
        private HitArea pressed;

        FrameView(Context context) {
            super(context);
            toolbarPaint.setColor(0xFF4A4A4A);
            selectedPaint.setColor(0xFFDCEBF7);
            separatorPaint.setColor(0xFFD0D0D0);
            // At least one pixel, so separators stay visible when scaling rounds down.
            separatorPaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(1)));
            buttonPaint.setColor(0xFF6A6A6A);
            toolbarText.setColor(Color.WHITE);
            toolbarText.setTextSize(ScreenHelper.getScaled(20));
            labelText.setColor(0xFF555555);
            labelText.setTextSize(ScreenHelper.getScaled(22));
            valueText.setColor(0xFF222222);
            valueText.setTextSize(ScreenHelper.getScaled(24));
            valueText.setFakeBoldText(true);
            totalText.setColor(0xFF222222);
            totalText.setTextSize(ScreenHelper.getScaled(46));
            totalText.setFakeBoldText(true);
            deleteText.setColor(0xFFC03030);
            deleteText.setTextSize(ScreenHelper.getScaled(26));
            deleteText.setFakeBoldText(true);
            deleteText.setTextAlign(Paint.Align.CENTER);
            setBackgroundColor(0xFFF4F4F4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Clearing first drops areas of lines that were deleted since the last draw.
            areas.clear();
            int width = getWidth();
            drawToolbar(canvas, width);

            // Without a document only the toolbar is drawn, so only toolbar areas can be pressed.
            if (document == null)
                return;
            Currency currency = documentCurrency();
            DocumentPaymentMeans means = document.getPaymentMeans();

            // amount to pay
            int y = TOOLBAR_HEIGHT;
            labelText.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(MsgCloud.getMessage("ToPay"), MARGIN, y + ScreenHelper.getScaled(35), labelText);
            totalText.setTextAlign(Paint.Align.RIGHT);
            // Net amount right-aligned, its baseline 25 units above the bottom of the total block.
            canvas.drawText(amount(document.getHeader().getNetAmount(), currency), width - MARGIN, y + TOTAL_HEIGHT - ScreenHelper.getScaled(25), totalText);
            y += TOTAL_HEIGHT;
            canvas.drawLine(MARGIN, y, width - MARGIN, y, separatorPaint);

            // payment lines
            boolean locked = arePaymentsLocked();
            boolean useTip = configuration != null && configuration.getPosTypeConfiguration() != null && configuration.getPosTypeConfiguration().useTip;
            DocumentPaymentMean current = means == null ? null : means.getCurrentPaymentMean();
            // Drawn from a copy of the visible lines, so changes to the document's list during
            // drawing don't affect the loop.
            List<DocumentPaymentMean> lines = means == null ? new ArrayList<>() : new ArrayList<>(means.getVisiblePaymentMeans());
            for (DocumentPaymentMean line : lines) {
                // The line at index i starts at TOOLBAR_HEIGHT + TOTAL_HEIGHT + i·LINE_HEIGHT; in
                // landscape the third line starts at 70 + 110 + 2·51 = 282 units before scaling.
                drawLine(canvas, width, y, line, line == current, locked, useTip);
                y += LINE_HEIGHT;
            }

            // add row
            if (!locked && !paymentMeans.isEmpty()) {
                // The add row exists only when the payments aren't locked and there is at least
                // one payment mean to choose; it is inset 6 units top and bottom inside its row.
                RectF addRect = new RectF(MARGIN, y + ScreenHelper.getScaled(6), width - MARGIN, y + LINE_HEIGHT - ScreenHelper.getScaled(6));
                Paint dashed = new Paint(Paint.ANTI_ALIAS_FLAG);
                dashed.setStyle(Paint.Style.STROKE);
                dashed.setColor(0xFF9A9A9A);
                canvas.drawRoundRect(addRect, ScreenHelper.getScaled(6), ScreenHelper.getScaled(6), dashed);
                labelText.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("+ " + MsgCloud.getMessage("Add"), addRect.centerX(), addRect.centerY() + labelText.getTextSize() / 3, labelText);
                labelText.setTextAlign(Paint.Align.LEFT);
                // Its hit area is the inset rectangle, so pressing the row's thin top or bottom
                // margin does nothing.
                areas.add(new HitArea(addRect, Target.ADD_LINE, null));
                y += LINE_HEIGHT;
            }

            // tendered, pending, change
            y += ScreenHelper.getScaled(10);
            canvas.drawLine(MARGIN, y, width - MARGIN, y, separatorPaint);
            // A null net amount is treated as zero for the pending calculation.
            BigDecimal net = document.getHeader().getNetAmount() == null ? BigDecimal.ZERO : document.getHeader().getNetAmount();
            BigDecimal tendered = means == null ? BigDecimal.ZERO : means.getTotalTendered();
            y = drawSummaryRow(canvas, width, y, MsgCloud.getMessage("Tendered"), amount(tendered, currency), null);
            BigDecimal pending = net.subtract(tendered);
            // Pending shows only while it has the sale's sign: for net 50, tendered 30 gives
            // pending 20 (shown) but tendered 60 gives -10 (hidden); for a net of -50 with -30
            // tendered, -20 is shown; a net of zero takes the first branch.
            if (net.signum() >= 0 ? pending.signum() > 0 : pending.signum() < 0)
                y = drawSummaryRow(canvas, width, y, MsgCloud.getMessage("Pending"), amount(pending, currency), null);
            if (means != null && means.existsChange()) {
                // Change falls back to the document currency, and its row is the only summary row
                // that can be pressed.
                Currency changeCurrency = means.getChangeCurrency() != null ? means.getChangeCurrency() : currency;
                y = drawSummaryRow(canvas, width, y, MsgCloud.getMessage("Change"), amount(means.getChangeAmount(), changeCurrency), Target.CHANGE);
            }
        }

        /**
         * Each row is 42 units high with text 12 units above its bottom; a hit area spanning the
         * full width is added only when a target is given, and the returned y is where the next
         * row starts.
         */
        private int drawSummaryRow(Canvas canvas, int width, int y, String label, String value, Target target) {
            int rowHeight = ScreenHelper.getScaled(42);
            labelText.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, MARGIN, y + rowHeight - ScreenHelper.getScaled(12), labelText);
            valueText.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(value, width - MARGIN, y + rowHeight - ScreenHelper.getScaled(12), valueText);
            if (target != null)
                areas.add(new HitArea(new RectF(0, y, width, y + rowHeight), target, null));
            return y + rowHeight;
        }

        /**
         * Columns are laid out right to left: delete 44, amount 150, currency 60, tip 110 when
         * used, then the name takes the rest. At width 800 with scale 1, the amount spans 591–741,
         * the currency 531–591, the tip 421–531 and the name 0–421.
         */
        private void drawLine(Canvas canvas, int width, int y, DocumentPaymentMean line, boolean isCurrent, boolean locked, boolean useTip) {
            if (isCurrent)
                canvas.drawRect(0, y, width, y + LINE_HEIGHT, selectedPaint);
            // Roughly centres the text vertically by dropping the baseline a third of the text
            // size below the row's middle.
            float baseline = y + LINE_HEIGHT / 2f + valueText.getTextSize() / 3;
            int deleteWidth = ScreenHelper.getScaled(44);
            int amountRight = width - MARGIN - deleteWidth;
            int currencyWidth = ScreenHelper.getScaled(60);
            int tipWidth = useTip && line.isTipSupported() ? ScreenHelper.getScaled(110) : 0;
            int amountWidth = ScreenHelper.getScaled(150);

            // delete
            if (!locked && !line.isLocked) {
                // No cross and no delete area on locked lines, so pressing that spot matches
                // nothing.
                canvas.drawText("\u2715", width - MARGIN - deleteWidth / 2f, baseline, deleteText);
                areas.add(new HitArea(new RectF(width - MARGIN - deleteWidth, y, width, y + LINE_HEIGHT), Target.LINE_DELETE, line));
            }
            // amount
            valueText.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(line.getAmountAsString(false), amountRight, baseline, valueText);
            // Amount, currency, tip and name areas are added even on locked lines; onAreaPressed
            // is what refuses to edit them.
            areas.add(new HitArea(new RectF(amountRight - amountWidth, y, amountRight, y + LINE_HEIGHT), Target.LINE_AMOUNT, line));
            // currency
            int currencyRight = amountRight - amountWidth;
            labelText.setTextAlign(Paint.Align.RIGHT);
            // Missing initials draw nothing, but the currency area is still pressable.
            canvas.drawText(line.getCurrencyInitials() == null ? "" : line.getCurrencyInitials(), currencyRight, baseline, labelText);
            areas.add(new HitArea(new RectF(currencyRight - currencyWidth, y, currencyRight, y + LINE_HEIGHT), Target.LINE_CURRENCY, line));
            // tip
            int nameRight = currencyRight - currencyWidth;
            if (tipWidth > 0) {
                BigDecimal tip = line.getTipAmount();
                // A null tip prints as "0"; the text is ellipsized to fit its 110-unit column.
                String tipText = MsgCloud.getMessage("Tip") + " " + (tip == null ? "0" : DecimalUtils.getAmountAsString(tip, line.getCurrencyDecimals()));
                canvas.drawText(TextUtils.ellipsize(tipText, labelText, tipWidth, TextUtils.TruncateAt.END).toString(), nameRight, baseline, labelText);
                areas.add(new HitArea(new RectF(nameRight - tipWidth, y, nameRight, y + LINE_HEIGHT), Target.LINE_TIP, line));
                nameRight -= tipWidth;
            }
            // payment mean
            labelText.setTextAlign(Paint.Align.LEFT);
            // A line with no payment mean name shows the generic payment means caption.
            String name = line.getPaymentMeanName() == null || line.getPaymentMeanName().isEmpty()
                    ? MsgCloud.getMessage("PaymentMeans") : line.getPaymentMeanName();
            if (line.isLocked)
                name = "\uD83D\uDD12 " + name;
            // The text width is clamped at zero so a very narrow view doesn't pass a negative
            // width to ellipsize.
            canvas.drawText(TextUtils.ellipsize(name, labelText, Math.max(0, nameRight - 2 * MARGIN), TextUtils.TruncateAt.END).toString(), MARGIN, baseline, labelText);
            areas.add(new HitArea(new RectF(0, y, nameRight, y + LINE_HEIGHT), Target.LINE_NAME, line));
            // Separator at the bottom edge of each line, which is also the top of the next row.
            canvas.drawLine(MARGIN, y + LINE_HEIGHT, width - MARGIN, y + LINE_HEIGHT, separatorPaint);
        }

        /**
         * The width left of the options button is split into three equal sections: customer,
         * document type with offers, and loyalty card. At width 800, (800 − 110) / 3 = 230, so the
         * sections are 0–230, 230–460 and 460–690.
         */
        private void drawToolbar(Canvas canvas, int width) {
            canvas.drawRect(0, 0, width, TOOLBAR_HEIGHT, toolbarPaint);
            float baseline = TOOLBAR_HEIGHT / 2f + toolbarText.getTextSize() / 3;
            int optionsWidth = ScreenHelper.getScaled(110);
            int section = (width - optionsWidth) / 3;

            // customer
            Customer customer = document == null ? null : document.getHeader().getCustomer();
            String customerText = customer != null ? customer.getName() : MsgCloud.getMessage("Customer");
            toolbarText.setTextAlign(Paint.Align.LEFT);
            // A dimmed caption shows the customer can't be changed; the alpha is reset after
            // drawing because the same paint draws the rest of the toolbar.
            toolbarText.setAlpha(customerOptionsDisabled() ? 120 : 255);
            // The cross takes 36 units only when there is a customer that may be removed;
            // otherwise the customer area runs to the section's end.
            int removeWidth = customer != null && !customerOptionsDisabled() ? ScreenHelper.getScaled(36) : 0;
            canvas.drawText(TextUtils.ellipsize(customerText, toolbarText, section - 2 * MARGIN - removeWidth, TextUtils.TruncateAt.END).toString(), MARGIN, baseline, toolbarText);
            // The customer area stops where the cross begins, so the two areas don't overlap.
            areas.add(new HitArea(new RectF(0, 0, section - removeWidth, TOOLBAR_HEIGHT), Target.CUSTOMER, null));
            if (removeWidth > 0) {
                toolbarText.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("\u2715", section - removeWidth / 2f, baseline, toolbarText);
                areas.add(new HitArea(new RectF(section - removeWidth, 0, section, TOOLBAR_HEIGHT), Target.REMOVE_CUSTOMER, null));
            }
            toolbarText.setAlpha(255);

            // document type and offers
            toolbarText.setTextAlign(Paint.Align.LEFT);
            String typeText = documentTypeName.isEmpty() ? MsgCloud.getMessage("DocumentType") : documentTypeName;
            if (offerCount > 0)
                typeText += "  \u2022 " + MsgCloud.getMessage("Offers") + ": " + offerCount;
            canvas.drawText(TextUtils.ellipsize(typeText, toolbarText, section - 2 * MARGIN, TextUtils.TruncateAt.END).toString(), section + MARGIN, baseline, toolbarText);
            areas.add(new HitArea(new RectF(section, 0, 2 * section, TOOLBAR_HEIGHT), Target.DOCUMENT_TYPE, null));

            // loyalty card
            if (loyaltyCard != null) {
                // A null alias leaves just the loyalty card caption; with no card, the third
                // section has no area at all.
                String cardText = MsgCloud.getMessage("LoyaltyCard") + " " + (loyaltyCard.getAlias() == null ? "" : loyaltyCard.getAlias());
                canvas.drawText(TextUtils.ellipsize(cardText, toolbarText, section - 2 * MARGIN, TextUtils.TruncateAt.END).toString(), 2 * section + MARGIN, baseline, toolbarText);
                areas.add(new HitArea(new RectF(2 * section, 0, 3 * section, TOOLBAR_HEIGHT), Target.LOYALTY_CARD, null));
            }

            // options
            RectF options = new RectF(width - optionsWidth, ScreenHelper.getScaled(8), width - ScreenHelper.getScaled(8), TOOLBAR_HEIGHT - ScreenHelper.getScaled(8));
            // The options button is inset 8 units from the top, bottom and right edges.
            canvas.drawRoundRect(options, ScreenHelper.getScaled(6), ScreenHelper.getScaled(6), buttonPaint);
            toolbarText.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(MsgCloud.getMessage("Options"), options.centerX(), baseline, toolbarText);
            areas.add(new HitArea(options, Target.OPTIONS, null));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true for every action keeps the view receiving the ACTION_UP of a gesture
            // it started.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = areaAt(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_UP:
                    HitArea area = areaAt(event.getX(), event.getY());
                    // Target and line must both match, so sliding from one line's amount to
                    // another line's amount fires nothing; for toolbar areas both lines are null
                    // and compare equal.
                    if (area != null && pressed != null && area.target == pressed.target && area.line == pressed.line)
                        onAreaPressed(area);
                    // Reset so a later ACTION_UP without a new ACTION_DOWN can't fire.
                    pressed = null;
                    return true;
                default:
                    return true;
            }
        }

        /**
         * The first pass returns the first area in drawing order that is neither a line name nor
         * the customer area; only if none contains the point does the second pass accept those
         * two.
         */
        private HitArea areaAt(float x, float y) {
            // The last areas added are the most specific (a line's parts before the line).
            for (HitArea area : areas)
                if (area.rect.contains(x, y) && area.target != Target.LINE_NAME && area.target != Target.CUSTOMER)
                    return area;
            for (HitArea area : areas)
                if (area.rect.contains(x, y))
                    return area;
            return null;
        }
    }

    /**
     * The lock is read again at press time because the line areas are added regardless of the lock
     * during drawing.
     */
    private void onAreaPressed(HitArea area) {
        if (activity == null)
            return;
        boolean locked = arePaymentsLocked();
        switch (area.target) {
            case CUSTOMER:
                // The customer area is drawn even while disabled, so the check here is what blocks
                // it.
                if (!customerOptionsDisabled())
                    activity.showCustomerSelectionActivity();
                break;
            case REMOVE_CUSTOMER:
                if (!customerOptionsDisabled())
                    activity.removeCustomer();
                break;
            case DOCUMENT_TYPE:
                activity.showDocumentTypeSelection();
                break;
            case LOYALTY_CARD:
                if (loyaltyCard != null)
                    activity.showLoyaltyCardInfoPopup(loyaltyCard);
                break;
            case OPTIONS:
                // The frame is passed as the clicked view so the activity can tell the options
                // press apart from its other clicks.
                activity.onClick(this);
                break;
            case ADD_LINE:
                activity.showPaymentMeanPopup();
                break;
            case CHANGE:
                activity.showCurrencySelectorForChange();
                break;
            case LINE_NAME:
                if (!locked && !area.line.isLocked) {
                    // The pressed line becomes the current line first, so the popup or keyboard
                    // that opens acts on it.
                    selectLine(area.line);
                    activity.showPaymentMeanPopup();
                }
                break;
            case LINE_AMOUNT:
                if (!locked && !area.line.isLocked) {
                    selectLine(area.line);
                    activity.showKeyboardPopupForAmount();
                }
                break;
            case LINE_TIP:
                if (!locked && !area.line.isLocked) {
                    selectLine(area.line);
                    activity.showKeyboardPopupForTip();
                }
                break;
            case LINE_CURRENCY:
                if (!locked && !area.line.isLocked) {
                    selectLine(area.line);
                    activity.showCurrencySelector();
                }
                break;
            case LINE_DELETE:
                // Deleting doesn't change the current line; the line is handed straight to the
                // activity.
                if (!locked && !area.line.isLocked)
                    activity.deletePaymentMean(area.line);
                break;
        }
        // Redrawn after every press, including ignored ones, so a new current line is highlighted
        // at once.
        view.invalidate();
    }

    /**
     * Does nothing when there is no document or it has no payment means.
     */
    private void selectLine(DocumentPaymentMean line) {
        if (document != null && document.getPaymentMeans() != null)
            document.getPaymentMeans().changeCurrentPaymentMean(line);
    }
}
