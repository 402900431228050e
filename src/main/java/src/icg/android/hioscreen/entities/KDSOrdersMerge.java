package src.icg.android.hioscreen.entities;

import icg.android.database.models.kitchenScreen.KitchenOrderState;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges the orders of two holders (this screen and a screen joining the ring, or this screen and
 * the cloud) so both end with the union: every order either has, every line either has, each line
 * in the furthest state either gave it, and the orders either deleted gone.
 */
public final class KDSOrdersMerge {

    private KDSOrdersMerge() {
    }

    /**
     * updatedResult holds what the local side must take from the remote one, toSendResult what the
     * remote side must take from the local one: the orders it lacks (added), the orders the other
     * side deleted (removed, in the DELETED state) and the lines it lacks (marked new) or holds in
     * an earlier state.
     */
    public record OrderEditionMergeResult(OrderEditionResult updatedResult, OrderEditionResult toSendResult) {
    }

    public static OrderEditionMergeResult compareAndMergeOrders(List<Hsc__ScreenOrderHeader> localOrders,
                                                                List<Hsc__ScreenOrderHeader> remoteOrders) {
        OrderEditionResult updated = new OrderEditionResult();
        OrderEditionResult toSend = new OrderEditionResult();
        Map<String, Hsc__ScreenOrderHeader> local = bySaleId(localOrders);
        Map<String, Hsc__ScreenOrderHeader> remote = bySaleId(remoteOrders);

        for (Map.Entry<String, Hsc__ScreenOrderHeader> entry : remote.entrySet()) {
            Hsc__ScreenOrderHeader remoteOrder = entry.getValue();
            Hsc__ScreenOrderHeader localOrder = local.get(entry.getKey());
            if (localOrder == null) {
                if (!isDeleted(remoteOrder))
                    updated.getAddedOrders().add(new Hsc__ScreenOrderHeader(remoteOrder));
                continue;
            }
            if (isDeleted(remoteOrder) && !isDeleted(localOrder)) {
                updated.getRemovedOrders().add(new Hsc__ScreenOrderHeader(remoteOrder));
                continue;
            }
            if (isDeleted(localOrder) && !isDeleted(remoteOrder)) {
                toSend.getRemovedOrders().add(new Hsc__ScreenOrderHeader(localOrder));
                continue;
            }
            mergeLines(remoteOrder, localOrder, updated);
            mergeLines(localOrder, remoteOrder, toSend);
        }

        for (Map.Entry<String, Hsc__ScreenOrderHeader> entry : local.entrySet()) {
            if (!remote.containsKey(entry.getKey()) && !isDeleted(entry.getValue()))
                toSend.getAddedOrders().add(new Hsc__ScreenOrderHeader(entry.getValue()));
        }
        return new OrderEditionMergeResult(updated, toSend);
    }

    /**
     * Records in target the lines of source the other order lacks or holds in an earlier state.
     */
    private static void mergeLines(Hsc__ScreenOrderHeader source, Hsc__ScreenOrderHeader other, OrderEditionResult target) {
        Map<String, Hsc__ScreenOrderLine> otherLines = new HashMap<>();
        for (Hsc__ScreenOrderLine line : other.getLines()) {
            if (!line.isLineHeader())
                otherLines.put(line.getSaleLineId().toLowerCase(), line);
        }
        for (Hsc__ScreenOrderLine line : source.getLines()) {
            if (line.isLineHeader())
                continue;
            Hsc__ScreenOrderLine otherLine = otherLines.get(line.getSaleLineId().toLowerCase());
            if (otherLine != null && otherLine.getState() >= line.getState())
                continue;
            Hsc__ScreenOrderLine change = new Hsc__ScreenOrderLine(line);
            if (change.getOrderId().isEmpty())
                change.setOrderId(source.getSaleId());
            change.setNew(otherLine == null);
            target.insertModifiedLine(change);
        }
    }

    private static Map<String, Hsc__ScreenOrderHeader> bySaleId(List<Hsc__ScreenOrderHeader> orders) {
        Map<String, Hsc__ScreenOrderHeader> map = new HashMap<>();
        if (orders != null) {
            for (Hsc__ScreenOrderHeader order : orders) {
                if (order != null)
                    map.put(order.getSaleId().toLowerCase(), order);
            }
        }
        return map;
    }

    private static boolean isDeleted(Hsc__ScreenOrderHeader order) {
        return order.getState() == KitchenOrderState.DELETED.value;
    }
}
