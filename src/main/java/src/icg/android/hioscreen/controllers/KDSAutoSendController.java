package src.icg.android.hioscreen.controllers;

import android.util.Log;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.hioscreen.DelayedOrder;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.kds.KdsSendOrderTypes;
import icg.tpv.entities.kds.ScreenOrderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Sends kitchen orders (courses) to prepare on their own, as the POS type configures each order
 * number: AUTOMATIC ones their seconds after they arrive, AUTOMATIC_AFTER_PREVIOUS_ORDER ones their
 * seconds after the previous order number is finished. An order number without seconds is sent by
 * hand. Each pending send is kept by sale and order number until it fires or is cancelled; firing
 * calls the listener on the scheduler thread.
 */
public class KDSAutoSendController {
    private static final String TAG = "KDSAutoSendController";

    public interface Listener {
        void onAutoSendTimeReached(String saleId, int orderNumber);
    }

    private final Listener listener;
    private final IConfiguration configuration;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, PendingSend> pending = new HashMap<>();

    public KDSAutoSendController(Listener listener, IConfiguration configuration) {
        this.listener = listener;
        this.configuration = configuration;
    }

    private static String key(String saleId, int orderNumber) {
        return saleId.toLowerCase() + '#' + orderNumber;
    }

    /**
     * Sends order orderNumber of the sale in delaySeconds; a send already pending for it is
     * replaced.
     */
    public synchronized void scheduleAutoSend(String saleId, int orderNumber, long delaySeconds) {
        if (saleId == null)
            return;
        cancelAutoSend(saleId, orderNumber);
        final String key = key(saleId, orderNumber);
        long delay = Math.max(delaySeconds, 0);
        DelayedOrder delayedOrder = new DelayedOrder(saleId, orderNumber, TimeUnit.SECONDS.toMillis(delay));
        ScheduledFuture<?> future = scheduler.schedule(() -> {
            synchronized (KDSAutoSendController.this) {
                PendingSend current = pending.get(key);
                if (current == null || current.order != delayedOrder)
                    return;
                pending.remove(key);
            }
            try {
                listener.onAutoSendTimeReached(saleId, orderNumber);
            } catch (RuntimeException e) {
                Log.e(TAG, "Auto send of " + key + " failed", e);
            }
        }, delay, TimeUnit.SECONDS);
        pending.put(key, new PendingSend(delayedOrder, future));
    }

    public synchronized void cancelAutoSend(String saleId, int orderNumber) {
        if (saleId == null)
            return;
        PendingSend send = pending.remove(key(saleId, orderNumber));
        if (send != null)
            send.future.cancel(false);
    }

    /**
     * The send pending for order orderNumber of the sale, or null.
     */
    public synchronized DelayedOrder findPending(String saleId, int orderNumber) {
        if (saleId == null)
            return null;
        PendingSend send = pending.get(key(saleId, orderNumber));
        return send == null ? null : send.order;
    }

    /**
     * Every send pending for the sale.
     */
    public synchronized List<DelayedOrder> findPendingById(String saleId) {
        List<DelayedOrder> orders = new ArrayList<>();
        if (saleId == null)
            return orders;
        for (PendingSend send : pending.values()) {
            if (send.order.getSaleId().equalsIgnoreCase(saleId))
                orders.add(send.order);
        }
        return orders;
    }

    /**
     * A new order arrived: each order number still pending whose configuration sends it on its own
     * is scheduled; an AUTOMATIC_AFTER_PREVIOUS_ORDER one only when the order number before it is
     * finished.
     */
    public synchronized void checkAutoSendOnInsert(Hsc__ScreenOrderHeader order) {
        if (order == null)
            return;
        TreeSet<Integer> orderNumbers = getOrderNumbers(order);
        for (int orderNumber : orderNumbers) {
            if (!hasPendingLines(order, orderNumber) || findPending(order.getSaleId(), orderNumber) != null)
                continue;
            ScreenOrderConfiguration orderConfiguration = getOrderConfiguration(orderNumber);
            if (orderConfiguration.getSendOrderSeconds() <= 0)
                continue;
            if (orderConfiguration.getSendOrderType() == KdsSendOrderTypes.AUTOMATIC.value) {
                scheduleAutoSend(order.getSaleId(), orderNumber, orderConfiguration.getSendOrderSeconds());
            } else if (orderConfiguration.getSendOrderType() == KdsSendOrderTypes.AUTOMATIC_AFTER_PREVIOUS_ORDER.value) {
                Integer previous = orderNumbers.lower(orderNumber);
                if (previous != null && isFinished(order, previous))
                    scheduleAutoSend(order.getSaleId(), orderNumber, orderConfiguration.getSendOrderSeconds());
            }
        }
    }

    /**
     * Order number orderNumber of the screen order was finished: the next order number of the
     * stored order (which holds the lines of every screen), when still pending and configured to
     * follow the previous one, is scheduled.
     */
    public synchronized void checkAutoSendOnUpdate(Hsc__ScreenOrderHeader order, Hsc__ScreenOrderHeader updateOrder, int orderNumber) {
        if (order == null || updateOrder == null)
            return;
        Integer next = getOrderNumbers(order).higher(orderNumber);
        if (next == null || !hasPendingLines(order, next) || findPending(updateOrder.getSaleId(), next) != null)
            return;
        ScreenOrderConfiguration orderConfiguration = getOrderConfiguration(next);
        if (orderConfiguration.getSendOrderType() == KdsSendOrderTypes.AUTOMATIC_AFTER_PREVIOUS_ORDER.value
                && orderConfiguration.getSendOrderSeconds() > 0)
            scheduleAutoSend(updateOrder.getSaleId(), next, orderConfiguration.getSendOrderSeconds());
    }

    private ScreenOrderConfiguration getOrderConfiguration(int orderNumber) {
        return configuration.getPosTypeConfiguration().getScreenOrderConfiguration(orderNumber);
    }

    private static TreeSet<Integer> getOrderNumbers(Hsc__ScreenOrderHeader order) {
        TreeSet<Integer> orderNumbers = new TreeSet<>();
        for (Hsc__ScreenOrderLine line : order.getLines()) {
            if (!line.isLineHeader())
                orderNumbers.add(line.getOrder());
        }
        return orderNumbers;
    }

    private static boolean hasPendingLines(Hsc__ScreenOrderHeader order, int orderNumber) {
        for (Hsc__ScreenOrderLine line : order.getLines()) {
            if (!line.isLineHeader() && line.getOrder() == orderNumber && line.getState() == 0)
                return true;
        }
        return false;
    }

    /**
     * No line of the order number is still pending, to prepare or being prepared.
     */
    private static boolean isFinished(Hsc__ScreenOrderHeader order, int orderNumber) {
        for (Hsc__ScreenOrderLine line : order.getLines()) {
            if (!line.isLineHeader() && line.getOrder() == orderNumber && line.getState() >= 0 && line.getState() <= 2)
                return false;
        }
        return true;
    }

    private static final class PendingSend {
        final DelayedOrder order;
        final ScheduledFuture<?> future;

        PendingSend(DelayedOrder order, ScheduledFuture<?> future) {
            this.order = order;
            this.future = future;
        }
    }
}
