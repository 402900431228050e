package icg.android.hioScreen.classes;

import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What one edition of the kitchen screen orders changed: the order it touched (or the order it
 * brought onto the screen), the lines modified and deleted, and whether the order left the screen.
 * The added and removed order lists are filled by the merge of two screens' orders. Lines are
 * kept in insertion order and compared by sale line id, so a line inserted again replaces the
 * earlier copy.
 */
public class OrderEditionResult {
    private Hsc__ScreenOrderHeader modifiedOrder;
    private Hsc__ScreenOrderHeader newOrder;
    private final Set<Hsc__ScreenOrderLine> modifiedOrderLines = new LinkedHashSet<>();
    private final Set<Hsc__ScreenOrderLine> deletedOrderLines = new LinkedHashSet<>();
    private final List<Hsc__ScreenOrderHeader> addedOrders = new ArrayList<>();
    private final List<Hsc__ScreenOrderHeader> removedOrders = new ArrayList<>();
    private boolean orderRemoved;

    public Hsc__ScreenOrderHeader getModifiedOrder() {
        return modifiedOrder;
    }

    public void setModifiedOrder(Hsc__ScreenOrderHeader modifiedOrder) {
        this.modifiedOrder = modifiedOrder;
    }

    public Hsc__ScreenOrderHeader getNewOrder() {
        return newOrder;
    }

    public void setNewOrder(Hsc__ScreenOrderHeader newOrder) {
        this.newOrder = newOrder;
    }

    public Set<Hsc__ScreenOrderLine> getModifiedOrderLines() {
        return modifiedOrderLines;
    }

    public Set<Hsc__ScreenOrderLine> getDeletedOrderLines() {
        return deletedOrderLines;
    }

    public List<Hsc__ScreenOrderHeader> getAddedOrders() {
        return addedOrders;
    }

    public List<Hsc__ScreenOrderHeader> getRemovedOrders() {
        return removedOrders;
    }

    public boolean isOrderRemoved() {
        return orderRemoved;
    }

    public void setOrderRemoved(boolean orderRemoved) {
        this.orderRemoved = orderRemoved;
    }

    /**
     * The sale the edition belongs to: the touched order, else the new one, else the order of the
     * first changed line; empty when the edition carries none of them.
     */
    public String getOrderUUID() {
        if (modifiedOrder != null)
            return modifiedOrder.getSaleId();
        if (newOrder != null)
            return newOrder.getSaleId();
        for (Hsc__ScreenOrderLine line : modifiedOrderLines)
            return line.getOrderId();
        for (Hsc__ScreenOrderLine line : deletedOrderLines)
            return line.getOrderId();
        return "";
    }

    /**
     * A modified line replaces an equal one already recorded, so the result holds its latest copy.
     */
    public void insertModifiedLine(Hsc__ScreenOrderLine line) {
        if (line == null)
            return;
        modifiedOrderLines.remove(line);
        modifiedOrderLines.add(line);
    }

    public void addModifiedOrderLines(Set<Hsc__ScreenOrderLine> lines) {
        if (lines == null)
            return;
        for (Hsc__ScreenOrderLine line : lines)
            insertModifiedLine(line);
    }

    public void insertDeletedLine(Hsc__ScreenOrderLine... lines) {
        if (lines == null)
            return;
        for (Hsc__ScreenOrderLine line : lines) {
            if (line == null)
                continue;
            deletedOrderLines.remove(line);
            deletedOrderLines.add(line);
        }
    }

    /**
     * Takes in another edition: its lines and orders are added, its orders replace these when set,
     * and a removed order stays removed.
     */
    public void addChanges(OrderEditionResult other) {
        if (other == null)
            return;
        if (other.modifiedOrder != null)
            modifiedOrder = other.modifiedOrder;
        if (other.newOrder != null)
            newOrder = other.newOrder;
        addModifiedOrderLines(other.modifiedOrderLines);
        insertDeletedLine(other.deletedOrderLines.toArray(new Hsc__ScreenOrderLine[0]));
        addedOrders.addAll(other.addedOrders);
        removedOrders.addAll(other.removedOrders);
        orderRemoved = orderRemoved || other.orderRemoved;
    }

    /**
     * True when lines were modified or deleted.
     */
    public boolean hasLineChanges() {
        return !modifiedOrderLines.isEmpty() || !deletedOrderLines.isEmpty();
    }

    /**
     * True when the edition touched an order, brought or removed one, or changed lines.
     */
    public boolean hasChanges() {
        return modifiedOrder != null || newOrder != null || orderRemoved || hasLineChanges()
                || !addedOrders.isEmpty() || !removedOrders.isEmpty();
    }

    @Override
    public String toString() {
        return "OrderEditionResult{order=" + getOrderUUID()
                + ", new=" + (newOrder != null)
                + ", removed=" + orderRemoved
                + ", modifiedLines=" + modifiedOrderLines.size()
                + ", deletedLines=" + deletedOrderLines.size()
                + ", addedOrders=" + addedOrders.size()
                + ", removedOrders=" + removedOrders.size() + "}";
    }
}
