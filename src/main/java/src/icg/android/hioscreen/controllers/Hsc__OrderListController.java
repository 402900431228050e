/*
 * Keeps the screen's live orders in memory, keyed by sale id in insertion order, and reports every
 * change it makes through an OrderEditionResult so the view can redraw only what moved. Each
 * order's lines are kept grouped by order number, and each group is led by a synthetic header line
 * with product id -10 whose state is the lowest state in the group. State changes enter through
 * modifyOrderLineState or sendOrder and end in setOrderLineState. That method stamps timestamps,
 * pushes header changes down to the group, drops lines whose new state is hidden, and recomputes
 * the header. The memory model is changed synchronously, while each database write runs on its own
 * new thread that only logs failures, so those writes have no guaranteed order among themselves.
 */
package src.icg.android.hioscreen.controllers;

import static java.util.Comparator.comparingInt;

import android.util.Log;

import com.google.common.primitives.Ints;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.HioScreenAction;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.hioscreen.DelayedOrder;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLineModifier;
import icg.tpv.entities.hioscreen.OrderNotification;
import icg.tpv.entities.hioscreen.OrderNotificationType;
import icg.tpv.entities.kds.KdsSendOrderTypes;
import icg.tpv.entities.kds.ScreenOrderConfiguration;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTableLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;

import src.icg.android.hioscreen.database.DaoScreenOrder;
import src.icg.android.hioscreen.database.DaoScreenOrderHeader;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;
import src.icg.android.hioscreen.database.HioScreenOrdersFilter;

/**
 * Every public mutator assumes the lines of an in-memory order are sorted by order number, as
 * sortLines leaves them, because header building and the early breaks in the state loops rely on
 * each group being contiguous.
 */
public class Hsc__OrderListController {
    private static final String TAG = "ScreenOrderController";
    /**
     * Individual get, put and remove calls are synchronized, but sequences such as get-then-put,
     * iteration over values(), and the line lists inside each header carry no lock of their own.
     */
    private final Map<String, Hsc__ScreenOrderHeader> orderMap;
    private final DaoScreenOrder daoScreenOrder;
    private final DaoScreenOrderHeader daoOrderHeader;
    private final DaoScreenOrderLine daoOrderLine;
    private final IConfiguration configuration;

    /**
     * Captured once in the constructor, so later configuration changes are not seen by methods
     * that use these fields; loadOrdersFromDatabase and checkSendOrder read the configuration
     * again instead.
     */
    private final String SCREEN_SITUATIONS;
    /**
     * Indexed by state number: the character at position n is '1' when state n is shown. A null or
     * empty string means every state is configured, and only state 4 is removed.
     */
    private final String SCREEN_STATES;
    private final HashSet<Integer> SERVICE_TYPES;

    @Inject
    public Hsc__OrderListController(IConfiguration configuration, DaoScreenOrder daoScreenOrder, DaoScreenOrderHeader daoOrderHeader, DaoScreenOrderLine daoOrderLine) {
        // A LinkedHashMap keeps the order in which orders were first put, so getOrders and the
        // searches return them in arrival order; removing and re-putting a key moves that order to
        // the end.
        this.orderMap = Collections.synchronizedMap(new LinkedHashMap<>());
        this.daoScreenOrder = daoScreenOrder;
        this.daoOrderHeader = daoOrderHeader;
        this.daoOrderLine = daoOrderLine;
        this.configuration = configuration;

        SCREEN_SITUATIONS = configuration.getPosConfiguration().hioScreenSituations;
        SCREEN_STATES = configuration.getPosConfiguration().hioScreenStates;
        SERVICE_TYPES = configuration.getPosConfiguration().kdsVisibleServiceTypes;
    }

    /**
     * Returns the first line whose sale line id equals lineId, or null when the order or the line
     * is not in memory. Every stored line must have a non-null sale line id, because equals is
     * called on it.
     */
    private Hsc__ScreenOrderLine getLine(String orderId, String lineId) {
        Hsc__ScreenOrderHeader screenOrder = orderMap.get(orderId);
        if (screenOrder == null) {
            return null;
        }

        Optional<Hsc__ScreenOrderLine> lineOpt = screenOrder.getLines().stream().filter(p -> p.getSaleLineId().equals(lineId)).findFirst();
        return lineOpt.orElse(null);
    }

    /**
     * Returns null when the order is not in memory and an empty list when no line matches, so
     * callers can tell those two cases apart. Matches keep the order of the order's line list.
     */
    private List<Hsc__ScreenOrderLine> getLines(String orderId, Set<String> lineGuids) {
        Hsc__ScreenOrderHeader screenOrder = orderMap.get(orderId);
        if (screenOrder == null) {
            return null;
        }

        List<Hsc__ScreenOrderLine> list = new ArrayList<>();

        List<Hsc__ScreenOrderLine> lineList = screenOrder.getLines();
        for (Hsc__ScreenOrderLine line : lineList)
            if (lineGuids.contains(line.getSaleLineId()))
                list.add(line);

        return list;
    }

    /**
     * A stored line matches when any one of its three keys equals the search line's key. An empty
     * sale id, an empty line order id or a numeric id of 0 on the stored line disables that key,
     * so blank keys never match each other. For example, a stored line with sale id "" and numeric
     * id 7 matches a search line with numeric id 7 whatever its sale id. The first match in list
     * order wins.
     */
    private Hsc__ScreenOrderLine getLine(String orderId, Hsc__ScreenOrderLine searchLine) {
        Hsc__ScreenOrderHeader screenOrder = orderMap.get(orderId);
        if (screenOrder == null) {
            return null;
        }

        for (Hsc__ScreenOrderLine line : screenOrder.getLines()) {
            if ((!line.getSaleLineId().isEmpty() && line.getSaleLineId().equals(searchLine.getSaleLineId())) ||
                    (!line.getLineOrderId().isEmpty() && line.getLineOrderId().equals(searchLine.getLineOrderId())) ||
                    (line.getNumericLineId() != 0 && line.getNumericLineId() == searchLine.getNumericLineId())) {
                return line;
            }
        }
        return null;
    }

    /**
     * Finds the header of one order number, which is the line with product id -10 and that order
     * value; returns null when the group has no header or the order is not in memory.
     */
    private Hsc__ScreenOrderLine getHeaderLine(String orderId, int order) {
        Hsc__ScreenOrderHeader screenOrder = orderMap.get(orderId);
        if (screenOrder == null) {
            return null;
        }

        for (Hsc__ScreenOrderLine line : screenOrder.getLines()) {
            if (isHeaderLine(line) && line.getOrder() == order) {
                return line;
            }
        }
        return null;
    }

    /**
     * Only moves a line forward: a change from state 2 to 1 is ignored unless fromSubmission
     * forces it, which undo and cancellation paths use. Every accepted change is stamped,
     * persisted, reported, and then may cascade to the group, remove the line, and recompute the
     * header.
     */
    private void setOrderLineState(OrderEditionResult result, String orderId, Hsc__ScreenOrderLine orderLine, int newState, boolean fromSubmission) {
        if (newState > orderLine.getState() || fromSubmission) {
            orderLine.setState(newState);
            updateStateTicks(orderLine);

            // fromInsert is true, so the given object is persisted as is, with no lookup of a
            // stored copy.
            modifyOrderLine(orderId, orderLine, true);
            result.insertModifiedLine(orderLine);

            Hsc__ScreenOrderHeader order = orderMap.get(orderId);
            if (order != null) {
                result.setModifiedOrder(order);
            }

            // Si es head line, cambiamos el estado del resto de líneas de la orden
            if (orderLine.getProductId() == -10 && !fromSubmission && order != null) {
                for (Hsc__ScreenOrderLine line : order.getLines()) {
                    int lineState = newState == 4 && line.getDecimalUnits() < 0 ? 6 : newState;

                    if (line.getOrder() == orderLine.getOrder() && line.getState() < newState) {
                        line.setState(lineState);
                        updateStateTicks(line);
                        modifyOrderLine(orderId, line, true);
                        result.insertModifiedLine(line);
                    }
                    if (line.getOrder() > orderLine.getOrder()) {
                        break;
                    }
                }
            }

            // When the new state is one to remove, a header removes its whole group from memory
            // and a plain line removes only itself. Both pass isCancellation false, so no database
            // rows are deleted here.
            if (hasToRemoveState(newState, orderLine.getDecimalUnits() < 0)) {
                OrderEditionResult resultDelete;
                if (orderLine.getProductId() == -10) {
                    resultDelete = removeOrderLines(orderId, orderLine.getOrder(), false);
                } else {
                    resultDelete = removeOrderLine(orderId, orderLine, false, true, true);
                }

                if (resultDelete.hasChanges()) {
                    result.addChanges(resultDelete);
                }
            }

            // The header is recomputed only after a plain line changes; a header change already
            // set the group above.
            if (orderLine.getProductId() != -10) {
                calculateOrderLineState(result, orderId, orderLine.getOrder());
            }
        }
    }

    /**
     * Each timestamp is written only while it is still 0, so a line that moves back and forth
     * keeps the time it first reached each state. States outside 0 to 3 stamp nothing.
     */
    private void updateStateTicks(Hsc__ScreenOrderLine orderLine) {
        long currentTicks = System.currentTimeMillis();
        switch (orderLine.getState()) {
            case 0: {
                if (orderLine.getOrderTicks() == 0) {
                    orderLine.setOrderTicks(currentTicks);
                }
                break;
            }
            case 1: {
                if (orderLine.getToPrepareTicks() == 0) {
                    orderLine.setToPrepareTicks(currentTicks);
                }
                break;
            }
            case 2: {
                if (orderLine.getStartPrepareTicks() == 0) {
                    orderLine.setStartPrepareTicks(currentTicks);
                }
                break;
            }
            case 3: {
                if (orderLine.getPreparedTicks() == 0) {
                    orderLine.setPreparedTicks(currentTicks);
                }
                break;
            }
        }
    }
    /**
     * Sets the group header to the lowest state among the group's non-header lines, for example
     * lines at 1 and 3 with the header at 3 give the header 1. The 9999 start value means the
     * group has no plain lines, and then the header is left alone. This change is made in memory
     * and reported, but not persisted here.
     */
    private void calculateOrderLineState(OrderEditionResult result, String orderId, int orderNumber) {
        Hsc__ScreenOrderHeader order = orderMap.get(orderId);
        if (order == null) {
            return;
        }

        int lowerState = 9999;
        Hsc__ScreenOrderLine orderLine = null;

        for (Hsc__ScreenOrderLine line : order.getLines()) {
            if (line.getOrder() == orderNumber) {
                if (isHeaderLine(line)) {
                    orderLine = line;
                }

                if (line.getState() < lowerState && !isHeaderLine(line)) {
                    lowerState = line.getState();
                }
            }
            // Relies on sorted lines: once a higher order number appears, no more lines of this
            // group can follow.
            if (line.getOrder() > orderNumber) {
                break;
            }
        }

        if (orderLine != null) {
            if (lowerState != 9999 && lowerState != orderLine.getState()) {
                orderLine.setState(lowerState);
                result.insertModifiedLine(orderLine);
            }
        }
    }

    //region Background use of "modifyOrderLine"

    private void doBackgroundTask(Runnable task) {
        // Starts a separate thread for every task, so two writes started in sequence can reach the
        // database in either order. Each task catches and logs its own exceptions.
        new Thread(task).start();
    }

    //endregion

    private boolean hasToRemoveState(int lineState, boolean isDevolution) {
        // RETURNED, CANCELED y DEVOLVED se quitan directamente de cocina
        if (lineState == 5 || lineState == 6 || lineState == 999 || lineState == 1000) {
            return true;
        }

        if (isDevolution) {
            return lineState >= 4;
        }

        if (SCREEN_STATES == null || SCREEN_STATES.isEmpty()) {
            return lineState == 4;
        }

        if (lineState >= 0 && lineState < SCREEN_STATES.length() &&
                SCREEN_STATES.charAt(lineState) != '1') {
            return true;
        }

        return false;
    }

    /**
     * Rebuilds every header from scratch: old headers are dropped, and a new one is inserted
     * before the first line of each order-number group with the group's lowest state. The lines
     * must already be sorted, or a group split in two gets two headers. For example, orders [1
     * (state 2), 1 (state 0), 2 (state 3)] become [H1 (state 0), 1, 1, H2 (state 3), 2]. Each
     * rebuild gives headers fresh random sale ids.
     */
    public void calculateOrderLineHeaders(Hsc__ScreenOrderHeader order) {
        if (order == null) {
            return;
        }

        List<Hsc__ScreenOrderLine> list = order.getLines();
        list.removeIf(line -> isHeaderLine(line));

        ListIterator<Hsc__ScreenOrderLine> it = list.listIterator();
        // -1 makes the first line always open a group, as long as order numbers are never -1.
        int lastOrder = -1;
        int lowState = 9999;

        Hsc__ScreenOrderLine headerLine = null;
        while (it.hasNext()) {
            Hsc__ScreenOrderLine line = it.next();
            if (line.getOrder() != lastOrder) {
                // A group's header gets its final lowest state only when the next group starts, or
                // after the loop for the last group.
                if (headerLine != null)
                    headerLine.setState(lowState);
                headerLine = createLineHeader(line.getOrder(), line.getState());
                // previous() steps back before the current line so add() puts the header ahead of
                // it. The following next() returns the same line again, which leaves the cursor
                // after it and keeps the new header out of the walk.
                it.previous();
                it.add(headerLine);
                it.next(); // To avoid loop on added line

                lastOrder = line.getOrder();
                lowState = line.getState();
            } else {
                if (line.getState() < lowState) {
                    lowState = line.getState();
                }
            }
        }
        if (headerLine != null)
            headerLine.setState(lowState);
    }

    private static boolean isHeaderLine(Hsc__ScreenOrderLine line) {
        return line.getProductId() == -10;
    }

    /**
     * Rebuilds the header of one order number only and records the change in result. The old
     * header for that number is taken out first. A new header is then inserted before the group's
     * first line whose state is not hidden. If the group had a header before, the new one reuses
     * its sale id and is not reported, so the view keeps the same id. If it had none, the new
     * header is reported as modified. If no visible line is left, the old header is reported as
     * deleted. On an empty list the loop never runs, so a removed header is dropped without being
     * reported.
     */
    private void calculateOrderLineHeaders(OrderEditionResult result, Hsc__ScreenOrderHeader order, int order2Remove) {
        if (order == null) return;

        List<Hsc__ScreenOrderLine> list = order.getLines();

        Map<Integer, Hsc__ScreenOrderLine> deletedHeader = new HashMap<>();
        list.removeIf(line -> collectHeaderLine(order2Remove, deletedHeader, line));

        int firstPendingIndex = -1;
        int lowState = 9999;

        for (int i = 0; i < list.size(); i++) {
            Hsc__ScreenOrderLine line = list.get(i);
            // Both updates sit inside the firstPendingIndex == -1 test, so lowState covers the
            // group's lines only up to and including the first kept one. For example, with group
            // lines at states 5, 2 and 1, the header is inserted before the line at state 2 with
            // state 2.
            if (firstPendingIndex == -1 && line.getOrder() == order2Remove) {
                if (!hasToRemoveState(line.getState(), line.getDecimalUnits() < 0)) {
                    firstPendingIndex = i;
                }
                if (line.getState() < lowState) {
                    lowState = line.getState();
                }
            }

            // Seguimos hasta pasar la orden o llegar a la última línea
            if (line.getOrder() <= order2Remove && i != list.size() - 1) {
                continue;
            }

            if (firstPendingIndex >= 0) {
                Hsc__ScreenOrderLine lineInserted = createLineHeader(order2Remove, lowState);
                list.add(firstPendingIndex, lineInserted);
                if (!deletedHeader.containsKey(order2Remove)) {
                    result.insertModifiedLine(lineInserted);
                } else {
                    Hsc__ScreenOrderLine lineBefore = deletedHeader.get(order2Remove);
                    if (lineBefore != null)
                        lineInserted.setSaleLineId(lineBefore.getSaleLineId());
                }
            } else {
                Hsc__ScreenOrderLine[] values = deletedHeader.values().toArray(new Hsc__ScreenOrderLine[0]);
                result.insertDeletedLine(values);
            }
            return;
        }
    }

    /**
     * Comprueba si es header de la orden para borrarlo y meterlo en el array de borrado
     */
    private static boolean collectHeaderLine(int order2Remove, Map<Integer, Hsc__ScreenOrderLine> deletedHeader, Hsc__ScreenOrderLine line) {
        final boolean isHeader = isHeaderLine(line) && line.getOrder() == order2Remove;

        if (isHeader) {
            deletedHeader.put(line.getOrder(), line);
        }

        return isHeader;
    }

    /**
     * Product id -10 is what marks the line as a header everywhere else. The line is marked new so
     * the view treats it as just added, and its title comes from getOrderName.
     */
    private Hsc__ScreenOrderLine createLineHeader(int order, int state) {
        Hsc__ScreenOrderLine lineInserted = new Hsc__ScreenOrderLine();
        lineInserted.setSaleLineId(UUID.randomUUID().toString());
        lineInserted.setOrder(order);
        lineInserted.setDescription(getOrderName(order));
        lineInserted.setUnits(0);
        lineInserted.setProductId(-10);
        lineInserted.setState(state);
        lineInserted.setNew(true);
        return lineInserted;
    }

    /**
     * Puts the void line into its group using the original line's list index as the position
     * bound; see insertInOrder for how that bound picks the slot. The line is then marked new and
     * reported.
     */
    private void upsertVoidLine(OrderEditionResult result, int pendingLineIndex, Hsc__ScreenOrderLine modifierLine, Hsc__ScreenOrderHeader order) {
        // insertamos después la nueva línea de "anulada"
        List<Hsc__ScreenOrderLine> lineList = order.getLines();
        insertInOrder(lineList, modifierLine, pendingLineIndex);

        modifierLine.setNew(true);
        result.insertModifiedLine(modifierLine);
    }

    /**
     * Renames the source order in place instead of moving lines. This happens only when the target
     * is not in memory and every source line with positive units and a non-header product appears
     * among the moved lines. For example, with source lines A (2 units), B (1 unit) and C (-1
     * unit), moving A and B is a full change. A source holding only headers or non-positive lines
     * also counts, because allMatch on an empty stream is true.
     */
    private boolean isFullChangeToEmptyTable(String orderId, String newOrderId, String tableDescription, List<KitchenScreenChangeTableLine> originLines, OrderEditionResult result) {
        Hsc__ScreenOrderHeader order = orderMap.get(orderId);
        if (order == null || originLines == null || orderMap.containsKey(newOrderId)) {
            return false;
        }

        boolean isFullChange = order.getLines().stream()
                .filter(Hsc__OrderListController::isSaleLineWithUnits)
                .allMatch(line -> anyLineMatchesChange(originLines, line));

        if (isFullChange) {
            order.setSaleId(newOrderId);
            order.setDescription(tableDescription);

            // The order is removed and put again under the new key, so it moves to the end of the
            // map's iteration order.
            orderMap.remove(orderId);
            orderMap.put(newOrderId, order);

            result.setFullChangeTable(true);
            result.setModifiedOrder(order);
            // Only the database row is renamed, in the background; memory and the result are
            // already updated, and the method reports true whether or not that write succeeds.
            doBackgroundTask(() -> {
                try {
                    daoScreenOrder.updateOrderGuid(orderId, newOrderId, tableDescription);
                } catch (Exception e) {
                    Log.e(TAG, "Error al actualizar la orden: " + e.getMessage());
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Only plain lines with positive units must be matched for a full table change; headers and
     * void or returned lines are ignored.
     */
    private static boolean isSaleLineWithUnits(Hsc__ScreenOrderLine line) {
        return line.getProductId() != -10 && line.getDecimalUnits() > 0;
    }

    /**
     * Takes a raw list and casts each element, so every element must be a
     * KitchenScreenChangeTableLine.
     */
    private static boolean anyLineMatchesChange(List originLines, Hsc__ScreenOrderLine line) {
        return originLines.stream().anyMatch(l -> isSameOrigin(line, (KitchenScreenChangeTableLine) l));
    }

    /**
     * Compares the text form of lineOriginId with the sale line id, so both must use the same UUID
     * string format. A null lineOriginId throws when toString is called.
     */
    private static boolean isSameOrigin(Hsc__ScreenOrderLine line, KitchenScreenChangeTableLine internalLine) {
        return internalLine.lineOriginId.toString().equals(line.getSaleLineId());
    }

    /**
     * Sorts by order number, then by the absolute numeric id, then puts positive ids before
     * negative ones. For example, ids 5, -5 and 3 in one group become 3, 5, -5, which places a
     * void line right after the line it cancels. List.sort is stable, so lines with equal keys
     * keep their relative order.
     */
    private void sortLines(Hsc__ScreenOrderHeader order) {
        // Ordenamos por orden y a partir de ahí por el valor absoluto de NumericLineId
        // Como ponemos negativos los NumericLineId de las inserciones, a igual numericLineId, ponemos primero los positivos
        order.getLines().sort(comparingInt(Hsc__ScreenOrderLine::getOrder)
                .thenComparingLong(line -> Math.abs(line.getNumericLineId()))
                .thenComparingInt(line -> line.getNumericLineId() < 0 ? 1 : 0));
    }

    /**
     * With no state string, every state counts as configured. Otherwise only an index inside the
     * string whose character is '1' counts. For example, with "0110", state 1 is true, state 0 is
     * false and state 5 is false.
     */
    private boolean stateConfigured(int state) {
        if (SCREEN_STATES == null || SCREEN_STATES.isEmpty()) {
            return true;
        }

        return state >= 0 && state < SCREEN_STATES.length() &&
                SCREEN_STATES.charAt(state) == '1';
    }

    /**
     * Any database error becomes null, which callers treat the same as a line that does not exist.
     */
    private Hsc__ScreenOrderLine loadLineFromDatabase(String orderId, String lineId) {
        // Buscar la línea en la base de datos
        try {
            return daoOrderLine.loadScreenOrderLine(orderId, lineId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null on any error, and callers then skip their whole loop.
     */
    private List<Hsc__ScreenOrderLine> loadLinesFromDatabase(HioScreenOrdersFilter filter) {
        try {
            return daoOrderLine.loadScreenLines(filter);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Collects the sale id of every in-memory line of the order, including headers and other order
     * numbers, and moves lines of the given order number from state 0 to 1. The state change
     * cannot remove lines from the list being iterated only because sendOrder calls this when
     * state 1 is configured, which makes hasToRemoveState(1) false. The returned set lets
     * sendOrder skip database lines the screen already holds.
     */
    private Set<String> sendExistingOrders(OrderEditionResult result, String orderId, int orderNumber) {
        final Set<String> orderedLines = new HashSet<>();

        Hsc__ScreenOrderHeader order = orderMap.get(orderId);
        if (order != null) {
            for (Hsc__ScreenOrderLine orderLine : order.getLines()) {
                orderedLines.add(orderLine.getSaleLineId());
                if (orderLine.getOrder() == orderNumber) {
                    result.setModifiedOrder(order);

                    if (orderLine.getState() == 0) {
                        OrderEditionResult tempResult = modifyOrderLineState(order.getSaleId(), orderLine, 1, true);
                        result.addChanges(tempResult);
                    }
                }
            }
        }
        return orderedLines;
    }

    /**
     * An empty set matches every order. Otherwise keys of the form productId-orderNumber are built
     * from lines in state 1, for example product 42 in order 2 gives "42-2". Header lines produce
     * keys starting with -10.
     */
    private boolean matchesLineFilter(Hsc__ScreenOrderHeader order, Set<String> lineGuids) {
        if (lineGuids.isEmpty()) {
            return true;
        }
        return order.getLines().stream()
                .filter(line -> line.getState() == 1)
                .map(line -> line.getProductId() + "-" + line.getOrder())
                .anyMatch(lineGuids::contains);
    }

    //region ==== ACCESS TO ORDERS ====

    public List<Hsc__ScreenOrderHeader> getOrders() {
        // Copies the list of orders, but the headers and their line lists are the same objects the
        // controller keeps changing.
        return new ArrayList<Hsc__ScreenOrderHeader>(orderMap.values());
    }

    /**
     * Adds or replaces orders without clearing the map first, so orders already in memory that the
     * query does not return stay in it. Sorting must come before header building, because headers
     * need contiguous groups.
     */
    public void loadOrdersFromDatabase() throws ConnectionException {
        HioScreenOrdersFilter filter = HioScreenOrdersFilter.create()
                .finalized(false).maxHistoryHours(12)
                .states(daoScreenOrder.getStates())
                .situations(configuration.getPosConfiguration().hioScreenSituations)
                .serviceTypes(configuration.getPosConfiguration().kdsVisibleServiceTypes)
                .allowEmpty(false);

        List<Hsc__ScreenOrderHeader> newOrders = daoScreenOrder.loadScreenOrders(filter);
        for (Hsc__ScreenOrderHeader order : newOrders) {
            if (order.getLines().isEmpty()) {
                continue;
            }
            orderMap.put(order.getSaleId(), order);
            sortLines(order);
            calculateOrderLineHeaders(order);
        }
    }

    /**
     * Reads straight from the database and never touches the map; only a ConnectionException is
     * turned into null.
     */
    public Hsc__ScreenOrderHeader loadOrder(String orderGuid) {
        try {
            Hsc__ScreenOrderHeader order = daoScreenOrder.loadScreenOrder(orderGuid, null);
            return order;
        } catch (ConnectionException e) {
            Log.d("Hsc__OrderListController", "Error loading order: " + orderGuid);
            return null;
        }
    }

    /**
     * Loads with the default filter and returns raw database orders. They are neither put into the
     * map nor given headers, and an error yields an empty list.
     */
    public List<Hsc__ScreenOrderHeader> getOrdersWithoutHeaders() {
        List<Hsc__ScreenOrderHeader> modifiedOrders = new ArrayList<>();

        try {
            modifiedOrders.addAll(daoScreenOrder.loadScreenOrders(HioScreenOrdersFilter.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Error al cargar las órdenes: " + e.getMessage());
        }

        return modifiedOrders;
    }

    public Hsc__ScreenOrderHeader getOrder(String orderId) {
        return orderMap.get(orderId);
    }

    /**
     * Falls back to comparing the ticket id, as a decimal string, with each order's order id when
     * the sale id is not in memory.
     */
    public Hsc__ScreenOrderHeader getOrder(String orderId, long ticketId) {
        Hsc__ScreenOrderHeader order = orderMap.get(orderId);
        if (order == null) {
            order = searchHeader(ticketId);
        }
        return order;
    }

    /**
     * Filters on the order header's own state, not on its lines.
     */
    public List<Hsc__ScreenOrderHeader> getSelectedOrders() {
        List<Hsc__ScreenOrderHeader> allOrders = new ArrayList<>(orderMap.values());
        return allOrders.stream()
                .filter(o -> o.getState() == 2)
                .collect(Collectors.toList());
    }

    /**
     * An empty or null filter returns no orders, unlike the Set overload, where an empty set
     * returns all orders. Matching is a case-insensitive substring test using lower case in the
     * default locale, and Stream.toList gives an unmodifiable list.
     */
    public List<Hsc__ScreenOrderHeader> getFilteredOrders(String filter) {
        if (filter == null || filter.isEmpty()) {
            return new ArrayList<>();
        }

        String searchText = filter.toLowerCase();

        return orderMap.values().stream().filter(p -> descriptionContains(searchText, p)).toList();
    }

    private static boolean descriptionContains(String searchText, Hsc__ScreenOrderHeader p) {
        return p.getDescription() != null && p.getDescription().toLowerCase().contains(searchText);
    }

    /**
     * Returns the first order, in insertion order, whose order id string equals the decimal form
     * of the value.
     */
    public Hsc__ScreenOrderHeader searchHeader(long orderTicks) {
        for (Hsc__ScreenOrderHeader order : orderMap.values()) {
            if (String.valueOf(orderTicks).equals(order.getOrderId())) {
                return order;
            }
        }
        return null;
    }


    /**
     * Orders with no line in a screen situation are ignored in memory but still written to the
     * database. A new order is copied, filtered, and kept only if lines remain. An existing order
     * takes each incoming line through upsertOrderLine, and its headers are rebuilt only if
     * something changed. The full rebuild gives headers fresh ids, replacing those set by the
     * partial rebuilds along the way.
     */
    public OrderEditionResult upsertOrder(Hsc__ScreenOrderHeader enterOrder) {
        boolean modify = false;
        OrderEditionResult result = new OrderEditionResult();

        if (enterOrder.hasLinesToApply(SCREEN_SITUATIONS)) {
            Hsc__ScreenOrderHeader order = orderMap.get(enterOrder.getSaleId());
            if (order == null) {
                // Nueva orden
                order = new Hsc__ScreenOrderHeader(enterOrder);
                order.filterLines(SCREEN_SITUATIONS, SCREEN_STATES, SERVICE_TYPES);
                if (!order.getLines().isEmpty()) {
                    orderMap.put(order.getSaleId(), order);

                    result.setNewOrder(order);
                    sortLines(order);
                    calculateOrderLineHeaders(order);
                }
            } else {
                // El pedido ya existe
                for (Hsc__ScreenOrderLine line : enterOrder.getLines()) {
                    if (upsertOrderLine(result, order.getSaleId(), line)) {
                        modify = true;
                    }
                }
                if (modify) {
                    result.setModifiedOrder(order);
                    calculateOrderLineHeaders(order);
                }
            }
        }

        // The incoming order is persisted as received, not the filtered copy held in memory.
        doBackgroundTask(() -> {
            try {
                daoScreenOrder.upsert(enterOrder);
            } catch (Exception e) {
                Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
            }
        });

        return result;
    }

    /**
     * The database delete runs even when the order was not in memory.
     */
    public void removeOrder(String orderGuid) {
        Hsc__ScreenOrderHeader order = orderMap.get(orderGuid);
        if (order != null) {
            orderMap.remove(orderGuid);
        }

        doBackgroundTask(() -> {
            try {
                daoScreenOrder.delete(orderGuid);
            } catch (Exception e) {
                Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
            }
        });
    }

    /**
     * Callers pass false when the rows must stay, as the line removal paths do when an order
     * simply empties on screen.
     */
    public void removeOrder(Hsc__ScreenOrderHeader order, boolean withDatabaseRemove) {
        orderMap.remove(order.getSaleId());
        if (withDatabaseRemove) {
            doBackgroundTask(()-> {
                try {
                    daoScreenOrder.delete(order);
                } catch (Exception e) {
                    Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
                }
            });
        }
    }

    /**
     * Always throws, so any call fails at runtime.
     */
    @Deprecated
    public void clearOrders() {
        throw new IllegalStateException("This method is intended for DEBUG builds only.");
    }

    /**
     * Replaces the map entry with the given object without sorting it or building headers, so the
     * caller must pass lines already prepared.
     */
    public void modifyOrder(Hsc__ScreenOrderHeader order) {
        orderMap.put(order.getSaleId(), order);

        doBackgroundTask(()-> {
            try {
                daoScreenOrder.upsert(order);
            } catch (Exception e) {
                Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
            }
        });
    }

    /**
     * Applies one incoming line to an order and returns whether memory changed. A missing order is
     * loaded from the database first, when the line is relevant. A matching line that has left the
     * screen situation is removed. A new line is inserted when its state is shown. A matching line
     * is updated in place, and a void line is added when units went down or negative. Both the
     * incoming and the matched lines are persisted in the background.
     */
    public boolean upsertOrderLine(OrderEditionResult result, String orderId, Hsc__ScreenOrderLine line) {
        boolean modified = false;

        Hsc__ScreenOrderHeader order = orderMap.get(orderId);
        // Headers always count as on screen; other lines must match both the situation string and
        // the visible service types.
        boolean inScreenSituation = line.getProductId() == -10 || (line.inSituation(SCREEN_SITUATIONS) && line.inServiceType(SERVICE_TYPES));
        if (order == null && inScreenSituation) {
            try {
                // allowEmpty(true) lets an order with no lines load, so the incoming line has a
                // header to join. A failed load is ignored and leaves only the background database
                // write.
                order = daoScreenOrder.loadScreenOrder(orderId, HioScreenOrdersFilter.create().maxHistoryHours(12)
                        .situations(SCREEN_SITUATIONS).serviceTypes(SERVICE_TYPES).allowEmpty(true));
                if (order != null) {
                    orderMap.put(orderId, order);

                    result.setNewOrder(order);
                }
            } catch (Exception ignored) {
            }
        }

        Hsc__ScreenOrderLine orderLineModify = null;

        if (order != null) {
            Hsc__ScreenOrderLine orderLine = getLine(orderId, line);
            orderLineModify = orderLine;

            // The line no longer belongs on screen: it is removed, its group header is recomputed,
            // and the order is dropped from the map when no lines remain.
            final boolean visibleDeleteline = !inScreenSituation && orderLine != null;
            if (visibleDeleteline) {
                order.getLines().remove(orderLine);
                result.insertDeletedLine(orderLine);

                calculateOrderLineHeaders(result, order, orderLine.getOrder());
                if (order.getLines().isEmpty()) {
                    result.setOrderRemoved(true);
                    orderMap.remove(orderId);
                }
                modified = true;
            }

            if (inScreenSituation) {
                if (orderLine == null) {
                    // A new line starts with its difference set to its full quantity and goes at
                    // the end of its order-number group.
                    if (line.inState(SCREEN_STATES)) {
                        line.setDifference(line.getDecimalUnits());
                        insertInOrder(order.getLines(), line);
                        line.setNew(true);
                        modified = true;
                        result.insertModifiedLine(line);
                        calculateOrderLineHeaders(result, order, line.getOrder());
                    }
                } else {
                    // Captured before assign, so the void line below gets the modifier list the
                    // stored line held before this update.
                    List<Hsc__ScreenOrderLineModifier> preserved = orderLine.getModifiers();
                    int position = order.getLines().indexOf(orderLine);

                    // A delta is computed only when both quantities are positive. For example,
                    // stored 3 and incoming 2 give -1, and stored 3 and incoming 5 give +2.
                    double delta = 0;
                    boolean runNegativeFlow = line.getDecimalUnits() < 0;
                    if (line.getDecimalUnits() > 0 && orderLine.getDecimalUnits() > 0) {
                        delta = line.getDecimalUnits() - orderLine.getDecimalUnits();
                        orderLine.setDifference(delta);
                    }
                    orderLine.assign(line, runNegativeFlow);

                    // A stored line left with no units is removed. The order is dropped when it
                    // empties only if the incoming quantity was positive.
                    if (orderLine.getDecimalUnits() <= 0) {
                        OrderEditionResult tempResult = removeOrderLine(orderId, orderLine, false, true, line.getDecimalUnits() > 0);
                        result.addChanges(tempResult);
                    } else {
                        result.insertModifiedLine(orderLine);
                    }

                    modified = true;

                    // Units went down or came in negative, so the incoming line becomes a void
                    // line at state 2. If the stored line still has units, the void line gets a
                    // fresh sale id and negated line order and numeric ids, so it sorts right
                    // after the original. For example, stored 3 and incoming 2 give a void line of
                    // -1 unit. An incoming -1 with delta 0 keeps units -1.
                    if (runNegativeFlow || delta < 0) {
                        if (orderLine.getDecimalUnits() > 0) {
                            line.setSaleLineId(UUID.randomUUID().toString());
                            line.setLineOrderId("-" + line.getLineOrderId());
                            line.setNumericLineId(-line.getNumericLineId());
                        } else {
                            line.setDifference(delta);
                        }

                        line.setModifiers(preserved);
                        line.setState(2);
                        line.setUnits(delta == 0 ? line.getDecimalUnits() : delta);
                        upsertVoidLine(result, position, line, order);
                        calculateOrderLineHeaders(result, order, line.getOrder());
                    }
                }
            }
        }

        // The incoming line is written after any changes above, so a void line is stored under its
        // new id. Shop id 0 is passed for both writes.
        final Hsc__ScreenOrderLine lineMod = orderLineModify;
        doBackgroundTask(()-> {
            try {
                daoOrderLine.upsert(orderId, line, 0);
                if(lineMod != null) {
                    daoOrderLine.upsert(orderId, lineMod, 0);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
            }
        });

        return modified;
    }



    /**
     * Looks the line up by sale line id only, not by the three keys getLine(String, line) uses.
     * The header is recomputed for the argument's order number. The order leaves memory, but not
     * the database, when it empties, and only if isValidOrder is true. The line's row is deleted
     * only for cancellations.
     */
    public OrderEditionResult removeOrderLine(String orderId, Hsc__ScreenOrderLine line, boolean isCancellation, boolean calculateHeader, boolean isValidOrder) {
        OrderEditionResult result = new OrderEditionResult();
        Hsc__ScreenOrderHeader order = orderMap.get(orderId);
        if(order != null) {
            Hsc__ScreenOrderLine orderLine = getLine(orderId, line.getSaleLineId());
            if (orderLine != null) {
                order.getLines().remove(orderLine);
                result.insertDeletedLine(orderLine);

                if (calculateHeader)
                    calculateOrderLineHeaders(result, order, line.getOrder());

                if (order.getLines().isEmpty() && isValidOrder) {
                    removeOrder(order, false);

                    result.setOrderRemoved(true);
                }

                if (isCancellation) {
                    doBackgroundTask(() -> {
                        try {
                            daoOrderLine.delete(orderLine.getSaleLineId());
                        } catch (Exception e) {
                            Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
                        }
                    });
                }
            }
        }
        return result;
    }

    /**
     * Removes every line of one order number, including its header, and records each one as
     * deleted. The header recalculation that follows then finds nothing left for that number. The
     * deleted rows are removed from the database only for cancellations.
     */
    public OrderEditionResult removeOrderLines(String orderId, int orderNumber, boolean isCancellation) {
        OrderEditionResult result = new OrderEditionResult();
        Hsc__ScreenOrderHeader order = orderMap.get(orderId);

        if(order != null) {
            order.getLines().removeIf(line -> removeLineOfOrder(orderNumber, result, line));

            if (result.hasChanges()) {
                calculateOrderLineHeaders(result, order, orderNumber);

                if (order.getLines().isEmpty()) {
                    removeOrder(order, false);

                    result.setOrderRemoved(true);
                }

                if (isCancellation) {
                    doBackgroundTask(() -> {
                        try {
                            daoOrderLine.delete(result.getDeletedOrderLines());
                        } catch (Exception e) {
                            Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
                        }
                    });
                }
            }
        }

        return result;
    }

    private static boolean removeLineOfOrder(int orderNumber, OrderEditionResult result, Hsc__ScreenOrderLine line) {
        boolean removed = line.getOrder() == orderNumber;
        if (removed) {
            result.insertDeletedLine(line);
        }
        return removed;
    }

    /**
     * Defaults to fromInsert true, which persists the given object directly.
     */
    public void modifyOrderLine(String orderId, Hsc__ScreenOrderLine orderLine) {
        modifyOrderLine(orderId, orderLine, true);
    }
    /**
     * @param fromInsert if <code>false</code>, the stored line is looked up and updated from the given one before saving.
     */
    public void modifyOrderLine(String orderId, Hsc__ScreenOrderLine orderLine, boolean fromInsert) {
        Hsc__ScreenOrderHeader order = orderMap.get(orderId);

        if(order != null) {
            Hsc__ScreenOrderLine realOrderline = orderLine;
            if (!fromInsert) {
                realOrderline = getLine(orderId, orderLine.getSaleLineId());
                if (realOrderline == null) {
                    return;
                }
                realOrderline.assign(orderLine);
                realOrderline.setState(orderLine.getState());
            }

            doBackgroundTask(() -> {
                try {
                    daoOrderLine.upsert(orderId, orderLine, order.getShopId());
                } catch (Exception e) {
                    Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
                }
            });
        }
    }

    /**
     * Changes one line, or a whole order-number group when orderLineId is null. If the order is
     * not in memory and the state is configured, it is loaded with only the lines in states below
     * newState, for example newState 3 loads states 0, 1 and 2. A line missing from memory is
     * taken from the database. Any exception is logged, and the result built so far is returned.
     */
    public OrderEditionResult modifyOrderLineState(String orderId, String orderLineId, int newState, int orderNumber, boolean isCancellation) {
        OrderEditionResult result = new OrderEditionResult();

        try {
            boolean isValidState = stateConfigured(newState);

            Hsc__ScreenOrderHeader order = orderMap.get(orderId);
            if (order == null && isValidState) {
                // Cargar la orden con las líneas en estados anteriores al nuevo
                List<Integer> stateList = new ArrayList<>();
                if (newState > 0)
                    stateList.add(0);
                if (newState > 1)
                    stateList.add(1);
                if (newState > 2)
                    stateList.add(2);
                if (newState > 3)
                    stateList.add(3);

                order = daoScreenOrder.loadScreenOrder(orderId, HioScreenOrdersFilter.create().maxHistoryHours(12)
                        .situations(SCREEN_SITUATIONS).serviceTypes(SERVICE_TYPES)
                        .states(Ints.toArray(stateList)).saleLineIds(orderLineId)
                        .orderNumbers(orderNumber).allowEmpty(false));
                if (order != null) {
                    orderMap.put(orderId, order);
                    result.setNewOrder(order);
                    calculateOrderLineHeaders(order);
                }
            }

            if (order != null) {
                // A null line id means the whole group changes, driven through
                // setHeaderOrderLineState.
                boolean modifyAllOrderLines = orderLineId == null;
                Hsc__ScreenOrderLine orderLine = modifyAllOrderLines ? getHeaderLine(orderId, orderNumber) : getLine(orderId, orderLineId);

                if (modifyAllOrderLines) {
                    setHeaderOrderLineState(result, orderId, orderNumber, newState, isCancellation);
                } else if (orderLine == null) {
                    setNewOrderLineState(result, orderId, orderLineId, newState, isCancellation);
                } else {
                    setOrderLineState(result, orderId, orderLine, newState, isCancellation);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
        }
        return result;
    }

    /**
     * Loads every line of the group from the database, with no state filter, and applies the state
     * to each one: the in-memory copy when present, otherwise through setNewOrderLineState. The
     * header follows through calculateOrderLineState. Iterating the database list keeps in-memory
     * removals from disturbing the loop.
     */
    public void setHeaderOrderLineState(OrderEditionResult result, String orderId, int orderNumber, int newState, boolean isCancellation) {
        Hsc__ScreenOrderHeader orderHeader = orderMap.get(orderId);
        if(orderHeader != null) {
            HioScreenOrdersFilter filter = HioScreenOrdersFilter.create()
                    .maxHistoryHours(12).saleId(orderId)
                    .situations(SCREEN_SITUATIONS).serviceTypes(SERVICE_TYPES)
                    .orderNumbers(orderNumber);
            List<Hsc__ScreenOrderLine> lines = loadLinesFromDatabase(filter);

            if (lines != null) {
                for (Hsc__ScreenOrderLine l : lines) {
                    Hsc__ScreenOrderLine line = getLine(orderId, l.getSaleLineId());
                    if (line != null) {
                        setOrderLineState(result, orderId, line, newState, isCancellation);
                    } else {
                        setNewOrderLineState(result, orderId, l.getSaleLineId(), newState, isCancellation);
                    }
                }
            }
        }
    }

    /**
     * Takes a line that is absent from memory, loaded from the database, and moves it forward, or
     * to any state for a cancellation. upsertOrderLine decides whether it is shown, and the order
     * is sorted afterwards. The order itself must already be in memory.
     */
    public void setNewOrderLineState(OrderEditionResult result, String orderId, String orderLineId, int newState, boolean isCancellation) {
        // Buscar la línea en la base de datos
        Hsc__ScreenOrderHeader order = orderMap.get(orderId);
        if(order != null) {
            Hsc__ScreenOrderLine orderLine = loadLineFromDatabase(orderId, orderLineId);
            if (orderLine != null) {
                orderLine.setNew(true);
                if (orderLine.getState() < newState || isCancellation) {
                    orderLine.setState(newState);

                    upsertOrderLine(result, orderId, orderLine);

                    sortLines(order);
                    result.setModifiedOrder(order);
                }
            }
        }
    }

    /**
     * Changes the passed object directly, so callers must pass the instance held in the order, as
     * sendExistingOrders and undoAction do; the result names the order only when something
     * changed.
     */
    public OrderEditionResult modifyOrderLineState(String orderId, Hsc__ScreenOrderLine orderLine, int newState, boolean isCancellation) {
        OrderEditionResult result = new OrderEditionResult();
        try {
            Hsc__ScreenOrderHeader order = orderMap.get(orderId);
            if(order != null) {
                setOrderLineState(result, orderId, orderLine, newState, isCancellation);
                if (result.hasChanges()) {
                    result.setModifiedOrder(order);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
        }
        return result;
    }

    /**
     * Moves the state-0 lines of one order-number group to state 1, only when state 1 is
     * configured. A missing order is loaded with just those lines. A present order has its memory
     * lines pushed first, and then takes the database lines it does not yet show. The order is
     * then stamped with the current time if anything changed. The database send always runs, with
     * ticks of -1 when nothing changed.
     */
    public OrderEditionResult sendOrder(String orderId, int orderNumber, long ticketId, boolean hasPendingOrders) {
        OrderEditionResult result = new OrderEditionResult();
        try {
            final Set<String> orderedLines = new HashSet<>();
            long creationTicks = -1;

            Hsc__ScreenOrderHeader order = getOrder(orderId, ticketId);

            boolean isValidState = stateConfigured(1);
            if (isValidState) {
                if (order == null) {
                    order = daoScreenOrder.loadScreenOrder(orderId, HioScreenOrdersFilter.create().maxHistoryHours(12)
                            .situations(SCREEN_SITUATIONS).serviceTypes(SERVICE_TYPES).orderNumbers(orderNumber)
                            .states(0));

                    // The order must be in the map before sendExistingOrders runs, because that
                    // method finds it through the map.
                    if (order != null) {
                        orderMap.put(order.getSaleId(), order);
                        orderedLines.addAll(sendExistingOrders(result, orderId, orderNumber));
                        calculateOrderLineHeaders(result, order, orderNumber);
                        result.setNewOrder(order);
                    }
                } else {
                    orderedLines.addAll(sendExistingOrders(result, order.getSaleId(), orderNumber));
                    List<Hsc__ScreenOrderLine> lines = loadLinesFromDatabase(HioScreenOrdersFilter
                            .create().maxHistoryHours(12).saleId(order.getSaleId())
                            .situations(SCREEN_SITUATIONS)
                            .serviceTypes(SERVICE_TYPES).orderNumbers(orderNumber)
                            .states(0));
                    // Lines already on screen, under any order number, are skipped; the rest are
                    // inserted at state 1 at the end of their group.
                    if (lines != null) {
                        for (Hsc__ScreenOrderLine line : lines) {
                            if (!orderedLines.contains(line.getSaleLineId())) {
                                line.setDifference(line.getDecimalUnits());
                                line.setNew(true);
                                line.setState(1);
                                insertInOrder(order.getLines(), line);
                                result.insertModifiedLine(line);
                            }
                        }
                    }
                    calculateOrderLineHeaders(result, order, orderNumber);
                }
            }

            if (result.hasLineChanges() || result.getNewOrder() != null) {
                if (order != null) {
                    creationTicks = System.currentTimeMillis();
                    order.setOrderTicks(creationTicks);
                }
            }

            final long orderTicks = creationTicks;
            doBackgroundTask(() -> {
                try {
                    // With pending orders, the send is limited to the ids gathered above, which
                    // include header ids and lines of other order numbers.
                    if (hasPendingOrders) {
                        daoScreenOrder.sendOrders(orderId, orderNumber, orderTicks, new ArrayList<>(orderedLines));
                    } else{
                        daoScreenOrder.sendOrders(orderId, orderNumber, orderTicks);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error al enviar la orden: " + e.getMessage());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error al enviar la orden: " + e.getMessage());
        }
        return result;
    }


    /**
     * The notification is given the order's current description. It is dropped silently when the
     * order is not in memory.
     */
    public void addNotification(String orderId, OrderNotification notification) {
        try {
            Hsc__ScreenOrderHeader order = orderMap.get(orderId);

            if (order == null)
                return;

            notification.setOrderDescription(order.getDescription());
            order.getOrderNotificationList().add(notification);
        } catch (Exception e) {
            Log.e(TAG, "Error al añadir la notificación: " + e.getMessage());
        }
    }

    public void clearNotifications(String orderId) {

        Hsc__ScreenOrderHeader order = orderMap.get(orderId);

        if (order == null)
            return;

        order.getOrderNotificationList().clear();
    }

    /**
     * Moves lines between tables. Lines not found in the source order are skipped. Each moved line
     * is added to the target, creating the target through upsertOrder when it does not exist yet.
     * It is then removed from the source in memory only, since its row is kept under the same sale
     * line id for the target. Finally the target is re-sorted and its headers are rebuilt.
     */
    public OrderEditionResult changeTable(String sourceOrderId, String targetOrderId, String targetDescription, List<KitchenScreenChangeTableLine> lines) {
        OrderEditionResult result = new OrderEditionResult();
        // A full change to an empty table renames the source and skips the per-line path. lines
        // must not be null, because the loop below walks it.
        if (!isFullChangeToEmptyTable(sourceOrderId, targetOrderId, targetDescription, lines, result)) {
            List<Hsc__ScreenOrderLine> orderLineList = new ArrayList<>();
            for (KitchenScreenChangeTableLine l : lines) {
                // All lines are collected before any removal, so removals do not change which
                // lines are found.
                Hsc__ScreenOrderLine line = getLine(sourceOrderId, l.lineOriginId.toString());
                if (line != null) {
                    orderLineList.add(line);
                }
            }

            Hsc__ScreenOrderHeader sourceOrder = orderMap.get(sourceOrderId);

            for (Hsc__ScreenOrderLine line : orderLineList) {
                // Looked up on every pass, because the first moved line may create the target
                // through upsertOrder.
                Hsc__ScreenOrderHeader order = orderMap.get(targetOrderId);
                if (order != null) {
                    upsertOrderLine(result, targetOrderId, line);
                } else {
                    // A new target copies the source's ticks, date and covers. upsertOrder then
                    // filters its lines and writes the whole order to the database.
                    order = new Hsc__ScreenOrderHeader();
                    order.setSaleId(targetOrderId);
                    order.setDescription(targetDescription);
                    order.getLines().add(line);
                    if (sourceOrder != null) {
                        order.setOrderTicks(sourceOrder.getOrderTicks());
                        order.setDate(sourceOrder.getDate());
                        order.setCoverCount(sourceOrder.getCoverCount());
                    }

                    OrderEditionResult tempResult = upsertOrder(order);
                    if (tempResult.hasChanges()) {
                        result.addChanges(tempResult);
                        result.setNewOrder(tempResult.getNewOrder());
                        result.insertModifiedLine(line);
                    }
                }

                // The same line object was just placed in the target, so it is removed from the
                // source by sale id, and the source is dropped from memory when it empties.
                OrderEditionResult tempResult = removeOrderLine(sourceOrderId, line, false, true, true);
                if (tempResult.hasChanges()) {
                    result.addChanges(tempResult);
                }

            }
            // A final sort and full header rebuild on the target replace headers made along the
            // way with fresh ids.
            Hsc__ScreenOrderHeader order = orderMap.get(targetOrderId);
            if (order != null) {
                sortLines(order);
                calculateOrderLineHeaders(order);
            }
        }
        return result;
    }
    //endregion

    private void insertInOrder(List<Hsc__ScreenOrderLine> ordersList, Hsc__ScreenOrderLine orderLine) {
        insertInOrder(ordersList, orderLine, 0);
    }
    /**
     * Walks past lower order numbers, then past same-number lines whose position is at most
     * deleteIndex, and inserts at the first stop. For example, with orders [1, 1, 2, 2, 3], a line
     * of order 2 and bound 0 goes to index 4. With bound 5 and the two order-2 lines at positions
     * 3 and 8, it goes to index 3. A null list or line does nothing.
     */
    private void insertInOrder(List<Hsc__ScreenOrderLine> ordersList, Hsc__ScreenOrderLine orderLine, int deleteIndex) {
        if (ordersList == null || orderLine == null)
            return;

        boolean notInserted = true;
        int i = 0;
        while (notInserted && i < ordersList.size()) {
            Hsc__ScreenOrderLine oLine = ordersList.get(i);
            if (oLine.getOrder() > orderLine.getOrder()) {
                notInserted = false;
            } else if (oLine.getOrder() == orderLine.getOrder()) {
                if (deleteIndex == 0 || oLine.getPosition() <= deleteIndex) {
                    i++;
                } else {
                    notInserted = false;
                }
            } else {
                i++;
            }
        }
        ordersList.add(i, orderLine);
    }

    // Region for Undo actions
    public OrderEditionResult undoAction(HioScreenAction action) {
        OrderEditionResult result = new OrderEditionResult();
        String orderId = action.getOrder().getSaleId();

        // Buscar si la orden sigue en memoria para restaurar los estados
        Hsc__ScreenOrderHeader screenOrder = orderMap.get(orderId);

        if (screenOrder != null) {
            result.setModifiedOrder(screenOrder);

            for (Hsc__ScreenOrderLine orderLine : action.getOrderLines()) {
                Hsc__ScreenOrderLine pedido = getLine(orderId, orderLine);
                if (pedido != null) {
                    setOrderLineState(result, orderId, pedido, action.getPreviousState(), true);
                } else {
                    orderLine.setState(action.getPreviousState());
                    upsertOrderLine(result, orderId, orderLine);
                }
            }
            // The header's own getOrder() value is passed as the order number to recompute.
            calculateOrderLineHeaders(result, screenOrder, screenOrder.getOrder());

            // Undoing a change to state 4 with reset-on-serve enabled also restores the order's
            // original ticks, both in memory and in the database.
            if (configuration.getPosConfiguration().kdsResetTimeOnServe
                    && action.getNewState() == 4) {
                // Restauramos el tiempo de pedido de la orden original
                final OrderEditionResult resultCopy = result;
                result.getModifiedOrder().setOrderTicks(action.getOrder().getOrderTicks());
                doBackgroundTask(() -> {
                    try {
                        daoOrderHeader.updateOrderTicks(resultCopy.getModifiedOrder());
                    } catch (Exception e) {
                        Log.e(TAG, "updateOrderTicks: ignored error ", e);
                    }
                });
            }
        } else {
            // Si la orden se ha eliminado, la cargamos en memoria directamente
            result.addChanges(upsertOrder(action.getOrder()));
            // upsertOrder filters by situation, state and service type, so some action lines may
            // be absent, and those lines are skipped.
            for (Hsc__ScreenOrderLine orderLine : action.getOrderLines()) {
                Hsc__ScreenOrderLine pedido = getLine(orderId, orderLine);
                if (pedido != null) {
                    OrderEditionResult resultLineOrder = modifyOrderLineState(orderId, pedido, action.getPreviousState(), true);
                    result.addChanges(resultLineOrder);
                }
            }
        }
        return result;
    }

    /**
     * Gives the lowest order number that still has a line in states 0 to 3, headers included, or
     * -1 when there is none. For example, order 1 at state 4 and order 2 at state 1 give 2.
     */
    public int getMinOrderState(Hsc__ScreenOrderHeader orderHeader){
        final Set<Integer> statesCheck = Set.of(0, 1, 2, 3);
        return orderHeader.getLines().stream()
                .filter(l -> stateInSet(statesCheck, l))
                .mapToInt(Hsc__ScreenOrderLine::getOrder)
                .min()
                .orElse(-1);
    }

    private static boolean stateInSet(Set<Integer> statesCheck, Hsc__ScreenOrderLine l) {
        return statesCheck.contains(l.getState());
    }

    /**
     * True when no line of that order number is in state 0, 1 or 2, which is also true for an
     * order number with no lines at all. Headers are included in the check.
     */
    public boolean checkMarkAsFinished(Hsc__ScreenOrderHeader order, int indexPreviousOrder) {
        return order.getLines().stream().noneMatch(l -> isPendingInOrder(indexPreviousOrder, l));
    }

    /**
     * Indicates whether a {@link Hsc__ScreenOrderLine} is pending within a specific order.
     *
     * <p>
     * A line is considered pending if it belongs to the provided order index and its state
     * is 0, 1 or 2.
     *
     * @param indexPreviousOrder the order index to compare against
     * @param l                  the {@link Hsc__ScreenOrderLine} being evaluated
     * @return {@code true} if the line is part of the given order and is in state 0, 1, or 2; {@code false} otherwise
     */
    private static boolean isPendingInOrder(int indexPreviousOrder, Hsc__ScreenOrderLine l) {
        return l.getOrder() == indexPreviousOrder && (l.getState()==0 || l.getState()==1 || l.getState()==2);
    }

    /**
     * Starts from the localized pattern filled with the number, and uses the configured name
     * instead when one exists for that number and is not blank.
     */
    public String getOrderName(int orderNumber) {
        String orderName = String.format(MsgCloud.getMessage("OrderKitchen"), orderNumber);

        if (this.configuration.getPosConfiguration().orderConfigurations.containsKey(orderNumber)) {
            ScreenOrderConfiguration screenOrderConf = this.configuration.getPosConfiguration().orderConfigurations.get(orderNumber);
            if (screenOrderConf != null && !screenOrderConf.getName().trim().isEmpty()) {
                orderName = screenOrderConf.getName();
            }
        }

        return orderName;
    }

    private static void clearNew(Hsc__ScreenOrderLine line) {
        line.setNew(false);
    }

    /**
     * Clears the new flag on every reported line once the view has shown the edit; any exception,
     * such as a missing list, is ignored.
     */
    public void confirmEdition(OrderEditionResult result) {
        try {
            // Limpia el flag de "nuevo" de las líneas modificadas
            result.getModifiedOrderLines()
                    .forEach(Hsc__OrderListController::clearNew);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only the database is updated; positions held in memory are left as the caller set them, and
     * the list is read later on the background thread.
     */
    public void updatePositions(List<Hsc__ScreenOrderHeader> orders) {
        doBackgroundTask(() -> {
            try {
                daoOrderHeader.updatePositions(orders);
            } catch (ConnectionException e) {
                Log.e(TAG, "updatePositions: ignored error ", e);
            }
        });
    }

    /**
     * Copies the ticks into the in-memory order when one exists, and persists the given object.
     */
    public void updateOrderTicks(Hsc__ScreenOrderHeader order) {
        final Hsc__ScreenOrderHeader modifiedOrder = orderMap.get(order.getSaleId());
        if (modifiedOrder != null) modifiedOrder.setOrderTicks(order.getOrderTicks());

        doBackgroundTask(() -> {
            try {
                daoOrderHeader.updateOrderTicks(order);
            } catch (ConnectionException e) {
                Log.e(TAG, "updateOrderTicks: ignored error ", e);
            }
        });
    }

    /**
     * Moves lines to another order number. The database is updated first on the caller's thread,
     * and if that fails memory stays unchanged. Lines present only in the database change there
     * alone. The memory lines are then renumbered, sorted, and given fresh headers, and the lines
     * are added directly to the result's modified list.
     */
    public OrderEditionResult updateLinesOrderNumber(String orderId, List<String> lineIds, int newOrder) {
        Hsc__ScreenOrderHeader order = orderMap.get(orderId);
        OrderEditionResult result = new OrderEditionResult();

        if (order == null || lineIds == null || lineIds.isEmpty()) {
            return result;
        }

        try {
            // 1. Update Persistence (DB)
            daoOrderLine.updateOrderNumber(lineIds, newOrder);
        } catch (ConnectionException e) {
            Log.e(TAG, "Error updating order number in DB", e);
            return result;
        }

        // 2. Update In-Memory Model
        Set<String> linesToUpdate = new HashSet<>(lineIds);
        List<Hsc__ScreenOrderLine> modifiedLines = new ArrayList<>();

        for (Hsc__ScreenOrderLine line : order.getLines()) {
            if (linesToUpdate.contains(line.getSaleLineId())) {
                line.setOrder(newOrder);
                modifiedLines.add(line);
            }
        }

        if (!modifiedLines.isEmpty()) {
            // 3. Re-validate logic (Sorting and Header recalculation)
            sortLines(order);
            calculateOrderLineHeaders(order);

            result.setModifiedOrder(order);
            // Add modified lines to result to trigger updates on the view
            result.getModifiedOrderLines().addAll(modifiedLines);
        }

        return result;
    }

    /**
     * Works on a fresh database load, not the memory map. Each plain line at state 0 or lower
     * whose order number has a configured delay is checked. Once the delay has passed, the line is
     * set to state 1 and batch-written. Otherwise one pending entry per sale id and order number
     * is kept, holding the entry that compareTo ranks first. Memory is not changed here, and any
     * error returns an empty list.
     */
    public List<DelayedOrder> checkSendOrder() {
        try {
            // 1. Cargar las órdenes
            List<Hsc__ScreenOrderHeader> modifiedOrders = daoScreenOrder.loadScreenOrders(null);

            // Mapa para acumular "una por Pedido"
            // La clave combina MesId y NumPedido para que sea única en toda la pantalla
            Map<String, DelayedOrder> groupedDelayedOrders = new HashMap<>();
            List<Hsc__ScreenOrderLine> autoModifiedLines = new ArrayList<>();

            // 2. Recorrer las ordenes bucando las lineas que haya que ponerlas en estado 1
            for (Hsc__ScreenOrderHeader order : modifiedOrders) {
                // Obtener los números de pedido únicos que vienen en los datos (ej: 1, 2, 3)
                Set<Integer> uniqueNumberOrders = new HashSet<>();
                // Sorting by order number makes uniqueNumberOrders hold only the order numbers
                // already reached, so a lower number is always known before a higher one is
                // checked.
                order.getLines().sort(comparingInt(Hsc__ScreenOrderLine::getOrder));

                for (Hsc__ScreenOrderLine line : order.getLines()) {
                    //solo las líneas originales, no las cabeceras de pedido
                    if (line.getProductId() != -10){
                        uniqueNumberOrders.add(line.getOrder());

                        ScreenOrderConfiguration config = this.configuration.getPosConfiguration().orderConfigurations.get(line.getOrder());

                        if (config != null && config.getSendOrderSeconds() > 0 && line.getState() <= 0 && line.inSituation(SCREEN_SITUATIONS) && line.inServiceType(SERVICE_TYPES)) {

                            // Waits for the nearest lower order number to have no line in states 0
                            // to 2. When there is no lower number, orElse gives 0 and the line is
                            // skipped as well. For example, with lines in orders 1, 1 and 2, a
                            // line of order 2 waits while any order-1 line is pending; order-1
                            // lines set to 1 earlier in this pass count as pending.
                            if (config.getSendOrderType() == KdsSendOrderTypes.AUTOMATIC_AFTER_PREVIOUS_ORDER.value) {
                                // Obtenemos el índice del pedido anterior disponible localmente.
                                // Solo podré marchar los platos de mi pedido si ningún plato del pedido anterior está en estado 0, 1 o 2
                                int indexPreviousOrder = uniqueNumberOrders.stream()
                                        .filter(num -> num < line.getOrder()) // ¿Existe algún número menor al mío en este pedido?
                                        .max(Integer::compareTo)              // Nos quedamos con el más cercano a mí
                                        .orElse(0);                           // Si no hay anterior (soy el primero), ponemos 0.

                                if (indexPreviousOrder == 0 || !checkMarkAsFinished(order, indexPreviousOrder)) {
                                    //Must exit and check next line. We must wait for the previous order to be finished
                                    continue;
                                }
                            }

                            // For example, with a 30 second delay and a line stamped 20 s ago,
                            // 10000 ms remain and a pending entry is recorded. At 35 s the line is
                            // set to state 1.
                            long timeElapsedMillis = System.currentTimeMillis() - line.getOrderTicks();
                            if (timeElapsedMillis >= TimeUnit.SECONDS.toMillis(config.getSendOrderSeconds())) {

                                autoModifiedLines.add(line);
                                line.setState(1);
                            } else {
                                // Crear clave única: IDMesa + # + NumPedido
                                String lineKey = order.getSaleId() + "#" + line.getOrder();

                               long timeRemaining = TimeUnit.SECONDS.toMillis(config.getSendOrderSeconds()) - timeElapsedMillis;

                                DelayedOrder current = new DelayedOrder(order.getSaleId(), line.getOrder(), timeRemaining);

                                // Si ya existe un registro para este pedido nos quedamos con el que le falte menos tiempo para marcharse
                                DelayedOrder existing = groupedDelayedOrders.get(lineKey);
                                if (existing == null || current.compareTo(existing) < 0) {
                                    groupedDelayedOrders.put(lineKey, current);
                                }
                            }

                        }
                    }
                }
            }
            if(!autoModifiedLines.isEmpty()) {
                daoOrderLine.updateLinesState(autoModifiedLines);
                Log.d("HioScreenAutoSend", "modified lines: " + autoModifiedLines.size());
            }

            return new ArrayList<>(groupedDelayedOrders.values());
        }catch (Exception ex) {
            Log.d("AUTO MARCHADO ERROR ",ex.toString());
            return new ArrayList<>();
        }
    }

    /**
     * An empty set returns every order, since matchesLineFilter accepts all orders when there are
     * no keys.
     */
    public List<Hsc__ScreenOrderHeader> getFilteredOrders(Set<String> getfilter) {
        List<Hsc__ScreenOrderHeader> allOrders = getOrders();

        return allOrders.stream()
                .filter(order -> filterByLine(getfilter, order))
                .collect(Collectors.toList());
    }
    private boolean matchesSetFilter(Set<String> lineFilter, Hsc__ScreenOrderHeader order) {
        return matchesLineFilter(order, lineFilter);
    }
    private boolean filterByLine(Set<String> lineFilter, Hsc__ScreenOrderHeader order) {
        return matchesSetFilter(lineFilter, order);
    }
    //endregion


    // ==== FAKE ORDERS ====
    private final String[] orderFakeGuids = {
            "75b4a863-7434-41e2-afc0-eccd5b3f9a15",    //orderId
            "d720e1ee-439e-4619-a26b-06ae1a724932",
            "0110470e-ca34-4296-b305-7639b6cb8221",
            "0110470e-ca34-4296-b305-7639b6cb8222",
            "0110470e-ca34-4296-b305-7639b6cb8223",
            "0110470e-ca34-4296-b305-7639b6cb8224",
            "0110470e-ca34-4296-b305-7639b6cb8225",
            "0110470e-ca34-4296-b305-7639b6cb8226",
            "0110470e-ca34-4296-b305-7639b6cb8227",
            "0110470e-ca34-4296-b305-7639b6cb8228",
            "0110470e-ca34-4296-b305-7639b6cb8229",
            "0110470e-ca34-4296-b305-7639b6cb8230",
            "0110470e-ca34-4296-b305-7639b6cb8231",
            "a891f1d5-97fd-4ded-9c43-9d08ae6c6505",
    };
    /**
     * Sale line ids and order numbers shared by every generated order, listed already grouped by
     * ascending order number.
     */
    private final List<LineFake> linesFake =new ArrayList<>(List.of(
        new LineFake("a6e69eb6-f528-4255-8695-2a1d021df654", 1),
            new LineFake("86488017-18e4-4fce-ad1b-dc6425289e66", 1),
            new LineFake("cdc194a4-88a0-4dca-93bb-4c21583c565a", 1),
            new LineFake("3425bd3b-3bd6-47e9-b33f-04fa739be92e", 1),
            new LineFake("a0d77792-bcc9-4342-8024-2cb1470900f5", 2),
            new LineFake("d03b7d7c-9cb4-448c-bdb9-97b4daeda293", 2),
            new LineFake("d03b7d7c-9cb4-448c-bdb9-97b4daeda294", 2),
            new LineFake("d03b7d7c-9cb4-448c-bdb9-97b4daeda295", 3),
            new LineFake("d03b7d7c-9cb4-448c-bdb9-97b4daeda296", 3),
            new LineFake("3fa1f4e6-6a10-4b0f-a160-595489e22158", 3)
    ));

    private record LineFake(String orderId, int order){
    }
    /**
     * Each order gets its index as cover count, a description from 0 to 99 and an order id from 1
     * to 3, because nextInt's upper bound is exclusive. upsertOrder then filters the order, builds
     * headers and writes it to the database.
     */
    public void fakeOrders(){
        for (int i = 0; i < orderFakeGuids.length; i++) {

            String description = String.valueOf((int)(Math.random()*100));

            Hsc__ScreenOrderHeader o = new Hsc__ScreenOrderHeader();
            o.setCoverCount(i);
            o.setSaleId(orderFakeGuids[i]);
            o.setDescription(description);
            o.setOrderTicks(System.currentTimeMillis());
            o.setOrderId(String.valueOf(ThreadLocalRandom.current().nextInt(1, 4)));
            fakeOrderLines(o);
            fakeOrderNotifications(o);
            upsertOrder(o);
        }
    }
    /**
     * Builds ten lines with product ids 0 to 9 and units 1 to 10. The seller device is left out of
     * the third line and the seller name out of the fourth. The loop bound rnd.nextInt(3) is drawn
     * again on every check, so the modifier count is not one uniform draw. About 60 percent of
     * modifiers become type 4 with a comment description.
     */
    private void fakeOrderLines(Hsc__ScreenOrderHeader order){
        int qLines = linesFake.size();
        Random rnd = new Random();

        for (int j = 0; j < qLines; j++) {
            Hsc__ScreenOrderLine l = new Hsc__ScreenOrderLine();
            l.setSaleLineId(linesFake.get(j).orderId);
            l.setOrder(linesFake.get(j).order);
            if(j == 0){
                l.setDescription("Plato con tantas cosas que su descripción ocupa más de lo que debería y no cabe");
            } else {
                l.setDescription(String.format("Plato número %s", (j)));
            }
            l.setProductId(j);
            l.setUnits(j+1);
            l.setState(0);
            l.setOrderTicks(order.getOrderTicks());
            l.setSituations("11111111111111111000");

            if( j != 2){
                l.setSellerDevice("Device " + j);
            }

            if( j != 3){
                l.setSellerName("Seller " + j);
            }

            for (int i = 0; i < rnd.nextInt(3); i++) {
                Hsc__ScreenOrderLineModifier m = new Hsc__ScreenOrderLineModifier();
                m.setModifierId(rnd.nextInt(100));
                m.setDescription("Modificador " + m.getModifierId());

                var modType = rnd.nextInt(100);    //normal, comment

                if(modType < 60 ) {
                    m.setModifierType(4);
                    m.setDescription("Comment " + m.getModifierId());
                }

                l.getModifiers().add(m);
            }
            order.getLines().add(l);
        }
        // The lines are sorted before headers are built, because header building needs contiguous
        // groups.
        order.getLines().sort(comparingInt(Hsc__ScreenOrderLine::getOrder));
        calculateOrderLineHeaders(order);
    }
    /**
     * Adds zero or one notification, since nextInt(2) returns 0 or 1. Each one has a random type,
     * a three-digit tag from 100 to 999, and two values from 0 to 19.
     */
    private void fakeOrderNotifications(Hsc__ScreenOrderHeader order) {

        OrderNotificationType[] notificationTypes = OrderNotificationType.values();
        Random rnd = new Random();
        int qNotif = rnd.nextInt(2);

        for (int i = 0; i < qNotif; i++) {
            OrderNotificationType pickType = notificationTypes[rnd.nextInt(notificationTypes.length)];

            String description = String.format("%s #%s", pickType.name(),rnd.nextInt(900)+100);
            OrderNotification notification = new OrderNotification(pickType, description, rnd.nextInt(20), rnd.nextInt(20));

            order.getOrderNotificationList().add(notification);
        }

    }
}
