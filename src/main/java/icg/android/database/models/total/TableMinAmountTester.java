package icg.android.database.models.total;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.user.User;
import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductTax;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Tables with a minimum consumption (header.minAmount): when what the table consumed, counting
 * the consumable categories set for the minimum, does not reach it, the difference is charged
 * with the table service product (product type 6) until the sale is closed or printed.
 */
public class TableMinAmountTester {

    private final IConfiguration configuration;
    private final User user;
    private final DaoProduct daoProduct;
    private final TotalsCalculator totalsCalculator;
    private final GlobalAuditManager globalAuditManager;
    private final LineCalculator lineCalculator;

    @Inject
    public TableMinAmountTester(IConfiguration configuration, User user, DaoProduct daoProduct, TotalsCalculator totalsCalculator,
                                GlobalAuditManager globalAuditManager, LineCalculator lineCalculator) {
        this.configuration = configuration;
        this.user = user;
        this.daoProduct = daoProduct;
        this.totalsCalculator = totalsCalculator;
        this.globalAuditManager = globalAuditManager;
        this.lineCalculator = lineCalculator;
    }

    /**
     * Whether the table has a minimum, the sale has no table service line yet and its
     * consumption is below the minimum.
     */
    public boolean mustAddTableServiceProduct(Document document) {
        if (document == null || document.getHeader().getMinAmount().compareTo(BigDecimal.ZERO) <= 0)
            return false;
        try {
            Product tableService = daoProduct.getTableServiceProduct();
            if (tableService == null)
                return false;
            for (DocumentLine line : document.getLines())
                if (line.productId == tableService.productId)
                    return false;
        } catch (Exception e) {
            return false;
        }
        return getConsumedAmount(document).compareTo(document.getHeader().getMinAmount()) < 0;
    }

    /**
     * Adds, on the calling thread, a line of the table service product for what is missing to
     * reach the minimum, and totals the sale again.
     */
    public void addTableServiceProductSynch(Document document) {
        try {
            Product tableService = daoProduct.getTableServiceProduct();
            if (tableService == null)
                return;
            BigDecimal missingAmount = document.getHeader().getMinAmount().subtract(getConsumedAmount(document));
            if (missingAmount.compareTo(BigDecimal.ZERO) <= 0)
                return;

            DocumentLine line = new DocumentLine();
            line.setNew(true);
            line.setDocumentId(document.getHeader().getDocumentId());
            line.lineNumber = document.getLines().getMaxLineNumber() + 1;
            line.setNewLineId();
            line.productId = tableService.productId;
            line.productSizeId = daoProduct.getFirstProductSizeId(tableService.productId);
            line.setProductName(tableService.getName());
            line.sellerId = user.getSellerId();
            line.setUnits(1);
            line.setPrice(missingAmount);
            line.setDefaultPrice(missingAmount);
            for (ProductTax productTax : tableService.getSaleTax()) {
                DocumentLineTax tax = new DocumentLineTax();
                tax.setNew(true);
                tax.setDocumentId(line.getDocumentId());
                tax.lineNumber = line.lineNumber;
                tax.taxId = productTax.taxId;
                tax.percentage = productTax.percentage;
                line.getTaxes().add(tax);
            }
            lineCalculator.calculateLine(document, line);
            document.getLines().add(line);
            totalsCalculator.calculateDocument(document);
            globalAuditManager.audit("TABLE MINIMUM - SERVICE ADDED", "Amount: " + missingAmount, document);
        } catch (Exception e) {
            globalAuditManager.audit("TABLE MINIMUM - ERROR", e.getMessage(), document);
        }
    }

    /**
     * Takes the table service lines out of the sale and totals it again; false when it had none.
     */
    public boolean removeTableServiceProduct(Document document) {
        if (document == null)
            return false;
        try {
            Product tableService = daoProduct.getTableServiceProduct();
            if (tableService == null)
                return false;
            boolean removed = false;
            Iterator<DocumentLine> iterator = document.getLines().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().productId == tableService.productId) {
                    iterator.remove();
                    removed = true;
                }
            }
            if (removed)
                totalsCalculator.calculateDocument(document);
            return removed;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * What the lines of the categories counted for the minimum amount to.
     */
    private BigDecimal getConsumedAmount(Document document) {
        List<Integer> categories = configuration.getPosTypeConfiguration().categoriesForTableMinimum;
        BigDecimal consumed = BigDecimal.ZERO;
        for (DocumentLine line : document.getLines())
            if (line.isLineIncludedInTableMinimum(categories))
                consumed = consumed.add(line.getNetAmount());
        return consumed;
    }
}
