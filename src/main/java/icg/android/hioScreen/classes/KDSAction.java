package icg.android.hioScreen.classes;

import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A state change made on the kitchen screen that can be undone: the order as it was before, the
 * lines it moved, the state they left and the state they reached, and when it happened
 * (milliseconds). It travels to the other screens when undone.
 */
public class KDSAction {
    private Hsc__ScreenOrderHeader order;
    private String orderDescription = "";
    private Set<Hsc__ScreenOrderLine> orderLines = new LinkedHashSet<>();
    private int previousState;
    private int newState;
    private long timestamp;

    public Hsc__ScreenOrderHeader getOrder() {
        return order;
    }

    public void setOrder(Hsc__ScreenOrderHeader order) {
        this.order = order;
    }

    public String getOrderDescription() {
        return orderDescription == null ? "" : orderDescription;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public Set<Hsc__ScreenOrderLine> getOrderLines() {
        if (orderLines == null)
            orderLines = new LinkedHashSet<>();
        return orderLines;
    }

    public void setOrderLines(Set<Hsc__ScreenOrderLine> orderLines) {
        this.orderLines = orderLines;
    }

    public int getPreviousState() {
        return previousState;
    }

    public void setPreviousState(int previousState) {
        this.previousState = previousState;
    }

    public int getNewState() {
        return newState;
    }

    public void setNewState(int newState) {
        this.newState = newState;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
