package icg.tpv.entities.hioscreen;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * An order number of a sale waiting to be sent to prepare, and when it is due.
 */
public class DelayedOrder implements Delayed {

    private final String saleId;
    private final int orderNumber;
    private final long dueTimeMillis;

    /**
     * delayMillis is the time left until the order is sent.
     */
    public DelayedOrder(String saleId, int orderNumber, long delayMillis) {
        this.saleId = saleId;
        this.orderNumber = orderNumber;
        this.dueTimeMillis = System.currentTimeMillis() + delayMillis;
    }

    public String getSaleId() {
        return saleId;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(dueTimeMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * The one due first is the lower.
     */
    @Override
    public int compareTo(Delayed other) {
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
    }
}
