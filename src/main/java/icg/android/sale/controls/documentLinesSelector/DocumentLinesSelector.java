/*
 * Shows a document's lines in a scrollable Selector, with one item per DocumentLine, and keeps
 * item selection and DocumentLine.isSelected in step. Item heights grow with the line's modifiers
 * (walked recursively) and its charges and discounts. setDocument, addLine and
 * deleteNotExistingLines change the item set, and drawing of each line is delegated to LineDrawer.
 * A selection made by the user is written into the line and reported to the
 * ReceiptControlListener, and refreshLine and refresh copy line selection back onto the items.
 */
package icg.android.sale.controls.documentLinesSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.controls.selector.Selector;
import icg.android.controls.selector.SelectorItem;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.sale.controls.receiptControl.IReceiptControl;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.sale.controls.receiptControl.ReceiptLinesResources;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;

public class DocumentLinesSelector extends Selector implements IReceiptControl {
    private ReceiptControlListener listener;
    private final int itemMarginY = ScreenHelper.scale(12);
    private final Rect itemBounds = new Rect();
    private final int bottomPadding = ScreenHelper.scale(18);
    private final LineDrawer documentLineDrawer;
    private final Paint strokePaint;


    public DocumentLinesSelector(Context context) {
        super(context);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setStrokeWidth(ScreenHelper.getScaled(1));

        documentLineDrawer = new LineDrawer(context);
    }

    @Override
    public void setListener(ReceiptControlListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isVisible() {
        return this.isVisible;
    }

    @Override
    public int getItemHeight(SelectorItem item) {
        DocumentLine documentLine = (DocumentLine) item.dataContext;

        return calculateHeight(documentLine);
    }

    /**
     * Base height plus extra space for modifiers and for charges and discounts, each added only
     * when the line reports having them.
     */
    private int calculateHeight(Object dataContext) {
        DocumentLine documentLine = (DocumentLine) dataContext;
        int lineHeight = ReceiptLinesResources.ITEM_BASE_HEIGHT;

        if (documentLine.hasModifiers()) {
            lineHeight += getModifiersHeight(documentLine);
        }

        if (documentLine.hasChargesDiscounts()) {
            lineHeight += getChargesDiscountsHeight(documentLine);
        }

        return lineHeight;
    }

    /**
     * A 35 header plus one row height per visible modifier, including the nested modifiers and
     * charges of each one. One row is then taken back because the first row fits inside the
     * header. With row height h and three plain visible modifiers, the result is 35 + 3h - h + 5 =
     * 40 + 2h. The 5 is added even when there are no modifiers.
     */
    private int getModifiersHeight(DocumentLine line) {
        int modifiersHeight = 0;

        if (!line.getModifiers().isEmpty()) {
            modifiersHeight = ScreenHelper.scale(35);
            // Row height is the regular text size plus a scaled gap, so it follows the drawer's
            // font.
            int itemHeight = (int) documentLineDrawer.regular.getTextSize() + ScreenHelper.scale(15, 15);

            for (DocumentLine modifier : line.getModifiers()) {
                if (!modifier.isHidden) {
                    modifiersHeight += itemHeight;
                    if (!modifier.getModifiers().isEmpty()) {
                        modifiersHeight += getModifiersHeight(modifier);
                    }
                    if (!modifier.getChargesDiscounts().isEmpty()) {
                        modifiersHeight += getChargesDiscountsHeight(modifier);
                    }
                }
            }

            modifiersHeight -= itemHeight;
        }

        modifiersHeight += ScreenHelper.scale(5);

        return modifiersHeight;
    }

    private int getChargesDiscountsHeight(DocumentLine line) {
        int chargesDiscountsHeight = 0;

        if (!line.getChargesDiscounts().isEmpty()) {
            chargesDiscountsHeight = ScreenHelper.scale(35);
            int chargeHeight = (int) documentLineDrawer.regular.getTextSize() + ScreenHelper.scale(15, 15);

            // The first entry fits in the 35 header, so two charges give 35 + h and one gives 35.
            // An empty list gives 0.
            chargesDiscountsHeight += chargeHeight * (line.getChargesDiscounts().size() - 1);
        }


        return chargesDiscountsHeight;
    }

    /**
     * Trims the bottom padding so that items stop above it. onDraw adds the padding back, so the
     * border lines still run the full height.
     */
    @Override
    protected Rect getCurrentBounds() {
        Rect bonds = super.getCurrentBounds();
        bonds.bottom = bonds.bottom - bottomPadding;
        return bonds;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bonds = getCurrentBounds();

        //draw border
        canvas.drawLine(ScreenHelper.scale(2), 0, ScreenHelper.scale(2), bonds.height() + bottomPadding, strokePaint);
        canvas.drawLine(bonds.width() - ScreenHelper.scale(2), 0, bonds.width() - ScreenHelper.scale(2), bonds.height() + bottomPadding, strokePaint);
    }

    @Override
    public void drawItem(Canvas canvas, SelectorItem item, int itemOffsetY) {
        DocumentLine documentLine = (DocumentLine) item.dataContext;

        if (documentLine == null)
            return;

        // Each item is moved down by the fixed top margin plus the scroll offset passed in by the
        // Selector.
        itemBounds.set(item.bounds.left, item.bounds.top + itemMarginY + itemOffsetY,
                item.bounds.right, item.bounds.bottom + itemMarginY + itemOffsetY);

        documentLineDrawer.drawDocumentLine(canvas, itemBounds, documentLine, item.isPressed, item.isSelected);
    }

    @Override
    public void onItemSelected(SelectorItem item) {
        DocumentLine documentLine = (DocumentLine) item.dataContext;

        // The line object carries the selection so that other views of the document can read it.
        // The listener runs only after the flag is set.
        documentLine.isSelected = item.isSelected;

        if (listener != null)
            listener.onLineSelectionChanged(documentLine);
    }

    @Override
    public void setConfiguration(IConfiguration configuration) {
        documentLineDrawer.setConfiguration(configuration);
    }

    @Override
    public void setDocument(Document document) {
        if (document != null) {
            documentLineDrawer.document = document;

            setDataSource(document.getLines());

            scrollToBottom(0);
        } else
            clear();
    }

    @Override
    public void addLine(DocumentLine documentLine) {
        addItem(documentLine);

        scrollToBottom(150);
    }

    @Override
    public void deleteNotExistingLines(List<DocumentLine> documentLines) {
        // Items are collected first and removed afterwards, because removing from items while
        // looping over it would break the iteration. Matching uses contains, so it goes by
        // DocumentLine equality. Items whose data is not a DocumentLine are kept.
        List<SelectorItem> itemsToRemove = new ArrayList<>();

        for (SelectorItem item : items) {
            Object selectorItemData = item.dataContext;
            if (selectorItemData instanceof DocumentLine) {
                boolean exists = documentLines.contains((DocumentLine) selectorItemData);
                if (!exists)
                    itemsToRemove.add(item);
            }
        }

        for (SelectorItem item : itemsToRemove) {
            items.remove(item);
        }


        // The total height changes when items go, so the dimensions are recalculated before the
        // repaint.
        calculateDimensions();

        invalidate();
    }

    private SelectorItem getItemByDataContext(DocumentLine documentLine) {
        for (SelectorItem item : items) {
            // Compared by reference, so only the very same DocumentLine instance is found.
            if (item.dataContext == documentLine)
                return item;
        }

        return null;
    }

    @Override
    public void refreshLine(DocumentLine documentLine, boolean notify) {
        SelectorItem item = getItemByDataContext(documentLine);
        if (item != null) {
            item.isSelected = documentLine.isSelected;
        }

        // The line's modifiers or charges may have changed, so the dimensions are recalculated
        // even when no item matched.
        calculateDimensions();

        invalidate();
    }

    @Override
    public void refresh() {
        // Copies selection from every line onto its item. Heights are not recalculated here.
        for (SelectorItem item : items) {
            DocumentLine documentLine = (DocumentLine) item.dataContext;

            item.isSelected = documentLine.isSelected;
        }

        invalidate();
    }

    @Override
    public void setVisible(boolean visible) {
        this.isVisible = visible;

        // INVISIBLE keeps the control's layout space, unlike GONE.
        setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
