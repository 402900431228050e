/*
 * Keeps its own list of the sale's visible lines. setDatasource fills the whole list, and addLine,
 * modLine and deleteLine then update one line at a time. Each add or change records that line and
 * the current time. onDraw then paints a tinted band over that line until HIGHLIGHT_TIME has
 * passed, redrawing every 100 ms meanwhile. Every draw first adds up the height of all lines and
 * shifts the content up, so the bottom of the last line meets the bottom of the view. Amounts use
 * the currency from setCurrency, or plain two decimals when none is set.
 */
package icg.android.customerScreen.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The lines of the sale on the customer screen, the last ones in view: units, product and
 * amount, with the modifiers under their line. The line that changed last is highlighted for a
 * moment.
 */
public class AnimatedDocumentView extends CustomerScreenView {

    /**
     * Milliseconds the changed line stays tinted, measured from highlightStart on each draw.
     */
    private static final long HIGHLIGHT_TIME = 1500;

    /**
     * Holds only lines that are not hidden; addLine skips a line that is already here as the same
     * object.
     */
    private final List<DocumentLine> lines = new ArrayList<>();
    private Currency currency;
    private DocumentLine highlightedLine;
    private long highlightStart = 0;
    /**
     * Pixels the content is shifted up; onDraw works this out again on every draw from the lines'
     * total height.
     */
    private int scrollOffset = 0;

    public AnimatedDocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /** Back to the first lines. */
    public void initializeScroll() {
        scrollOffset = 0;
        invalidate();
    }

    /**
     * Replaces all lines and clears the highlight, so a new list starts with nothing tinted; a
     * null list leaves the view empty.
     */
    public void setDatasource(List<DocumentLine> documentLines) {
        lines.clear();
        if (documentLines != null) {
            for (DocumentLine line : documentLines)
                if (!line.isHidden)
                    lines.add(line);
        }
        highlightedLine = null;
        invalidate();
    }

    public void addLine(DocumentLine line) {
        // A line already kept is not added twice, but it is still highlighted again.
        if (line != null && !line.isHidden && !lines.contains(line))
            lines.add(line);
        highlight(line);
    }

    /**
     * Replaces every kept line whose lineId equals the given one; kept lines with a null id never
     * match, and a line not found is only highlighted, not added.
     */
    public void modLine(DocumentLine line) {
        if (line == null)
            return;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).lineId != null && lines.get(i).lineId.equals(line.lineId))
                lines.set(i, line);
        }
        highlight(line);
    }

    public void deleteLine(DocumentLine line) {
        // Removes by identity or by equal lineId, so a different object with the same id still
        // removes the kept line.
        if (line != null)
            lines.removeIf(existing -> existing == line || (existing.lineId != null && existing.lineId.equals(line.lineId)));
        invalidate();
    }

    private void highlight(DocumentLine line) {
        highlightedLine = line;
        highlightStart = System.currentTimeMillis();
        invalidate();
    }

    private String format(BigDecimal amount) {
        if (amount == null)
            return "";
        // Without a currency the amount gets 2 decimals and no symbol; with one, it gets the
        // currency's decimal count and initials, placed before or after as the currency says.
        return currency == null ? DecimalUtils.getAmountAsString(amount, 2)
                : DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
    }

    /**
     * A line is 70 reference units tall plus 36 for each modifier; for example, two modifiers give
     * 70 + 72 = 142, then scaled. The modifier rows start 62 units into the line.
     */
    private int getLineHeight(DocumentLine line) {
        return ScreenHelperSecondScreen.getScaled(70) + line.getModifiers().size() * ScreenHelperSecondScreen.getScaled(36);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int margin = ScreenHelperSecondScreen.getScaled(20);
        fillPaint.setColor(color.getPanelColor());
        canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);

        // If the lines are taller than the view, the excess becomes the offset; for example, 1200
        // px of lines in an 800 px view start drawing at y = -400, so the last line ends at 800.
        int totalHeight = 0;
        for (DocumentLine line : lines)
            totalHeight += getLineHeight(line);
        // The last lines stay in view.
        scrollOffset = Math.max(0, totalHeight - getHeight());

        int textSize = ScreenHelperSecondScreen.getScaled(30);
        int amountWidth = ScreenHelperSecondScreen.getScaled(220);
        int y = -scrollOffset;
        // The tint shows only while fewer than HIGHLIGHT_TIME ms have passed since the last add or
        // change.
        boolean isHighlighting = highlightedLine != null && System.currentTimeMillis() - highlightStart < HIGHLIGHT_TIME;
        for (DocumentLine line : lines) {
            int lineHeight = getLineHeight(line);
            // Lines wholly above or below the view are not drawn, but y still advances by their
            // height.
            if (y + lineHeight > 0 && y < getHeight()) {
                if (isHighlighting && line == highlightedLine) {
                    // Keeps the accent colour's RGB and sets its alpha to 0x33, so the tint stays
                    // light over the text.
                    fillPaint.setColor((color.getAccentColor() & 0x00FFFFFF) | 0x33000000);
                    canvas.drawRect(0, y, getWidth(), y + lineHeight, fillPaint);
                }
                String units = DecimalUtils.getDoubleAsString(line.getUnits(), 3, false);
                // Units with up to 3 decimals, then the product name, in a box of up to two text
                // lines that leaves the right side for the amount.
                drawText(canvas, units + "  " + line.getProductName(), margin, y + margin, getWidth() - amountWidth - 3 * margin, textSize * 2,
                        textSize, color.getTextColor(), Layout.Alignment.ALIGN_NORMAL, false);
                drawText(canvas, format(line.getNetAmount()), getWidth() - amountWidth - margin, y + margin, amountWidth, textSize * 2,
                        textSize, color.getTextColor(), Layout.Alignment.ALIGN_OPPOSITE, true);
                int modifierTop = y + ScreenHelperSecondScreen.getScaled(62);
                for (DocumentLine modifier : line.getModifiers()) {
                    drawText(canvas, "+ " + modifier.getProductName(), margin * 3, modifierTop, getWidth() - amountWidth - 4 * margin, ScreenHelperSecondScreen.getScaled(34),
                            ScreenHelperSecondScreen.getScaled(24), color.getSecondaryTextColor(), Layout.Alignment.ALIGN_NORMAL, false);
                    modifierTop += ScreenHelperSecondScreen.getScaled(36);
                }
                fillPaint.setColor(color.getLineColor());
                // A 1 px separator along the bottom edge of the line.
                canvas.drawRect(margin, y + lineHeight - 1, getWidth() - margin, y + lineHeight, fillPaint);
            }
            y += lineHeight;
        }
        // While the tint is showing, the view asks for a redraw every 100 ms, so the tint goes
        // away once the time is up even if nothing else changes.
        if (isHighlighting)
            postInvalidateDelayed(100);
    }
}
