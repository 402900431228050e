package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Joins the lines of a document that sell the same thing the same way into one line with all
 * their units: same product size and description, price, discount, taxes, seller, service type,
 * warehouse and kitchen order, and none of them a menu, a comment, a return, a gift, sold by
 * weight or carrying serial numbers or batches. Lines with modifiers join only when asked and
 * their modifiers are the same.
 */
public class DocumentLineGrouper {

    private final DaoSale daoSale;
    private final SaleEditor saleEditor;
    private final LineCalculator lineCalculator;
    private final IConfiguration configuration;
    private OnExceptionListener listener;

    /**
     * daoSale and saleEditor may be null when only the document in memory is grouped (for
     * printing).
     */
    public DocumentLineGrouper(DaoSale daoSale, SaleEditor saleEditor, LineCalculator lineCalculator, IConfiguration configuration) {
        this.daoSale = daoSale;
        this.saleEditor = saleEditor;
        this.lineCalculator = lineCalculator;
        this.configuration = configuration;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    public void groupLines(Document document) {
        groupLines(document, false, false, false);
    }

    public void groupLines(Document document, boolean recalculateDocument, boolean inMemoryOnly) {
        groupLines(document, recalculateDocument, inMemoryOnly, false);
    }

    /**
     * recalculateDocument has the sale editor work the document out again afterwards (linked
     * taxes and totals); inMemoryOnly leaves the database as it is, otherwise the grouped sale is
     * saved; groupLinesWithModifiers also joins lines whose modifiers are the same.
     */
    public void groupLines(Document document, boolean recalculateDocument, boolean inMemoryOnly, boolean groupLinesWithModifiers) {
        try {
            List<DocumentLine> lines = new ArrayList<>(document.getLines());
            boolean grouped = false;
            for (int i = 0; i < lines.size(); i++) {
                DocumentLine target = lines.get(i);
                if (!isGroupable(target, groupLinesWithModifiers)) continue;
                boolean joined = false;
                for (int j = i + 1; j < lines.size(); j++) {
                    DocumentLine line = lines.get(j);
                    if (!isGroupable(line, groupLinesWithModifiers) || !sameSale(target, line)) continue;
                    target.setUnits(target.getUnits() + line.getUnits());
                    document.getLines().deleteLine(line);
                    lines.remove(j--);
                    joined = true;
                }
                if (joined) {
                    grouped = true;
                    lineCalculator.calculateLine(document, target);
                    target.setModified(true);
                }
            }
            if (!grouped) return;
            document.setModified(true);
            if (recalculateDocument && saleEditor != null) saleEditor.calculateDocument();
            if (!inMemoryOnly && daoSale != null) daoSale.saveSale(document);
        } catch (Exception e) {
            if (listener != null) listener.onException(e);
        }
    }

    private static boolean isGroupable(DocumentLine line, boolean withModifiers) {
        return !line.isMenu && !line.isComment() && !line.isReturned() && !line.isGift && !line.isProductByWeight
                && line.getLineSerialNumbers().isEmpty() && !line.useBatches()
                && (withModifiers || !line.hasModifiers());
    }

    private static boolean sameSale(DocumentLine a, DocumentLine b) {
        return a.productSizeId == b.productSizeId && a.productId == b.productId
                && Objects.equals(a.getDescription(), b.getDescription())
                && samePrice(a.getPrice(), b.getPrice())
                && a.discount == b.discount && a.isDiscountByAmount == b.isDiscountByAmount && a.discountReasonId == b.discountReasonId
                && a.sellerId == b.sellerId && a.serviceTypeId == b.serviceTypeId && a.warehouseId == b.warehouseId
                && a.kitchenOrder == b.kitchenOrder && a.measuringFormatId == b.measuringFormatId
                && sameTaxes(a, b) && sameModifiers(a, b);
    }

    private static boolean samePrice(BigDecimal a, BigDecimal b) {
        if (a == null || b == null) return a == b;
        return a.compareTo(b) == 0;
    }

    private static boolean sameTaxes(DocumentLine a, DocumentLine b) {
        if (a.getTaxes().size() != b.getTaxes().size()) return false;
        for (int i = 0; i < a.getTaxes().size(); i++) {
            DocumentLineTax ta = a.getTaxes().get(i);
            DocumentLineTax tb = b.getTaxes().get(i);
            if (ta.taxId != tb.taxId || ta.percentage != tb.percentage) return false;
        }
        return true;
    }

    private static boolean sameModifiers(DocumentLine a, DocumentLine b) {
        if (a.getModifiers().size() != b.getModifiers().size()) return false;
        for (int i = 0; i < a.getModifiers().size(); i++) {
            DocumentLine ma = a.getModifiers().get(i);
            DocumentLine mb = b.getModifiers().get(i);
            if (ma.productSizeId != mb.productSizeId || ma.getUnits() != mb.getUnits() || !samePrice(ma.getPrice(), mb.getPrice()))
                return false;
        }
        return true;
    }
}
