/*
 * Shows a sale as a vertical stack of SelfCheckoutReceiptLine views inside a ScrollView. A
 * parallel list of those lines lets width, mode and redraw changes reach every one. Document
 * lines, an offers title, offer rows and an offers total are appended through newLine in the order
 * the caller adds them, and deleteLine removes lines by identity. Lines call sendDeleteClick and
 * sendPricePressedClick, which forward to the listener only when one is set.
 */
package icg.android.selfCheckout.receipt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.database.models.dataprovider.DataProviderOffer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The receipt of the self-checkout: a scrolling list of the sale's lines (the last one added kept
 * in view) and, at the end, the offers applied with their total savings. Its lines report the
 * delete and price touches to the SelfCheckoutReceiptListener.
 */
public class SelfCheckoutReceipt extends ScrollView {

    /**
     * This layout is the scroll view's single child; every receipt line is added to it, not to the
     * ScrollView.
     */
    private final LinearLayout linesLayout;
    /**
     * The list holds the same lines as linesLayout, in the same order, so loops here reach each
     * visible line.
     */
    private final List<SelfCheckoutReceiptLine> lines = new ArrayList<>();
    private SelfCheckoutReceiptListener listener;
    /**
     * Width is 0 until setSize is called. Lines created earlier get 0 and are corrected by the
     * loop in setSize.
     */
    private int width;
    /**
     * Both flags are remembered so that lines added later start in the same state as the existing
     * ones.
     */
    private boolean isDeleteLineMode = false;
    private boolean canDeleteLine = true;

    public SelfCheckoutReceipt(Context context, AttributeSet attrs) {
        super(context, attrs);
        linesLayout = new LinearLayout(context);
        linesLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linesLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(SelfCheckoutReceiptListener listener) {
        this.listener = listener;
    }

    /**
     * This replaces the layout params wholesale, dropping any top margin set earlier, so
     * setTopMargin has to follow setSize.
     */
    public void setSize(int width, int height) {
        this.width = width;
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        for (SelfCheckoutReceiptLine line : lines)
            line.setWidth(width);
    }

    public void setTopMargin(int topMargin) {
        // Nothing happens unless the params are RelativeLayout ones, as setSize installs.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin = topMargin;
            requestLayout();
        }
    }

    /**
     * Without layout params yet, the call has no effect.
     */
    public void setHeight(int height) {
        if (getLayoutParams() != null) {
            getLayoutParams().height = height;
            requestLayout();
        }
    }

    public void clear() {
        lines.clear();
        linesLayout.removeAllViews();
    }

    /** Draws the lines again (amounts or language changed). */
    public void refresh() {
        for (SelfCheckoutReceiptLine line : lines)
            line.invalidate();
    }

    public void addDocumentLine(DocumentLine documentLine, Document document) {
        // Document lines are twice LINE_HEIGHT tall, while offer rows use their own heights.
        SelfCheckoutReceiptLine line = newLine(SelfCheckoutReceiptLine.LINE_HEIGHT * 2);
        line.setDocument(document);
        line.setDocumentLine(documentLine);
        line.setSupervisorMode(isDeleteLineMode);
        line.setCanDeleteLine(canDeleteLine);
        // Posting delays the scroll until after the new line has been laid out, so the scroll
        // bottom includes it.
        post(() -> fullScroll(View.FOCUS_DOWN));
    }

    public void deleteLine(DocumentLine documentLine) {
        // Iterating a copy lets lines be removed inside the loop. The comparison is by reference:
        // every line showing that exact DocumentLine object is removed, while an equal but
        // distinct object matches nothing.
        for (SelfCheckoutReceiptLine line : new ArrayList<>(lines)) {
            if (line.getDocumentLine() == documentLine) {
                lines.remove(line);
                linesLayout.removeView(line);
            }
        }
    }

    public void addOfferTitle() {
        newLine(SelfCheckoutReceiptLine.OFFER_TITLE_HEIGHT).setOfferTitle();
    }

    public void addOffer(DataProviderOffer offer, Document document) {
        SelfCheckoutReceiptLine line = newLine(SelfCheckoutReceiptLine.OFFER_HEIGHT);
        line.setDocument(document);
        line.setOffer(offer);
    }

    public void addOfferTotal(Document document) {
        newLine(SelfCheckoutReceiptLine.OFFER_TOTAL_HEIGHT).setOfferTotal(document);
    }

    /**
     * Receipt and width are set before the line is added, so its first layout already has both.
     */
    private SelfCheckoutReceiptLine newLine(int height) {
        SelfCheckoutReceiptLine line = new SelfCheckoutReceiptLine(getContext());
        line.setReceipt(this);
        line.setWidth(width);
        linesLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        lines.add(line);
        return line;
    }

    /** In the assistant's mode the prices of the lines can be touched. */
    public void setDeleteLineMode(boolean isDeleteLineMode) {
        // The mode is applied to existing lines and stored for lines added later.
        this.isDeleteLineMode = isDeleteLineMode;
        for (SelfCheckoutReceiptLine line : lines)
            line.setSupervisorMode(isDeleteLineMode);
    }

    public void setCanDeleteLine(boolean canDeleteLine) {
        this.canDeleteLine = canDeleteLine;
        for (SelfCheckoutReceiptLine line : lines)
            line.setCanDeleteLine(canDeleteLine);
    }

    public void sendDeleteClick(Document document, DocumentLine line) {
        if (listener != null)
            listener.onSelfCheckoutReceiptLineDeleted(this, document, line);
    }

    public void sendPricePressedClick(Document document, DocumentLine line) {
        if (listener != null)
            listener.onSelfCheckoutReceiptLinePricePressed(this, document, line);
    }
}
