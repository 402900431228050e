/*
 * Holds one labels document and its price list id: newLabelsList builds it, and the line,
 * selection and price methods then change it. Changes reach the one registered listener, line by
 * line through onLineChanged or as a whole through sendDocumentChanged with a DocumentChangeType
 * naming what changed. newLabelsList must run first; until then the add, delete, unselect and
 * price-list methods return without effect. Reads through DaoProduct and DaoPrices never throw to
 * the caller: a failure becomes null, false or a kept price.
 */
package icg.android.database.models.document.documentEditor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Edits the list of products to print labels of: a document that is never saved, whose lines
 * carry the units (labels) and the price to print, in the price list of the labels.
 */
public class LabelsListEditor {

    private final IConfiguration configuration;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    /**
     * May stay null; every notification checks it first.
     */
    private OnLabelsListEditorListener listener;
    private Document document;
    /**
     * Mirrors the header's priceListId; newLabelsList and changePriceListSelectedList set both
     * together.
     */
    private int priceListId;

    @Inject
    public LabelsListEditor(IConfiguration configuration, DaoProduct daoProduct, DaoPrices daoPrices) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
    }

    public void setOnLabelsListEditorListener(OnLabelsListEditorListener listener) {
        this.listener = listener;
    }

    public Document getDocument() {
        return document;
    }

    public int getPriceListId() {
        return priceListId;
    }

    /**
     * An empty list, in the default price list, for the document mode given.
     */
    public void newLabelsList(int mode) {
        document = new Document();
        document.getHeader().setDocumentId(UUID.randomUUID());
        // With no default price list configured the list id is 0.
        priceListId = configuration.getDefaultPriceList() != null ? configuration.getDefaultPriceList().priceListId : 0;
        document.getHeader().priceListId = priceListId;
        document.getHeader().shopId = configuration.getShop().shopId;
        document.getHeader().posId = configuration.getPos().posId;
        // The whole document is replaced, so listeners get DOCUMENT_ALL_CHANGED rather than line
        // events.
        if (listener != null)
            listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, document);
    }

    public void addNewLine(DocumentLine line) {
        if (document == null)
            return;
        line.setDocumentId(document.getHeader().getDocumentId());
        // Read before the line is added, so the new number is one past getMaxLineNumber of the
        // lines already there.
        line.lineNumber = document.getLines().getMaxLineNumber() + 1;
        document.getLines().add(line);
        // A line event first, then a totals event, since adding a line changes both.
        if (listener != null)
            listener.onLineChanged(DocumentChangeType.LINE_ADDED, line);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED);
    }

    public void addNewLines(List<DocumentLine> lines) {
        if (document == null)
            return;
        for (DocumentLine line : lines) {
            line.setDocumentId(document.getHeader().getDocumentId());
            // The maximum is read again after each add, so the lines of one call get numbers that
            // follow one another.
            line.lineNumber = document.getLines().getMaxLineNumber() + 1;
            document.getLines().add(line);
        }
        // One DOCUMENT_ALL_CHANGED for the whole batch instead of a LINE_ADDED per line.
        sendDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED);
    }

    public void deleteAllLines() {
        if (document != null) {
            document.getLines().deleteAllLines();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_LINES_DELETED);
        }
    }

    /**
     * The labels print the prices of another price list: every line takes its price there.
     */
    public void changePriceList(PriceList priceList) {
        if (document == null)
            return;
        // The document's own lines, so every line is repriced.
        changePriceListSelectedList(document.getLines(), priceList);
    }

    /**
     * The given lines take their prices in the price list (a product without price there keeps
     * the one it had).
     */
    public void changePriceListSelectedList(DocumentLines lines, PriceList priceList) {
        if (document == null)
            return;
        // The document's price list changes even when only some lines are given, and even when the
        // list is empty, in which case only the list id changes and the event is still sent.
        priceListId = priceList.priceListId;
        document.getHeader().priceListId = priceListId;
        for (DocumentLine line : lines) {
            // Set before the lookup, so a line whose price is not found still takes the new list
            // id.
            line.priceListId = priceListId;
            try {
                Price price = daoPrices.getPrice(priceListId, line.productSizeId);
                if (price != null && price.getPrice() != null)
                    line.setPrice(price.getPrice());
            } catch (Exception ignored) {
                // the line keeps its price
            }
        }
        sendDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED);
    }

    /**
     * The price list as this terminal has it; null when it cannot be read.
     */
    public PriceList getPriceList(int priceListId) {
        // Only reads; the editor's list id is unchanged.
        try {
            return daoPrices.getPriceList(priceListId);
        } catch (Exception e) {
            return null;
        }
    }

    public void selectAllLines() {
        document.getLines().selectAllLines();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED);
    }

    public void unselectAllLines() {
        // Sends no event when nothing was selected.
        if (document != null && document.getLines().isAnyLineSelected()) {
            document.getLines().unSelectAllLines();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED);
        }
    }

    public void deleteSelectedLines() {
        if (document != null) {
            document.getLines().deleteSelectedLines();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_LINES_DELETED);
        }
    }

    /**
     * The price printed on the labels of the selected lines.
     */
    public void setPriceToSelectedLines(BigDecimal price) {
        // Only LINE_MODIFIED events follow; no document-level event is sent.
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            line.setPrice(price);
            if (listener != null)
                listener.onLineChanged(DocumentChangeType.LINE_MODIFIED, line);
        }
    }

    /**
     * How many labels of the selected lines are printed.
     */
    public void setUnitsToSelectedLines(double units) {
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            line.setUnits(units);
            if (listener != null)
                listener.onLineChanged(DocumentChangeType.LINE_MODIFIED, line);
        }
    }

    public boolean productUseSerialNumbers(int productId) {
        try {
            // A failed read counts as not using serial numbers.
            return daoProduct.useSerialNumbers(productId);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean productUseBatches(int productId) {
        try {
            // A failed read counts as not using batches.
            return daoProduct.useBatches(productId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Passes the current document, so the listener always sees the live instance.
     */
    private void sendDocumentChanged(DocumentChangeType type) {
        if (listener != null)
            listener.onDocumentChanged(type, document);
    }
}
