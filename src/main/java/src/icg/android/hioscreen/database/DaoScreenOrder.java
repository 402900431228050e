package src.icg.android.hioscreen.database;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.DaoBase;
import icg.android.database.services.sale.DaoSale;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reads and writes whole kitchen screen orders: the header, its lines and their modifiers, and the
 * comments of the sale (kept with the document comments).
 */
public class DaoScreenOrder extends DaoBase {

    private final IConfiguration configuration;
    private final DaoScreenOrderHeader daoHeader;
    private final DaoScreenOrderLine daoLine;
    private final DaoSale daoSale;

    @Inject
    public DaoScreenOrder(IConfiguration configuration, DaoScreenOrderHeader daoHeader, DaoScreenOrderLine daoLine, DaoSale daoSale) {
        this.configuration = configuration;
        this.daoHeader = daoHeader;
        this.daoLine = daoLine;
        this.daoSale = daoSale;
    }

    /**
     * The stored orders the filter selects, each with the lines it selects, by screen position.
     */
    public List<Hsc__ScreenOrderHeader> loadScreenOrders(KDSOrdersFilter filter) throws ConnectionException {
        if (filter == null)
            filter = KDSOrdersFilter.getDefault().hiddenStates();
        List<Object> headerParameters = new ArrayList<>();
        String headerCondition = filter.getHeaderCondition(headerParameters);
        List<Hsc__ScreenOrderHeader> orders = daoHeader.loadHeaders(headerCondition, headerParameters);
        if (orders.isEmpty())
            return orders;

        List<Object> parameters = new ArrayList<>(headerParameters);
        String lineCondition = filter.getLineCondition(parameters);
        Map<String, List<Hsc__ScreenOrderLine>> linesBySale = new HashMap<>();
        for (Hsc__ScreenOrderLine line : daoLine.loadLines(headerCondition, headerParameters, lineCondition, parameters))
            linesBySale.computeIfAbsent(line.getOrderId().toLowerCase(), id -> new ArrayList<>()).add(line);

        List<String> saleIds = new ArrayList<>();
        List<Hsc__ScreenOrderHeader> result = new ArrayList<>();
        for (Hsc__ScreenOrderHeader order : orders) {
            List<Hsc__ScreenOrderLine> lines = linesBySale.get(order.getSaleId().toLowerCase());
            if (lines != null)
                order.getLines().addAll(lines);
            if (order.getLines().isEmpty() && !filter.isAllowEmpty())
                continue;
            result.add(order);
            saleIds.add(order.getSaleId());
        }

        HashMap<String, List<String>> comments = daoSale.getDocumentCommentsBySaleIds(saleIds);
        for (Hsc__ScreenOrderHeader order : result) {
            List<String> orderComments = comments.get(order.getSaleId());
            if (orderComments != null)
                order.setComments(orderComments);
        }
        return result;
    }

    /**
     * The stored order of the sale with the lines the filter selects, or with all its lines when
     * the filter is null; null when it is not stored, or has no selected line and the filter
     * does not allow empty orders.
     */
    public Hsc__ScreenOrderHeader loadScreenOrder(String saleId, KDSOrdersFilter filter) throws ConnectionException {
        if (saleId == null)
            return null;
        KDSOrdersFilter saleFilter = filter == null ? KDSOrdersFilter.getDefault().hiddenStates() : filter;
        List<Hsc__ScreenOrderHeader> orders = loadScreenOrders(saleFilter.saleId(saleId));
        for (Hsc__ScreenOrderHeader order : orders) {
            if (order.getSaleId().equalsIgnoreCase(saleId))
                return order;
        }
        return null;
    }

    /**
     * Writes the order header and every line it carries.
     */
    public void upsert(Hsc__ScreenOrderHeader order) throws ConnectionException {
        int shopId = configuration.getShop() != null ? configuration.getShop().shopId : 0;
        int posId = configuration.getPos() != null ? configuration.getPos().posId : 0;
        getConnection().transactionOpen();
        try {
            daoHeader.upsert(order, shopId, posId);
            daoLine.upsert(order.getSaleId(), order.getLines(), shopId);
            getConnection().transactionCommit();
        } catch (ConnectionException | RuntimeException e) {
            getConnection().transactionRollback();
            throw e;
        }
    }

    public void delete(Hsc__ScreenOrderHeader order) throws ConnectionException {
        daoHeader.delete(order.getSaleId());
    }

    public void sendOrders(String saleId, int orderNumber, long time) throws ConnectionException {
        sendOrders(saleId, orderNumber, time, new ArrayList<>());
    }

    /**
     * Fires kitchen order orderNumber of the sale: its pending lines, except the listed ones
     * (already written by the screen), go to prepare. A time of -1 means the screen changed
     * nothing, and the order keeps its time.
     */
    public void sendOrders(String saleId, int orderNumber, long time, List<String> exceptLineIds) throws ConnectionException {
        long now = time > 0 ? time : System.currentTimeMillis();
        getConnection().transactionOpen();
        try {
            daoLine.sendPendingLines(saleId, orderNumber, now, exceptLineIds);
            if (time > 0)
                daoHeader.updateOrderTicks(saleId, time);
            getConnection().transactionCommit();
        } catch (ConnectionException | RuntimeException e) {
            getConnection().transactionRollback();
            throw e;
        }
    }

    /**
     * Replaces the comments of the sale; a failure is audited by the sale DAO.
     */
    public void saveDocumentTextComments(String saleId, List<String> comments) {
        List<Comment> documentComments = new ArrayList<>();
        if (comments != null) {
            for (String text : comments) {
                Comment comment = new Comment();
                comment.description = text;
                documentComments.add(comment);
            }
        }
        daoSale.saveDocumentComments(saleId, documentComments);
    }
}
