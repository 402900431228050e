/*
 * Renders the carrier part of a document viewer. setCarriers stores the list and calls invalidate,
 * and onDraw walks the carriers top to bottom, drawing labelled text on the inherited
 * condensedTextPaint. getTotalHeight reports the height the part needs, using the same LINE_HEIGHT
 * step that onDraw advances by. Nothing is drawn or measured when the list is null or empty, and
 * labels come from MsgCloud messages.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.carrier.Carrier;

import java.util.List;

/**
 * Draws each carrier's shipping details as a stack of text lines. getTotalHeight sizes the view
 * from countViewableLines plus the shipping line, so that count must match the lines onDraw
 * advances through.
 */
public class DocumentViewerCarriers extends DocumentViewerPart {

    /**
     * Vertical step per text line: 30 before scaling in landscape and 40 in portrait, passed
     * through ScreenHelper.getScaled. Right-aligned values are also inset from the right edge by
     * this same amount.
     */
    private final int LINE_HEIGHT;
    private List<Carrier> carriers;

    public DocumentViewerCarriers(Context context) {
        super(context);
        int lineHeight = 30;
        if (ScreenHelper.isHorizontal)
            LINE_HEIGHT = ScreenHelper.getScaled(lineHeight);
        else
            LINE_HEIGHT = ScreenHelper.getScaled(lineHeight + 10);
        this.setContentDescription("document_viewer_carriers");
    }

    /**
     * Replacing the list redraws the view, and getTotalHeight is recomputed from the current list
     * on every call.
     */
    public void setCarriers(List<Carrier> carriers) {
        this.carriers = carriers;
        invalidate();
    }

    public int getTotalHeight() {
        int totalHeight = 0;

        if (this.carriers != null && !this.carriers.isEmpty()){
            // This padding is added once for the whole list, not per carrier. Example: one carrier
            // with 3 viewable lines and a shipping name gives getScaled(15) + 3 * LINE_HEIGHT +
            // LINE_HEIGHT.
            totalHeight += ScreenHelper.getScaled(15);
            for (Carrier carrier : this.carriers){
                totalHeight += carrier.countViewableLines() * LINE_HEIGHT;
                // The shipping line is added on top of countViewableLines, matching the extra
                // centered line onDraw draws when the shipping name is non-empty.
                if (!carrier.getShippingName().isEmpty())
                    totalHeight += LINE_HEIGHT;
            }
        }

        return totalHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.carriers != null && !this.carriers.isEmpty()) {

            // top is the top of the current text row; every baseline is drawn at top plus 22
            // scaled.
            int top = 0;

            // The paint comes from the base class, so any skew is cleared to keep the text
            // upright.
            condensedTextPaint.setTextSkewX(0);

            // The font is 22 before scaling in landscape and 32 in portrait.
            int fontSize = 22;

            if (ScreenHelper.isHorizontal)
                condensedTextPaint.setTextSize(ScreenHelper.getScaled(fontSize));
            else {
                fontSize += 10;
                condensedTextPaint.setTextSize(ScreenHelper.getScaled(fontSize));
            }
            condensedTextPaint.setColor(0xff999999);
            condensedTextPaint.setTextAlign(Paint.Align.RIGHT);


            // Size, colour and alignment are reset for each carrier because the date, expedition,
            // alias and shipping lines leave the paint right- or center-aligned.
            for (Carrier carrier : this.carriers) {
                condensedTextPaint.setTextSize(ScreenHelper.getScaled(fontSize));
                condensedTextPaint.setColor(0xff999999);
                condensedTextPaint.setTextAlign(Paint.Align.LEFT);

                //number of packages
                canvas.drawText(MsgCloud.getMessage("NumberOfPackages") + ": " + carrier.getNumberOfPackages(), 0, top + ScreenHelper.getScaled(22), condensedTextPaint);

                //date
                if (!carrier.getDateTimeAsString().isEmpty()) {
                    condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(carrier.getDateTimeAsString(), canvas.getWidth() - LINE_HEIGHT, top + ScreenHelper.getScaled(22), condensedTextPaint);
                }
                // The package count and the date share one row, so top advances only once after
                // both.
                top += LINE_HEIGHT;

                //carrier
                if (!carrier.getName().isEmpty()) {
                    condensedTextPaint.setTextAlign(Paint.Align.LEFT);
                    // The carrier name takes two rows: the label on one row and the name on the
                    // row below it.
                    canvas.drawText(MsgCloud.getMessage("Carrier") + ": ", 0, top + ScreenHelper.getScaled(22), condensedTextPaint);
                    top += LINE_HEIGHT;
                    canvas.drawText(carrier.getName(), 0, top + ScreenHelper.getScaled(22), condensedTextPaint);
                    top += LINE_HEIGHT;
                }

                //expedition number
                if (!carrier.getExpeditionNumber().isEmpty()) {
                    condensedTextPaint.setTextAlign(Paint.Align.LEFT);
                    // The label is left-aligned at x 0 and the value is right-aligned on the same
                    // row.
                    canvas.drawText(MsgCloud.getMessage("ExpeditionNumber") + ": ", 0, top + ScreenHelper.getScaled(22), condensedTextPaint);
                    condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(carrier.getExpeditionNumber(), canvas.getWidth() - LINE_HEIGHT, top + ScreenHelper.getScaled(22), condensedTextPaint);
                    top += LINE_HEIGHT;
                }

                //alias
                if (!carrier.getAlias().isEmpty()) {
                    condensedTextPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(MsgCloud.getMessage("Alias") + ": ", 0, top + ScreenHelper.getScaled(22), condensedTextPaint);
                    condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(carrier.getAlias(), canvas.getWidth() - LINE_HEIGHT, top + ScreenHelper.getScaled(22), condensedTextPaint);
                    top += LINE_HEIGHT;
                }

                //shippingName
                if (!carrier.getShippingName().isEmpty()) {
                    condensedTextPaint.setTextAlign(Paint.Align.CENTER);
                    // The portage text is centered on half the canvas width.
                    canvas.drawText(MsgCloud.getMessage("Portage") + ": " + carrier.getShippingName(), canvas.getWidth() / 2.0f, top + ScreenHelper.getScaled(22), condensedTextPaint);
                    top += LINE_HEIGHT;
                }
            }
        }

    }
}
