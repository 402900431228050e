package icg.android.database.models.orderReceive;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.cost.CostLoader;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.utilities.DateUtils;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Edits the purchase orders received, with their costs, taxes and totals: the lines of an order
 * still to be received move, whole or by units, into a new purchase of the order's provider,
 * which is saved and totalized on this terminal. Each purchase line keeps the order and the order
 * line it comes from.
 */
public class PurchaseOrderEditor {

    private static final int PURCHASE = 5;
    private static final int PURCHASE_KIND = 3;

    private final IConfiguration configuration;
    private final CostLoader costLoader;
    private final DaoPurchase daoPurchase;
    private final DaoProduct daoProduct;
    private final DaoTax daoTax;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;
    private final DocumentTypeLoader documentTypeLoader;

    private Document order;
    private Document purchase;

    @Inject
    public PurchaseOrderEditor(IConfiguration configuration, CostLoader costLoader, DaoPurchase daoPurchase, DaoProduct daoProduct, DaoTax daoTax, TotalsCalculator totalsCalculator, LineCalculator lineCalculator, DocumentTypeLoader documentTypeLoader) {
        this.configuration = configuration;
        this.costLoader = costLoader;
        this.daoPurchase = daoPurchase;
        this.daoProduct = daoProduct;
        this.daoTax = daoTax;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
        this.documentTypeLoader = documentTypeLoader;
    }

    /** The order with the units of its lines still to be received. */
    public Document getOrder() {
        return order;
    }

    public Document getPurchase() {
        return purchase;
    }

    /**
     * Keeps the lines of the order with units still to be received (the units ordered less those
     * received), and starts a purchase with no lines for the order's provider, warehouse, price
     * list and currency, made by the seller.
     */
    public void newPurchase(Document order, int sellerId) throws ConnectionException {
        this.order = order;
        daoPurchase.assignCurrency(order);
        DocumentLines pendingLines = new DocumentLines();
        for (DocumentLine line : order.getLines()) {
            line.setUnits(line.getUnits() - line.receivedUnits);
            if (line.getUnits() > 0)
                pendingLines.add(line);
        }
        order.setLines(pendingLines);
        calculate(order);

        purchase = new Document();
        purchase.setNew(true);
        purchase.setDocumentKind(PURCHASE_KIND);
        DocumentHeader header = purchase.getHeader();
        header.setDocumentId(UUID.randomUUID());
        header.documentTypeId = PURCHASE;
        header.shopId = configuration.getShop().shopId;
        header.posId = configuration.getPos().posId;
        header.setDate(DateUtils.getCurrentDate());
        header.setTime(DateUtils.getCurrentTime());
        header.setCurrency(order.getHeader().getCurrency());
        header.cashierId = sellerId;
        header.providerId = order.getHeader().providerId;
        header.provider = order.getHeader().provider;
        header.wareHouseId = order.getHeader().wareHouseId;
        header.priceListId = order.getHeader().priceListId;
        header.isTaxIncluded = order.getHeader().isTaxIncluded;
    }

    /**
     * Moves units of the line with the number from one document (the order or the purchase) to
     * the other, at most those the line has: they join the line of the other document that comes
     * from the same order line, or a new one; a line left without units goes.
     */
    public void moveUnits(Document from, Document to, int lineNumber, double units) {
        DocumentLine line = from.getLines().getLineByNumber(lineNumber);
        if (line == null)
            return;
        units = Math.min(units, line.getUnits());
        int orderLineNumber = getOrderLineNumber(from, line);
        DocumentLine target = null;
        for (DocumentLine toLine : to.getLines())
            if (getOrderLineNumber(to, toLine) == orderLineNumber)
                target = toLine;
        if (target == null) {
            target = new DocumentLine(line);
            target.setNewLineId();
            target.setNew(true);
            target.setDocumentId(to.getHeader().getDocumentId());
            target.setUnits(0);
            target.orderId = order.getHeader().getDocumentId();
            target.orderLineNumber = orderLineNumber;
            target.setLineNumber(to == order ? orderLineNumber : to.getLines().getMaxLineNumber() + 1);
            to.getLines().add(target);
        }
        target.setUnits(target.getUnits() + units);
        line.setUnits(line.getUnits() - units);
        if (line.getUnits() <= 0)
            from.getLines().remove(line);
        calculate(from);
        calculate(to);
    }

    /**
     * Numbers the purchase with the serie of this terminal, keeps it and totalizes it. Throws when
     * the terminal has no purchase serie or the database fails.
     */
    public void savePurchase() throws Exception {
        DocumentType documentType = documentTypeLoader.getDocumentType(PURCHASE);
        if (documentType == null || documentType.serie == null || documentType.serie.isEmpty())
            throw new Exception(MsgCloud.getMessage("MustAssignPurchaseSerie"));
        DocumentHeader header = purchase.getHeader();
        header.setSerie(documentType.serie);
        header.number = documentTypeLoader.getNextDocumentNumber(documentType.serie);
        header.setDate(DateUtils.getCurrentDate());
        header.setTime(DateUtils.getCurrentTime());
        totalsCalculator.getAuxiliarTaxesFields(purchase.getTaxes(), daoTax);
        daoPurchase.savePurchase(purchase);
        daoPurchase.totalizePurchase(header);
    }

    /** The number of the order line the line of the document is, or comes from. */
    private int getOrderLineNumber(Document document, DocumentLine line) {
        return document == order ? line.lineNumber : line.orderLineNumber;
    }

    private void calculate(Document document) {
        for (DocumentLine line : document.getLines())
            lineCalculator.calculateLine(document, line);
        totalsCalculator.calculateDocument(document);
    }
}
