/*
 * Holds one kitchen-screen order, built from a kitchen document by fromKitchenScreenDocument or
 * read back through Simple XML, which writes only the annotated fields. Filtering and the two line
 * checks pass each line and a PosConfiguration to Hsc__ScreenOrderLine, skipping the header lines
 * (product id -10). Identity is the sale id, with null read as "", so equals and hashCode agree.
 * The string getters turn null into "" and the list getters create an empty list when the field is
 * null, so callers never receive null.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;
import icg.tpv.entities.shop.PosConfiguration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Comanda de la pantalla de cocina: the sale it comes from, the table or name it is shown with
 * (description), its lines with a header line before each order number, its comments and the
 * notifications shown on it. Selection, position and notifications only live on the screen.
 */
@Root(strict = false)
public class Hsc__ScreenOrderHeader extends BaseEntity {
    private static final long serialVersionUID = 4431693418398051106L;

    /**
     * Besides naming the source sale, this value is the identity used by equals and hashCode.
     */
    @Element(required = false)
    private String saleId;
    @Element(required = false)
    private String orderId;
    @Element(required = false)
    private String description;
    @Element(required = false)
    public String alias;
    @Element(required = false)
    public int roomId;
    @Element(required = false)
    private int shopId;
    @Element(required = false)
    private Date date;
    @Element(required = false)
    private int coverCount;
    @Element(required = false)
    private int state;
    /**
     * Milliseconds since the epoch; the factory sets it from System.currentTimeMillis.
     */
    @Element(required = false)
    private long orderTicks;
    @Element(required = false)
    private String sellerName;
    @ElementList(required = false)
    private List<String> comments = new ArrayList<>();
    @ElementList(required = false)
    private List<Hsc__ScreenOrderLine> lines = new ArrayList<>();

    /**
     * These three fields have no Simple XML annotation, so they are not written and come back as
     * defaults after a round trip.
     */
    private int position;
    private boolean selected;
    private List<OrderNotification> orderNotificationList = new ArrayList<>();

    public Hsc__ScreenOrderHeader() {
    }

    /**
     * A copy whose lines can be changed without touching the original.
     */
    public Hsc__ScreenOrderHeader(Hsc__ScreenOrderHeader source) {
        // Copies the BaseEntity new and modified flags so the copy is saved the same way as the
        // source.
        setNew(source.isNew());
        setModified(source.isModified());
        saleId = source.saleId;
        orderId = source.orderId;
        description = source.description;
        alias = source.alias;
        roomId = source.roomId;
        shopId = source.shopId;
        // Only the reference is assigned, so the copy and the source share one Date instance.
        date = source.date;
        coverCount = source.coverCount;
        state = source.state;
        orderTicks = source.orderTicks;
        sellerName = source.sellerName;
        // The comments go into a new list, so adding or removing comments on the copy leaves the
        // source's list unchanged.
        comments = new ArrayList<>(source.getComments());
        lines = new ArrayList<>();
        // Each line goes through its copy constructor, which also copies its modifiers one by one,
        // so editing a line of the copy does not change the source.
        for (Hsc__ScreenOrderLine line : source.getLines())
            lines.add(new Hsc__ScreenOrderLine(line));
        position = source.position;
        selected = source.selected;
        // The list is new, but it holds the same OrderNotification objects as the source.
        orderNotificationList = new ArrayList<>(source.getOrderNotificationList());
    }

    /**
     * The order a kitchen document becomes on the screens: one line per kitchen line, in the
     * kitchen situations of its product, pending since now.
     */
    public static Hsc__ScreenOrderHeader fromKitchenScreenDocument(int shopId, int posId, KitchenScreenDocument document) {
        Hsc__ScreenOrderHeader header = new Hsc__ScreenOrderHeader();
        // One timestamp is read and reused, so the header date, the header ticks and every line's
        // order ticks are equal.
        long now = System.currentTimeMillis();
        // A null sale id becomes "", and orderId repeats it, so each line built below carries the
        // sale id as its order id.
        header.saleId = document.saleId == null ? "" : document.saleId.toString();
        header.orderId = header.saleId;
        // The description and the alias both take the document alias.
        header.description = document.getAlias();
        header.alias = document.getAlias();
        header.shopId = shopId;
        header.date = new Date(now);
        header.orderTicks = now;
        if (document.comments != null)
            header.comments = new ArrayList<>(document.comments);
        for (KitchenScreenLine kitchenLine : document.getLines()) {
            Hsc__ScreenOrderLine line = new Hsc__ScreenOrderLine();
            line.setOrderId(header.saleId);
            // A null sale line id becomes "", and line equality compares this value.
            line.setSaleLineId(kitchenLine.saleLineId == null ? "" : kitchenLine.saleLineId.toString());
            line.setNumericLineId(kitchenLine.numericLineId);
            line.setProductId(kitchenLine.productId);
            line.setDescription(kitchenLine.name);
            line.setUnits(kitchenLine.units);
            line.setOrder(kitchenLine.kitchenOrder);
            line.setSituations(kitchenLine.getSituationsString());
            // The seller device is the POS id written as text.
            line.setSellerDevice(String.valueOf(posId));
            // Every new line starts pending with its order ticks set to now; the other state ticks
            // stay 0.
            line.setState(HioScreenOrderLineState.PENDING);
            line.setOrderTicks(now);
            if (kitchenLine.getModifiers() != null)
                for (DocumentLine modifierLine : kitchenLine.getModifiers()) {
                    Hsc__ScreenOrderLineModifier modifier = new Hsc__ScreenOrderLineModifier();
                    // Only the id and the description are copied, so modifierType stays 0 and no
                    // modifier is marked as a comment.
                    modifier.setModifierId(modifierLine.productId);
                    modifier.setDescription(modifierLine.getDescription());
                    line.getModifiers().add(modifier);
                }
            // Each line and the header are flagged new.
            line.setNew(true);
            header.lines.add(line);
            // The room comes from the first kitchen line with a non-zero room: rooms 0, 3, 5 give
            // 3.
            if (header.roomId == 0)
                header.roomId = kitchenLine.roomId;
        }
        header.setNew(true);
        return header;
    }

    /**
     * Drops the lines the screen does not show; headers stay.
     */
    public void filterLines(PosConfiguration configuration) {
        // Works on the live list that getLines returns. Header lines are kept even when every line
        // of their order number is removed.
        getLines().removeIf(line -> !line.isLineHeader() && !line.shouldShow(configuration));
    }

    /**
     * True when some line goes to an own or complementary situation of the screen.
     */
    public boolean hasLinesToApply(PosConfiguration configuration) {
        // Stops at the first line that is own or complementary; with no lines, or only header
        // lines, it returns false.
        for (Hsc__ScreenOrderLine line : getLines())
            if (!line.isLineHeader() && line.evaluateSituations(configuration) != Hsc__ScreenOrderLine.LineType.NONE)
                return true;
        return false;
    }

    /**
     * True when every line, headers aside, is a complementary line of the screen.
     */
    public boolean allLinesComplementary(PosConfiguration configuration) {
        // With no lines, or only header lines, nothing fails the check and the result is true.
        for (Hsc__ScreenOrderLine line : getLines())
            if (!line.isLineHeader() && !line.isComplementaryLine(configuration))
                return false;
        return true;
    }

    /**
     * The order number the comanda is on: the lowest order number of its lines, headers aside;
     * 0 without lines.
     */
    public int getOrder() {
        // -1 marks that no line has been seen yet. Lines with orders 2, 1 and 3 give 1; with only
        // header lines it stays -1, and Math.max turns that into 0.
        int order = -1;
        for (Hsc__ScreenOrderLine line : getLines())
            if (!line.isLineHeader() && (order == -1 || line.getOrder() < order))
                order = line.getOrder();
        return Math.max(order, 0);
    }

    /**
     * Two comandas are the same when they come from the same sale.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof Hsc__ScreenOrderHeader))
            return false;
        // getSaleId reads null as "", so two headers that both lack a sale id are equal.
        return getSaleId().equals(((Hsc__ScreenOrderHeader) other).getSaleId());
    }

    @Override
    public int hashCode() {
        // Hashes the same normalized sale id that equals compares, keeping the two consistent.
        return getSaleId().hashCode();
    }

    public String toAuditString() {
        // For example "Table 4 (S1) 2x Soup [0], 1x Water [1]"; false leaves the header lines out
        // of the list.
        return String.format("%s (%s) %s", getDescription(), getSaleId(),
                Hsc__ScreenOrderLine.linesToAuditString(false, getLines()));
    }

    public String getSaleId() {
        return saleId == null ? "" : saleId;
    }

    public void setSaleId(String value) {
        saleId = value;
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    public void setOrderId(String value) {
        orderId = value;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int value) {
        shopId = value;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date value) {
        date = value;
    }

    public int getCoverCount() {
        return coverCount;
    }

    public void setCoverCount(int value) {
        coverCount = value;
    }

    public int getState() {
        return state;
    }

    public void setState(int value) {
        state = value;
    }

    public long getOrderTicks() {
        return orderTicks;
    }

    public void setOrderTicks(long value) {
        orderTicks = value;
    }

    public String getSellerName() {
        return sellerName == null ? "" : sellerName;
    }

    public void setSellerName(String value) {
        sellerName = value;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        position = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    /**
     * Creates the list when it is null, for instance after setComments(null), so callers can add
     * comments directly.
     */
    public List<String> getComments() {
        if (comments == null)
            comments = new ArrayList<>();
        return comments;
    }

    public void setComments(List<String> value) {
        comments = value;
    }

    /**
     * There is no setter; callers change the lines through this returned list.
     */
    public List<Hsc__ScreenOrderLine> getLines() {
        if (lines == null)
            lines = new ArrayList<>();
        return lines;
    }

    public List<OrderNotification> getOrderNotificationList() {
        if (orderNotificationList == null)
            orderNotificationList = new ArrayList<>();
        return orderNotificationList;
    }
}
