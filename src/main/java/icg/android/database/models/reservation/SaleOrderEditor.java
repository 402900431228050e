/*
 * Builds a new ticket for this terminal from a sale order and saves a sale after recalculating it.
 * The new ticket copies only the commercial context of the order (currency, price list, service
 * type, customer), while ids, shop, terminal, date and time come from the configuration and the
 * clock. Saving runs every line through the line calculator, then the whole document through the
 * totals calculator, and only then hands the sale to the sale data access object.
 */
package icg.android.database.models.reservation;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DateUtils;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Edits the sale orders: their lines, discounts and totals, numbered by their document type.
 */
public class SaleOrderEditor {

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final DaoDocumentType daoDocumentType;
    private final DaoDiscountReasons daoDiscountReasons;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;
    private final DocumentLineGrouper documentLineGrouper;

    @Inject
    public SaleOrderEditor(IConfiguration configuration, DaoSale daoSale, DaoDocumentType daoDocumentType, DaoDiscountReasons daoDiscountReasons, TotalsCalculator totalsCalculator, LineCalculator lineCalculator, DocumentLineGrouper documentLineGrouper) {
        this.configuration = configuration;
        this.daoSale = daoSale;
        this.daoDocumentType = daoDocumentType;
        this.daoDiscountReasons = daoDiscountReasons;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
        this.documentLineGrouper = documentLineGrouper;
    }

    /**
     * A new, empty sale (a ticket) of this terminal for the customer of the order, in its price
     * list and currency.
     */
    public Document newSaleForOrder(Document order) {
        Document sale = new Document();
        sale.setNew(true);
        sale.setDocumentKind(1);
        DocumentHeader header = sale.getHeader();
        DocumentHeader orderHeader = order.getHeader();
        // A fresh random UUID identifies the sale, while numericId comes from the configuration's
        // next numeric id; two calls give two sales with different ids.
        header.setDocumentId(UUID.randomUUID());
        header.numericId = configuration.getNextNumericId();
        header.documentTypeId = 1;
        // Shop and terminal come from this terminal's configuration, not from the order; posId and
        // originPosId are both this terminal, since the order's own terminal is not copied.
        header.shopId = configuration.getShop().shopId;
        header.posId = configuration.getPos().posId;
        header.originPosId = configuration.getPos().posId;
        // Date and time are taken now, each separately; the order's own date is not carried over.
        header.setDate(DateUtils.getCurrentDate());
        header.setTime(DateUtils.getCurrentTime());
        // From here on the order supplies the rest: currency, price list, service type, and the
        // customer as both its id and its object.
        header.setCurrency(orderHeader.getCurrency());
        header.priceListId = orderHeader.priceListId;
        header.serviceTypeId = orderHeader.serviceTypeId;
        header.customerId = orderHeader.customerId;
        header.setCustomer(orderHeader.getCustomer());
        header.setModified(true);
        return sale;
    }

    /**
     * Calculates the lines and totals of the sale and saves it.
     */
    public void saveSale(Document sale) throws ConnectionException {
        // Order matters: every line is calculated first, so the totals calculated next are built
        // from the lines as just calculated.
        for (DocumentLine line : sale.getLines())
            lineCalculator.calculateLine(sale, line);
        totalsCalculator.calculateDocument(sale);
        // A ConnectionException from saveSale propagates to the caller, with lines and totals
        // already recalculated in memory.
        sale.setModified(true);
        daoSale.saveSale(sale);
    }
}
