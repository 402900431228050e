package icg.android.database.models.orderTicket;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.orderTicket.DaoOrderTicket;
import icg.android.database.services.sale.DaoSale;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.document.OrderTicketLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The order tickets of the sales at a table: the numbered kitchen orders some countries require
 * each time a table orders. An order ticket holds what was added to a sale since its last order
 * ticket: the units of each line are taken when the sale is loaded (initialize) and after each
 * order ticket, and the next order ticket holds the units added since. Order tickets are numbered
 * in the serie this terminal has for them (document type 22) and stored in OrderTicket.
 *
 * While the order tickets are printed, the editor also keeps what the sale was going to do next
 * (the action after the order tickets, the alias of a sale put on hold, the change of a cash
 * total), so it can be done once they are printed.
 */
public class OrderTicketEditor {

    public static final int ORDER_TICKET_DOCUMENT_TYPE = 22;

    /**
     * True when the order tickets are printed by a device that says when it is done (a fiscal
     * printer); the action after the order tickets then waits for it.
     */
    public boolean canPrintOrderTickets = false;

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final DaoOrderTicket daoOrderTicket;
    private final DaoDocumentType daoDocumentType;
    private final LineCalculator lineCalculator;

    /** Units already in order tickets, by sale and line number. */
    private final Map<UUID, Map<Integer, Double>> orderedUnits = new HashMap<>();
    private List<OrderTicket> orderTickets = new ArrayList<>();
    private String alias = "";
    private BigDecimal amount = BigDecimal.ZERO;
    private int actionAfterOrderTicket;

    @Inject
    public OrderTicketEditor(IConfiguration configuration, DaoSale daoSale, DaoOrderTicket daoOrderTicket, DaoCashType daoCashType,
                             DaoDocumentType daoDocumentType, LineCalculator lineCalculator) {
        this.configuration = configuration;
        this.daoSale = daoSale;
        this.daoOrderTicket = daoOrderTicket;
        this.daoDocumentType = daoDocumentType;
        this.lineCalculator = lineCalculator;
    }

    /**
     * Takes the units the sale has in the database as already ordered, and forgets the order
     * tickets generated before.
     */
    public void initialize(UUID documentId) {
        orderedUnits.clear();
        orderTickets = new ArrayList<>();
        orderedUnits.put(documentId, loadStoredUnits(documentId));
    }

    /**
     * One order ticket for each sale with units added since its last order ticket, as a document
     * of kind and type 22 holding those units, numbered and stored. None when the terminal has no
     * serie for order tickets or the serie cannot be numbered. The order tickets generated are
     * those getOrderTickets gives afterwards.
     */
    public List<Document> generateOrderTickets(List<Document> documents, boolean finalizingReservation) {
        List<Document> result = new ArrayList<>();
        List<OrderTicket> generated = new ArrayList<>();
        try {
            DocumentType documentType = daoDocumentType.getDocumentType(ORDER_TICKET_DOCUMENT_TYPE, configuration.getPos().posId);
            if (documentType == null || documentType.serie == null || documentType.serie.isEmpty()) {
                orderTickets = generated;
                return result;
            }
            for (Document document : documents) {
                UUID documentId = document.getHeader().getDocumentId();
                Map<Integer, Double> ordered = orderedUnits.get(documentId);
                if (ordered == null) {
                    ordered = loadStoredUnits(documentId);
                    orderedUnits.put(documentId, ordered);
                }

                Document ticketDocument = buildTicketDocument(document, ordered);
                if (ticketDocument.getLines().isEmpty())
                    continue;

                boolean isFirst = daoOrderTicket.getOrderTicketsFromDocument(documentId).isEmpty();
                int number = daoDocumentType.getNextNumber(documentType.serie, documentType.minNumber);
                daoDocumentType.updateInsertSerieCounters(ORDER_TICKET_DOCUMENT_TYPE, documentType.serie, number);
                ticketDocument.getHeader().setSerie(documentType.serie);
                ticketDocument.getHeader().number = number;

                OrderTicket orderTicket = buildOrderTicket(ticketDocument, documentId, isFirst);
                daoOrderTicket.saveOrderTicket(orderTicket);

                for (DocumentLine line : document.getLines())
                    ordered.put(line.lineNumber, line.getUnits());
                generated.add(orderTicket);
                result.add(ticketDocument);
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
        orderTickets = generated;
        return result;
    }

    private Document buildTicketDocument(Document document, Map<Integer, Double> ordered) {
        Date now = new Date();
        DocumentHeader header = new DocumentHeader();
        header.assign(document.getHeader());
        header.setDocumentId(UUID.randomUUID());
        header.documentTypeId = ORDER_TICKET_DOCUMENT_TYPE;
        header.setDate(now);
        header.setTime(now);

        Document ticketDocument = new Document();
        ticketDocument.setHeader(header);
        ticketDocument.setDocumentKind(ORDER_TICKET_DOCUMENT_TYPE);

        DocumentLines lines = new DocumentLines();
        for (DocumentLine line : document.getLines()) {
            Double units = ordered.get(line.lineNumber);
            double newUnits = line.getUnits() - (units == null ? 0 : units);
            if (newUnits <= 0)
                continue;
            DocumentLine ticketLine = new DocumentLine(line);
            ticketLine.setUnits(newUnits);
            lineCalculator.calculateLine(ticketDocument, ticketLine);
            lines.add(ticketLine);
        }
        ticketDocument.setLines(lines);
        return ticketDocument;
    }

    private OrderTicket buildOrderTicket(Document ticketDocument, UUID documentId, boolean isFirst) {
        DocumentHeader header = ticketDocument.getHeader();
        OrderTicket orderTicket = new OrderTicket();
        orderTicket.orderTicketId = header.getDocumentId();
        orderTicket.saleId = documentId;
        orderTicket.shopId = header.shopId;
        orderTicket.posId = configuration.getPos().posId;
        orderTicket.serie = header.getSerie();
        orderTicket.number = header.number;
        orderTicket.roomId = header.roomId;
        orderTicket.tableId = header.tableId;
        orderTicket.tableNumber = header.barNumber;
        orderTicket.serviceTypeId = header.serviceTypeId;
        orderTicket.isFirstOrderTicket = isFirst;
        orderTicket.shouldPrint = true;
        orderTicket.setDate(header.getDate());
        orderTicket.setTime(header.getTime());
        orderTicket.setSeller(header.seller);
        for (DocumentLine line : ticketDocument.getLines()) {
            OrderTicketLine ticketLine = new OrderTicketLine();
            ticketLine.lineNumber = line.lineNumber;
            ticketLine.productId = line.productId;
            ticketLine.units = line.getUnits();
            ticketLine.discount = line.discount;
            ticketLine.discountReasonId = line.discountReasonId;
            orderTicket.getLines().add(ticketLine);
        }
        return orderTicket;
    }

    /**
     * The units of each line of the sale as stored; none when it is not stored or cannot be read.
     */
    private Map<Integer, Double> loadStoredUnits(UUID documentId) {
        Map<Integer, Double> units = new HashMap<>();
        try {
            Document stored = daoSale.getSaleForOrderTicket(documentId);
            if (stored != null) {
                for (DocumentLine line : stored.getLines())
                    units.put(line.lineNumber, line.getUnits());
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
        return units;
    }

    /**
     * The order tickets the last generateOrderTickets generated.
     */
    public List<OrderTicket> getOrderTickets() {
        return orderTickets;
    }

    /**
     * The stored order tickets of the sale; none when they cannot be read.
     */
    public List<OrderTicket> getOrderTicketsFromDocument(UUID documentId) {
        try {
            return daoOrderTicket.getOrderTicketsFromDocument(documentId);
        } catch (ConnectionException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * True when a stored order ticket of the sale has no control code yet.
     */
    public boolean hasOrderTicketsWithoutControlCode(UUID documentId) {
        for (OrderTicket orderTicket : getOrderTicketsFromDocument(documentId)) {
            if (orderTicket.controlCode == null || orderTicket.controlCode.isEmpty())
                return true;
        }
        return false;
    }

    /**
     * The stored order ticket; null when there is none or it cannot be read.
     */
    public OrderTicket loadOrderticket(UUID orderTicketId) {
        try {
            return daoOrderTicket.getOrderTicket(orderTicketId);
        } catch (ConnectionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the order tickets as the fiscal module gave them back (serie, number, control code)
     * for the sale.
     */
    public void updateFromAPI(List<OrderTicket> orderTicketList, UUID documentId) {
        try {
            for (OrderTicket orderTicket : orderTicketList) {
                if (orderTicket.saleId == null)
                    orderTicket.saleId = documentId;
                daoOrderTicket.saveOrderTicket(orderTicket);
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the numbers of the order tickets of the sale in its data (field 7500000).
     */
    public void saveOrderTicketNumbers(UUID documentId, String orderTicketNumbers) {
        try {
            daoSale.saveSaleData(documentId, 7500000, orderTicketNumbers);
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getActionAfterOrderTicket() {
        return actionAfterOrderTicket;
    }

    public void setActionAfterOrderTicket(int actionAfterOrderTicket) {
        this.actionAfterOrderTicket = actionAfterOrderTicket;
    }
}
