/*
 * Displays a caption and a currency-formatted amount inside an inflated layout whose root view
 * carries a tinted, stroked background. Each constructor inflates and styles the two text views.
 * The XML constructor then applies styled attributes through the same public setters that callers
 * use. Every colour and stroke setter records its value in a shared map, so setEnabled can grey
 * the panel out and later restore the recorded look.
 */
package icg.android.selfQuiosk.components.amountPanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.textview.CustomTextView;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.HashMap;

public class AmountPanel extends RelativeLayout {
    private RelativeLayout root;
    private CustomTextView tvCaption;
    private CustomTextView tvAmount;

    /**
     * Holds the last colours and stroke width passed to the setters, keyed by the constants below.
     * setEnabled(true) reads them back and falls back to black, white or width 2 for any key never
     * set, as happens after the one-argument constructor if no setter was called.
     */
    private final HashMap<Integer, Object> parameters = new HashMap<>();
    private final int CAPTION_COLOR = 100;
    private final int AMOUNT_COLOR = 101;
    private final int BACKGROUND_COLOR = 102;
    private final int STROKE_COLOR = 103;
    private final int STROKE_WIDTH = 104;

    public AmountPanel(Context context) {
        super(context);
        create();
    }

    public AmountPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
        parseAttributes(attrs);
    }

    /**
     * Must run before any setter, since every setter dereferences tvCaption, tvAmount or root
     * found here. The 12/9 paddings are defaults that a non-zero padding attribute later replaces.
     */
    private void create() {
        inflate(getContext(), R.layout.amount_panel, this);

        tvCaption = findViewById(R.id.caption);
        tvCaption.setTextSize(22);
        tvCaption.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace(), Typeface.NORMAL);

        tvAmount = findViewById(R.id.amount);
        tvAmount.setTextSize(30);
        tvAmount.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace(), Typeface.NORMAL);

        root = findViewById(R.id.root);
        ViewUtils.setViewPaddings(root, 12, 9, 12, 9);
    }

    private void parseAttributes(AttributeSet attrs) {
        // Attributes are read by raw index into the AmountPanel styleable, so reordering that
        // styleable changes which value each line reads. Zero sizes and zero padding mean the
        // defaults set in create are kept.
        try (TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AmountPanel, 0, 0)) {
            String caption = a.getString(7);
            // The caption attribute is treated as a message key and translated through MsgCloud,
            // not shown verbatim.
            if (caption != null && !caption.isEmpty())
                setCaption(MsgCloud.getMessage(caption));

            int textSize = a.getInt(8, 0);
            if (textSize != 0)
                tvCaption.setTextSize(textSize);

            textSize = a.getInt(1, 0);
            if (textSize != 0)
                tvAmount.setTextSize(textSize);

            int color = a.getInt(0, Color.BLACK);
            setTextColor(a.getInt(6, Color.BLACK), color);

            // The background must be installed before setStroke, because the stroke is applied to
            // whatever drawable root holds at that point.
            setBackground(a.getResourceId(3, 0), a.getInt(2, Color.WHITE));
            setStroke(a.getInt(5, 0), a.getInt(4, Color.BLACK));

            int padding = a.getInt(18, 0);
            if (padding != 0)
                ViewUtils.setViewPaddings(root, padding, padding, padding, padding);
        }
    }

    public void setCaption(String caption) {
        tvCaption.setText(caption);
    }

    public void setAmount(double amount, Currency currency) {
        setAmount(BigDecimal.valueOf(amount), currency);
    }

    /**
     * All formatting is delegated to DecimalUtils using the given currency.
     */
    public void setAmount(BigDecimal amount, Currency currency) {
        tvAmount.setText(DecimalUtils.getAmountAsString(amount, currency));
    }

    public void setTextSize(int captionSize, int amountSIze) {
        tvCaption.setTextSize(captionSize);
        tvAmount.setTextSize(amountSIze);
    }

    public void setTextColor(int color) {
        setTextColor(color, color);
    }

    public void setTextColor(int captionColor, int amountColor) {
        parameters.put(CAPTION_COLOR, captionColor);
        parameters.put(AMOUNT_COLOR, amountColor);
        tvCaption.setTextColor(captionColor);
        tvAmount.setTextColor(amountColor);
    }

    /**
     * Replaces root's background with the resource and then tints that new drawable; a later
     * setStroke acts on this same drawable.
     */
    public void setBackground(int resourceId, int color) {
        parameters.put(BACKGROUND_COLOR, color);
        root.setBackgroundResource(resourceId);
        ViewUtils.setDrawableColor(root.getBackground(), color);
    }

    public void setStroke(int strokeWidth, int strokeColor) {
        parameters.put(STROKE_COLOR, strokeColor);
        parameters.put(STROKE_WIDTH, strokeWidth);
        ViewUtils.setDrawableStroke(root.getBackground(), strokeWidth, strokeColor);
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    public void setPadding(int leftRightPadding, int topBottomPadding) {
        setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
    }

    /**
     * Padding goes to the inner root view, not to this outer layout, so the tinted background
     * grows with it. The shorter overloads above expand to this one, e.g. setPadding(12, 9) gives
     * left 12, top 9, right 12, bottom 9.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        ViewUtils.setViewPaddings(root, left, top, right, bottom);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Re-enabling repaints from the recorded map: after setStroke(3, c) and then
        // setEnabled(false), the stroke is width 2 and grey, and setEnabled(true) restores width 3
        // and colour c. Going through setTextColor re-stores the same colours, so the map is
        // unchanged.
        if (enabled) {
            setTextColor((int) parameters.getOrDefault(CAPTION_COLOR, Color.BLACK), (int) parameters.getOrDefault(AMOUNT_COLOR, Color.BLACK));
            ViewUtils.setDrawableColor(root.getBackground(), (int) parameters.getOrDefault(BACKGROUND_COLOR, Color.WHITE));
            ViewUtils.setDrawableStroke(root.getBackground(), (int) parameters.getOrDefault(STROKE_WIDTH, 2), (int) parameters.getOrDefault(STROKE_COLOR, Color.BLACK));
        }
        else {
            // The disabled look uses fixed values and never writes the map, so the enabled look
            // survives any number of disable calls.
            int grey = Color.parseColor("#D3D3D3");
            tvCaption.setTextColor(grey);
            tvAmount.setTextColor(grey);
            ViewUtils.setDrawableColor(root.getBackground(), Color.WHITE);
            ViewUtils.setDrawableStroke(root.getBackground(), 2, grey);
        }
    }
}
