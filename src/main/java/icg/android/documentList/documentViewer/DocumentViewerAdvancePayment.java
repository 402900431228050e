/*
 * Draws the document's advance payments as a section: a gray title, a divider line, then one row
 * per payment. Each row shows the payment date at the left, the amount formatted by the document
 * header further right, and a Used or Unused label at the right edge. setDocument loads the list
 * and requests a redraw, and calculateHeight and getTotalHeight repeat the vertical steps of
 * onDraw so the section can be sized. An empty list draws nothing and measures 0, though
 * getTotalHeight still adds its scaled 20 margin. The py field carries the drawing position from
 * onDraw into printAdvancePayment.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.advancePayment.AdvancePayment;
import icg.tpv.entities.advancePayment.AdvancePaymentList;
import icg.tpv.entities.document.Document;

import java.text.SimpleDateFormat;
import java.util.List;

public class DocumentViewerAdvancePayment extends DocumentViewerPart{

    private final AdvancePaymentList advancePaymentList;
    private final SimpleDateFormat sdf;
    private final int extraTextSize;
    private Document document;

    private int py;

    public DocumentViewerAdvancePayment(Context context) {
        super(context);
        // Portrait layouts enlarge every text size by 10 before scaling; landscape adds nothing.
        extraTextSize = ScreenHelper.isHorizontal ? 0 : 10;
        advancePaymentList = new AdvancePaymentList();
        sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        LINE_SIMPLE_HEIGHT = ScreenHelper.getScaled(30 + (ScreenHelper.isHorizontal ? 0 : 10));
        setContentDescription("document_viewer_advanced_payment");
    }

    public void setDocument(Document document) {
        // A null document leaves the previous document and list in place but still redraws. The
        // list is filled only here, together with document, so whenever rows are drawn, document
        // is set for the amount formatting in printAdvancePayment.
        if (document != null) {
            this.document = document;
            advancePaymentList.setAdvancePayment(document.getAdvancePaymentList());
        }
        invalidate();
    }

    public int getTotalHeight() {
        return calculateHeight() + ScreenHelper.getScaled(20);
    }

    /**
     * Mirrors onDraw: the title baseline is at 10 plus scaled 22, the divider is scaled 20 lower,
     * and the row block follows. Example with 2 payments: 10 + s(22) + s(20) + 3 ×
     * LINE_SIMPLE_HEIGHT, because the block reserves one header row besides the two payment rows.
     */
    public int calculateHeight() {
        if (advancePaymentList.getList().isEmpty()) {
            return 0;
        } else {
            int p = 10 + ScreenHelper.getScaled(22);
            p += ScreenHelper.getScaled(20);

            p = calculateAdvancePaymentBlockHeight(p, advancePaymentList.getList());
            return p;
        }
    }

    private int calculateAdvancePaymentBlockHeight(int p, List<AdvancePayment> list) {
        if (!list.isEmpty()) {
            p += LINE_SIMPLE_HEIGHT; //header
            p += list.size() * LINE_SIMPLE_HEIGHT;
        }
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (advancePaymentList.getList().isEmpty()) {
            return;
        }
        // py must be reset on each draw because printAdvancePayment keeps adding to it; without
        // the reset, rows would move further down on every redraw.
        py = 10 + ScreenHelper.getScaled(22);

        int px = ScreenHelper.getScaled(10);

        String messageTitle;
        titleTextPaint.setTextAlign(Paint.Align.LEFT);
        titleTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
        titleTextPaint.setColor(Color.GRAY);
        messageTitle = MsgCloud.getMessage("AdvancedPayments");
        canvas.drawText(messageTitle, px, py, titleTextPaint);
        py += ScreenHelper.getScaled(20);
        canvas.drawLine(px, py, getWidth() - RIGHT_MARGIN, py, linePaint);

        printAdvancePayment(canvas, advancePaymentList.getList());
    }

    /**
     * Row pitch shared by the height calculation and the drawing loop, so changing it in the
     * constructor moves both together: scaled 30 in landscape, scaled 40 in portrait.
     */
    private final int LINE_SIMPLE_HEIGHT;

    private void printAdvancePayment(Canvas canvas, List<AdvancePayment> list) {
        if (!list.isEmpty()) {

            for (AdvancePayment a : list) {
                String message;
                condensedTextPaint.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
                condensedTextPaint.setColor(0xFF999999);
                condensedTextPaint.setTextAlign(Paint.Align.LEFT);
                int px = ScreenHelper.getScaled(10);
                // Each row advances first and then draws at that baseline, so the first row sits
                // one pitch below the divider.
                py += LINE_SIMPLE_HEIGHT;
                message = sdf.format(a.getDate());
                canvas.drawText(message, px, py, condensedTextPaint);

                condensedTextPaint.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
                condensedTextPaint.setColor(0xFF666666);
                condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
                // The amount is right-aligned scaled 100 (landscape) or 180 (portrait) left of the
                // right margin, leaving that gap for the status label, which is right-aligned at
                // the margin itself.
                int px2 = getWidth() - RIGHT_MARGIN - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 100 : 180);
                canvas.drawText(document.getHeader().getAmountAsString(a.getAmount(), true), px2, py, condensedTextPaint);

                condensedTextPaint.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
                condensedTextPaint.setColor(0xFF666666);
                condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
                px2 = getWidth() - RIGHT_MARGIN;
                if (a.isAdvancePendingUnused()) {
                    message = MsgCloud.getMessage("Unused");
                }else{
                    message = MsgCloud.getMessage("Used");
                }
                canvas.drawText(message, px2, py, condensedTextPaint);
            }
        }
    }

}
