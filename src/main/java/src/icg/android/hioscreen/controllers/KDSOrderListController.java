/*
 * Keeps the orders shown on this screen in two synchronized maps of order headers keyed by sale
 * id, applies each edit (order and line upserts, state changes, sends, table moves, undo, external
 * orders) to them, and queues the matching database write on a single-thread executor so writes
 * run one at a time in submission order. Most public methods return an OrderEditionResult listing
 * the new, modified and deleted lines and the order touched, for the caller to redraw. Lines stay
 * sorted by order number, with one synthetic header line per number holding a lowest line state.
 * Masks of '1' and '0' decide which situations and states count.
 */
package src.icg.android.hioscreen.controllers;

import android.util.Log;

import com.google.common.primitives.Ints;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.kitchenScreen.KitchenOrderState;
import icg.android.database.services.sale.DaoSale;
import icg.android.hioScreen.classes.ChangeTableResult;
import icg.android.hioScreen.classes.KDSAction;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.hioscreen.DelayedOrder;
import icg.tpv.entities.hioscreen.HioScreenOrderLineState;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.OrderNotification;
import icg.tpv.entities.kds.KdsSendOrderTypes;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTableLine;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;

import src.icg.android.hioscreen.database.DaoScreenOrder;
import src.icg.android.hioscreen.database.DaoScreenOrderHeader;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;
import src.icg.android.hioscreen.database.KDSOrdersFilter;
import src.icg.android.hioscreen.entities.KDSOrdersMerge;

public class KDSOrderListController {
    private static final String TAG = "ScreenOrderController";
    private final DaoScreenOrder daoScreenOrder;
    private final DaoScreenOrderHeader daoOrderHeader;
    private final DaoScreenOrderLine daoOrderLine;
    private final DaoSale daoSale;
    private final IConfiguration configuration;
    private final PosConfiguration posConfiguration;
    /**
     * Main store of displayed orders keyed by sale id. The linked map keeps first-insertion order,
     * so getOrders and the filters return orders in the order they were added, and putting an
     * existing key replaces the header without moving it.
     */
    private final Map<String, Hsc__ScreenOrderHeader> orderMap = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Orders added by addExternalOrder. getOrder consults this map first, so an external header
     * hides an orderMap entry with the same sale id, and removeOrder leaves orderMap alone while
     * such an entry exists.
     */
    private final Map<String, Hsc__ScreenOrderHeader> externalOrderMap = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Futures of the line writes queued by modifyOrderLines; checkLinesSemaphore waits on them and
     * empties the list. Other database tasks are not tracked here.
     */
    private final List<Future<?>> orderLinesOperations = new ArrayList<>();
    /**
     * One worker thread, so every queued database task runs alone and in the order it was
     * submitted; a write queued after another for the same line always runs after it.
     */
    private final ExecutorService databaseExecutor = Executors.newSingleThreadExecutor();
    /**
     * Situation and state masks are strings of '1' and '0' indexed by situation or state number,
     * where '1' at index n enables n. Own values come from the configuration; combined ones add
     * the complementary mask to them.
     */
    private final String ownSituations;
    private final String combinedSituations;
    private final String ownStates;
    private final String complementaryStatesString;
    private final String combinedStates;
    /**
     * Visible service types from the configuration; a line must be in one of these, as well as in
     * a combined situation, to be treated as own when upserted or loaded.
     */
    private final HashSet<Integer> SERVICE_TYPES;
    /**
     * Complementary states as an int array, used as the state filter whenever complementary lines
     * are read from the database.
     */
    private final int[] complementaryStates;

    @Inject
    public KDSOrderListController(IConfiguration configuration, DaoScreenOrder daoScreenOrder, DaoScreenOrderHeader daoHeader, DaoScreenOrderLine daoLine, DaoSale daoSale) {
        this.daoScreenOrder = daoScreenOrder;
        this.daoOrderHeader = daoHeader;
        this.daoOrderLine = daoLine;
        this.daoSale = daoSale;
        this.configuration = configuration;
        this.posConfiguration = configuration.getPosConfiguration();
        // A missing or empty situation mask enables all twenty positions, so every situation
        // counts as own.
        this.ownSituations = posConfiguration.hioScreenSituations == null || posConfiguration.hioScreenSituations.isEmpty() ?
                "1".repeat(20) : posConfiguration.hioScreenSituations;
        // Union of the own and complementary situation masks, used to decide whether a line
        // belongs on this screen at all, as own or complementary.
        this.combinedSituations = StringUtils.orBinaryStrings(ownSituations, posConfiguration.hioScreenSituationsComplementary);
        // Both state masks default to five '1' characters, enabling states 0 to 4.
        // hasToRemoveState reads ownStates for own lines and the complementary mask for
        // complementary ones. Example: ownStates "11010" makes own lines reaching state 2 or 4
        // leave the screen.
        this.ownStates = posConfiguration.hioScreenStates == null || posConfiguration.hioScreenStates.isEmpty() ?
                "1".repeat(5) : posConfiguration.hioScreenStates;
        this.complementaryStatesString = posConfiguration.hioScreenStatesComplementary == null || posConfiguration.hioScreenStatesComplementary.isEmpty() ?
                "1".repeat(5) : posConfiguration.hioScreenStatesComplementary;
        // Union of the two state masks; stateConfigured and loadOrdersFromDatabase use it to
        // decide which states appear at all.
        this.combinedStates = StringUtils.orBinaryStrings(ownStates, complementaryStatesString);
        this.SERVICE_TYPES = posConfiguration.kdsVisibleServiceTypes;
        this.complementaryStates = HioScreenOrderLineState.getStatesFromConfig(complementaryStatesString);
    }

    /**
     * Returns the cached lines of the order whose sale line ids are in the given set, in list
     * order; null when the order is not cached, an empty list when none match.
     */
    private List<Hsc__ScreenOrderLine> getLines(String saleId, Set<String> saleLineIds) {
        var order = getOrder(saleId);
        if (order == null) {
            return null;
        }
        List<Hsc__ScreenOrderLine> lines = new ArrayList<>();
        for (var l : order.getLines()) {
            if (saleLineIds.contains(l.getSaleLineId())) {
                lines.add(l);
            }
        }
        return lines;
    }

    private Hsc__ScreenOrderLine getLine(String saleId, Hsc__ScreenOrderLine line) {
        var order = getOrder(saleId);
        if (order == null) {
            return null;
        }
        var lines = order.getLines();
        for (var l : lines) {
            if ((!l.getSaleLineId().isEmpty() && l.getSaleLineId().equals(line.getSaleLineId()))
                    || (l.getNumericLineId() != 0 && l.getNumericLineId() == line.getNumericLineId())) {
                return l;
            }
        }
        return null;
    }

    /**
     * Returns the first header line with the given order number, or null when the order is not
     * cached or has no such header.
     */
    private Hsc__ScreenOrderLine getHeaderLine(String saleId, int order) {
        var screenOrder = getOrder(saleId);
        if (screenOrder == null) {
            return null;
        }
        var lines = screenOrder.getLines();
        for (var l : lines) {
            if (!l.isLineHeader() || l.getOrder() != order) {
                continue;
            }
            return l;
        }
        return null;
    }

    /**
     * Moves a line, or every own line under a header, to a new state, then handles removals and
     * headers. Without force nothing happens unless the state rises. For a header, the loop walks
     * lines of the same order number, relying on sort order to stop early, and raises own lines
     * below the state; the header follows only when not forced and some line changed. Example:
     * header of order 2 with own lines at 1 and 2 and another situation's line at 0, target 2:
     * only the first line moves, then the header becomes 2.
     */
    private void setOrderLineState(OrderEditionResult changes, String saleId, Hsc__ScreenOrderLine srcLine, int state, boolean force) {
        if (!force && state <= srcLine.getState()) {
            return;
        }
        var order = getOrder(saleId);
        boolean result = true;
        if (srcLine.isLineHeader() && order != null) {
            var lines = order.getLines();
            boolean anyLineModified = false;
            for (Hsc__ScreenOrderLine l : lines) {
                if (l.getOrder() > srcLine.getOrder()) {
                    break;
                }
                if (l.getOrder() != srcLine.getOrder()) {
                    continue;
                }
                boolean condition = l.getState() < state;
                // Forced: any own line below the state is raised, the header included when it is
                // own. Not forced: only own non-header lines below the state.
                if (force ? (condition && l.isOwnLine(posConfiguration)) : (!l.isLineHeader() && l.isOwnLine(posConfiguration) && condition)) {
                    anyLineModified = true;
                    applyLineState(changes, l, state);
                }
            }
            // A forced header change stops after persisting its lines: no header update, removal
            // or recalculation follows.
            result = !force && anyLineModified;
        }
        if (result) {
            applyLineState(changes, srcLine, state);
        }
        // Persists every line collected in changes so far, including lines from earlier steps of
        // the same edit, as one tracked write.
        if (!changes.getModifiedOrderLines().isEmpty()) {
            modifyOrderLines(saleId, changes.getModifiedOrderLines().stream().toList());
        }
        // Reached when a header move changed no line or was forced; nothing else is updated.
        if (!result) {
            return;
        }
        changes.setModifiedOrder(order);
        // External lines are never removed here. Other lines leave memory when the new state is a
        // removal state for their sign and situation: for a header the whole order number goes,
        // otherwise the single line, with empty-order removal allowed.
        if (!srcLine.isExternal() && hasToRemoveState(state, srcLine.getDecimalUnits() < 0, srcLine.isComplementaryLine(posConfiguration))) {
            OrderEditionResult removeResult;
            if (srcLine.isLineHeader()) {
                removeResult = removeOrderLines(saleId, srcLine.getOrder(), false);
            } else {
                removeResult = removeOrderLine(saleId, srcLine, false, true, true);
            }
            if (removeResult.hasChanges()) {
                changes.addChanges(removeResult);
            }
        }
        // If removals leave only complementary lines, the order is dropped from memory only;
        // nothing is deleted from the database.
        if (order != null && order.allLinesComplementary(posConfiguration)) {
            removeOrder(order, false);
            changes.setOrderRemoved(true);
            return;
        }
        // A header change rebuilds all headers of the order; a line change only recomputes the
        // header of its own order number.
        if (srcLine.isLineHeader()) {
            calculateOrderLineHeaders(order);
        } else {
            this.calculateOrderLineState(changes, saleId, srcLine.getOrder());
        }
    }

    /**
     * The state is set before stamping so updateStateTicks picks the tick for the new state; the
     * line is then recorded as modified but not persisted here.
     */
    private void applyLineState(OrderEditionResult changes, Hsc__ScreenOrderLine l, int state) {
        l.setState(state);
        updateStateTicks(l);
        changes.insertModifiedLine(l);
    }

    /**
     * Stamps the current time into the tick for states 0 to 3 the first time a line reaches that
     * state; a tick already non-zero is kept, so moving back and forth keeps the first time. Other
     * states get no tick.
     */
    private void updateStateTicks(Hsc__ScreenOrderLine l) {
        long now = System.currentTimeMillis();
        switch (l.getState()) {
            case 0: {
                if (l.getOrderTicks() != 0) {
                    return;
                }
                l.setOrderTicks(now);
                return;
            }
            case 1: {
                if (l.getToPrepareTicks() != 0) {
                    return;
                }
                l.setToPrepareTicks(now);
                return;
            }
            case 2: {
                if (l.getStartPrepareTicks() != 0) {
                    return;
                }
                l.setStartPrepareTicks(now);
                return;
            }
            case 3: {
                if (l.getPreparedTicks() != 0) {
                    return;
                }
                l.setPreparedTicks(now);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Recomputes only the header of one order number: its state becomes the lowest state among own
     * non-header lines, or among all non-header lines when none is own. Example: own lines at 2
     * and 3 plus another situation's line at 0 give 2; with no own lines and states 1 and 4 it
     * gives 1. The loop stops at the first higher number, so lines must be sorted.
     */
    private void calculateOrderLineState(OrderEditionResult changes, String saleId, int order) {
        Hsc__ScreenOrderLine headerLine = null;
        var screenOrder = getOrder(saleId);
        if (screenOrder == null) {
            return;
        }
        int minState = 9999, ownMinState = 9999;
        var lines = screenOrder.getLines();
        for (Hsc__ScreenOrderLine l : lines) {
            if (l.getOrder() == order) {
                if (l.isLineHeader()) {
                    headerLine = l;
                } else {
                    if (l.getState() < minState) {
                        minState = l.getState();
                    }
                    if (l.isOwnLine(posConfiguration) && l.getState() < ownMinState) {
                        ownMinState = l.getState();
                    }
                }
            }
            if (l.getOrder() > order) {
                break;
            }
        }
        // 9999 marks that no own line was found.
        if (ownMinState == 9999) {
            ownMinState = minState;
        }
        // Nothing is recorded when the order number has no header, no lines, or the header already
        // holds that state; the header is not persisted.
        if (headerLine == null || ownMinState == 9999 || ownMinState == headerLine.getState()) {
            return;
        }
        headerLine.setState(ownMinState);
        changes.insertModifiedLine(headerLine);
    }

    /**
     * Queues work on the single database thread; the returned future is kept only by
     * modifyOrderLines.
     */
    private Future<?> doDatabaseTask(Runnable runnable) {
        return databaseExecutor.submit(runnable);
    }

    /**
     * Decides whether a line in the given state leaves the screen. States 5, 6, 999 and 1000
     * always do. Negative-unit lines otherwise go only from state 7 up. Other lines go when their
     * mask, complementary or own, does not hold '1' at the state index, and an index outside the
     * mask counts as keep. Example: ownStates "11100" removes an own line at state 3 but keeps one
     * at state 8.
     */
    private boolean hasToRemoveState(int state, boolean negativeLine, boolean complementaryLine) {
        if (state == 5 || state == 6 || state == 999 || state == 1000) {
            return true;
        }
        if (negativeLine) {
            return state >= 6;
        }
        String configString = complementaryLine ? complementaryStatesString : ownStates;
        return (configString == null || configString.isEmpty()) ?
                (state > 4) :
                (state >= 0 && state < configString.length() && configString.charAt(state) != '1');
    }

    /**
     * Rebuilds every header of the order from scratch: all header lines are dropped and a new one
     * is inserted before the first line of each run of equal order numbers, holding the lowest own
     * state of the run, or the lowest state when the run has no own line. Lines must already be
     * sorted, otherwise a number split into two runs gets two headers. Example: [o1 own 2, o1
     * other 0, o2 own 3] becomes [H1 at 2, two lines, H2 at 3, one line]. Nothing is recorded in a
     * result or persisted.
     */
    public void calculateOrderLineHeaders(Hsc__ScreenOrderHeader order) {
        if (order == null) {
            return;
        }
        ListIterator<Hsc__ScreenOrderLine> lineIterator;
        Hsc__ScreenOrderLine line;
        int currentOrder = -1;
        int minState = 9999, ownMinState = 9999;
        Hsc__ScreenOrderLine headerLine = null;
        var lines = order.getLines();
        lines.removeIf(Hsc__ScreenOrderLine::isLineHeader);
        lineIterator = lines.listIterator();
        while (lineIterator.hasNext()) {
            line = lineIterator.next();
            // A new order number: close the previous header with its final state, then open a
            // header for this run seeded from the current line.
            if (line.getOrder() != currentOrder) {
                if (headerLine != null) {
                    headerLine.setState(ownMinState == 9999 ? minState : ownMinState);
                }
                minState = line.getState();
                ownMinState = !line.isOwnLine(posConfiguration) ? 9999 : line.getState();
                headerLine = createLineHeader(line.getOrder(), ownMinState != 9999 ? ownMinState : minState, order.getSaleId());
                // previous() steps back over the current line so add() places the header before
                // it, and next() returns the current line again so iteration carries on after it.
                lineIterator.previous();
                lineIterator.add(headerLine);
                lineIterator.next();
                currentOrder = line.getOrder();
            } else {
                if (line.getState() < minState) {
                    minState = line.getState();
                }
                if (line.isOwnLine(posConfiguration) && line.getState() < ownMinState) {
                    ownMinState = line.getState();
                }
            }
        }
        // Closes the header of the last run, for which the loop never sees a change of number.
        if (headerLine != null) {
            headerLine.setState(ownMinState == 9999 ? minState : ownMinState);
        }
    }

    /**
     * Recomputes the header of one order number in place. The old header is taken out and kept; a
     * new one goes at the index of the first own or complementary line not in a removal state,
     * holding the lowest own state, or the lowest complementary state when no own line exists.
     * Lines of other situations are ignored. If no such line remains, the removed header is
     * reported deleted and nothing is reinserted. A replacement keeps the old header's sale line
     * id and is not reported; a header for a number that had none is reported as modified.
     */
    private void calculateOrderLineHeaders(OrderEditionResult changes, Hsc__ScreenOrderHeader order, int orderId) {
        if (order == null) {
            return;
        }
        int minState = 9999;
        int ownMinState = 9999;
        var lines = order.getLines();
        var headers = new HashMap<Integer, Hsc__ScreenOrderLine>();
        // Removes only this number's header, remembering it by order number for reuse below.
        lines.removeIf(l->isHeaderOfOrder(orderId,headers,l));
        int index = -1;
        // On an empty list the loop never runs, so no header is added and no deletion is reported.
        for (int i = 0; i < lines.size(); i++) {
            var line = lines.get(i);
            if (line.getOrder() == orderId && !line.isLineHeader()) {
                boolean isOwn = line.isOwnLine(posConfiguration);
                boolean isComplementary = line.isComplementaryLine(posConfiguration);
                // lines of other situations are not counted
                if (isOwn || isComplementary) {
                    if (index == -1 && !hasToRemoveState(line.getState(), line.getDecimalUnits() < 0, isComplementary)) {
                        index = i;
                    }
                    if (isOwn && line.getState() < ownMinState) {
                        ownMinState = line.getState();
                    }
                    if (isComplementary && line.getState() < minState) {
                        minState = line.getState();
                    }
                }
            }
            // Evaluation happens once, at the first line past the order number or at the last
            // line; on a sorted list no later line can belong to this number.
            if (line.getOrder() > orderId || i == lines.size() - 1) {
                var minimalState = ownMinState == 9999 ? minState : ownMinState;
                if ((index < 0) || (minimalState == 9999)) {
                    Hsc__ScreenOrderLine[] headerValues = headers.values().toArray(new Hsc__ScreenOrderLine[0]);
                    changes.insertDeletedLine(headerValues);
                    return;
                }
                var newHeader = this.createLineHeader(orderId, minimalState, order.getSaleId());
                lines.add(index, newHeader);
                if (!headers.containsKey(orderId)) {
                    changes.insertModifiedLine(newHeader);
                    return;
                }
                var oldHeader = headers.get(orderId);
                if (oldHeader != null) {
                    newHeader.setSaleLineId(oldHeader.getSaleLineId());
                }
                return;
            }
        }
    }

    /**
     * removeIf predicate with a side effect: each removed header is stored in the map under its
     * order number.
     */
    static boolean isHeaderOfOrder(int orderId, HashMap<Integer, Hsc__ScreenOrderLine> headers, Hsc__ScreenOrderLine l) {
        boolean remove = l.isLineHeader() && l.getOrder() == orderId;
        if (remove) {
            headers.put(l.getOrder(), l);
        }
        return remove;
    }

    /**
     * The sale line id is derived from the sale id and number, so the same order number always
     * gets the same header id: sale "S1", order 2 gives "S1_order_2". Units are 0, product id is
     * -10, and the header is flagged new.
     */
    public Hsc__ScreenOrderLine createLineHeader(int order, int state, String saleId) {
        var header = new Hsc__ScreenOrderLine();
        header.setSaleLineId(String.format("%s_order_%s", saleId, order));
        header.setOrder(order);
        header.setDescription(getOrderName(order));
        header.setUnits(0.0);
        header.setProductId(-10);
        header.setState(state);
        header.setNew(true);
        return header;
    }

    /**
     * Inserts a line with the position-aware insertInOrder and reports it as new and modified;
     * nothing is persisted.
     */
    private void upsertVoidLine(OrderEditionResult changes, int index, Hsc__ScreenOrderLine newLine, Hsc__ScreenOrderHeader order) {
        insertInOrder(order.getLines(), newLine, index);
        newLine.setNew(true);
        changes.insertModifiedLine(newLine);
    }

    /**
     * Sorts by order number, then non-complementary before complementary, then by absolute numeric
     * id so a line and its negated line sit together, then positive before negative on ties.
     * Example within one number and type: ids 5, -5, 3 end as 3, 5, -5.
     */
    private void sortLines(Hsc__ScreenOrderHeader order) {
        order.getLines().sort(Comparator.comparingInt(Hsc__ScreenOrderLine::getOrder)
                .thenComparingInt(l -> l.isComplementaryLine(posConfiguration) ? 1 : 0)
                .thenComparingLong(l -> Math.abs(l.getNumericLineId()))
                .thenComparingInt(l -> l.getNumericLineId() < 0 ? 1 : 0));
    }

    /**
     * True when the combined state mask holds '1' at the state index; indexes outside the mask
     * give false. Example: mask "11000" allows states 0 and 1 only.
     */
    private boolean stateConfigured(int state) {
        return combinedStates == null || combinedStates.isEmpty() ?
                true :
                (state >= 0 && state < combinedStates.length() && combinedStates.charAt(state) == '1');
    }

    /**
     * Any error reads as not found, so callers treat a failed read like a missing line.
     */
    private Hsc__ScreenOrderLine loadLineFromDatabase(String saleId, String saleLineId) {
        try {
            return daoOrderLine.loadScreenOrderLine(saleId, saleLineId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any error yields null, which callers treat as nothing to process.
     */
    private List<Hsc__ScreenOrderLine> loadLinesFromDatabase(KDSOrdersFilter filter) {
        try {
            return daoOrderLine.loadScreenLines(filter);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For a cached order, collects the sale line ids of all its lines, whatever their number, and
     * raises each line of the sent order number still at state 0 to state 1 with force. Callers
     * use the returned ids to skip lines already on screen when adding lines from the database. An
     * uncached order gives an empty set and no changes.
     */
    private Set<String> sendExistingOrders(OrderEditionResult changes, String saleId, int orderNumber) {
        var existingLines = new HashSet<String>();
        Hsc__ScreenOrderHeader order = getOrder(saleId);
        if (order != null) {
            for (Hsc__ScreenOrderLine l : order.getLines()) {
                existingLines.add(l.getSaleLineId());
                if (l.getOrder() == orderNumber) {
                    changes.setModifiedOrder(order);
                    if (l.getState() == 0) {
                        changes.addChanges(modifyOrderLineState(order.getSaleId(), l, 1, true));
                    }
                }
            }
        }
        return existingLines;
    }

    /**
     * An empty product set matches every order. Otherwise an order matches when a line in one of
     * the given states has a product-and-number key in the set, so an empty state set then matches
     * nothing.
     */
    private boolean matchesLineFilter(Hsc__ScreenOrderHeader order, Set<String> lines, Set<Integer> states) {
        if (lines.isEmpty()) {
            return true;
        }
        return order.getLines().stream()
                .filter(line -> hasStateIn(states, line))
                .map(KDSOrderListController::productAndOrderKey)
                .anyMatch(lines::contains);
    }

    static boolean hasStateIn(Set<Integer> states, Hsc__ScreenOrderLine line) {
        return states.contains(line.getState());
    }

    /**
     * Key format is product id, a dash, then order number: product 17 in order 2 gives "17-2".
     */
    static String productAndOrderKey(Hsc__ScreenOrderLine line) {
        return String.valueOf(line.getProductId()) + "-" + line.getOrder();
    }

    /**
     * Builds the next sale line id for a split: the last twelve characters are a decimal counter
     * and the rest a shared prefix. It finds the highest counter among lines with that prefix and
     * returns the prefix with that counter plus one, zero-padded to twelve. Example: prefix "ABC"
     * with counters 7 and 9 present gives "ABC000000000010". Suffixes that do not parse are
     * ignored; the ancestor id needs at least twelve characters.
     */
    private String nextSaleLineId(String ancestorSaleId, List<Hsc__ScreenOrderLine> newList) {
        long maxSplitPart = -1;
        String startId = ancestorSaleId.substring(0, ancestorSaleId.length() - 12);

        for (Hsc__ScreenOrderLine line : newList) {
            String id = line.getSaleLineId();
            if (id == null || !id.startsWith(startId))
                continue;

            String part = id.substring(id.length() - 12);
            try {
                long splitPart = Long.parseLong(part);
                if (splitPart > maxSplitPart) {
                    maxSplitPart = splitPart;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return startId + String.format("%012d", maxSplitPart + 1);
    }

    /**
     * Builds the numeric id of a split of lineToSplit: among lines sharing its sale-line prefix,
     * each negative id gives its last two decimal digits as a used split counter. The result is
     * the negated original id times 100 plus the next counter. Example: original 42 with no split
     * yet gives -4200; with -4200 present, -4201.
     */
    private long nextNumericLineId(List<Hsc__ScreenOrderLine> newList, Hsc__ScreenOrderLine lineToSplit) {
        long maxSplitPart = -1;
        String startId = lineToSplit.getSaleLineId().substring(0, lineToSplit.getSaleLineId().length() - 12);

        for (Hsc__ScreenOrderLine line : newList) {
            String id = line.getSaleLineId();
            if (id == null || !id.startsWith(startId))
                continue;

            long numericId = line.getNumericLineId();
            if (numericId < 0) {
                long splitPart = Math.abs(numericId) % 100L;
                if (splitPart > maxSplitPart) {
                    maxSplitPart = splitPart;
                }
            }
        }
        long result = maxSplitPart + 1;
        return -(lineToSplit.getNumericLineId() * 100L + result);
    }

    /**
     * Looks for the positive line a negative line belongs to: first a line whose numeric id is
     * exactly the negation, then the first line with a positive numeric id sharing the
     * sale-line-id prefix, all but the last twelve characters. A null collection gives null.
     */
    private Hsc__ScreenOrderLine searchForVoidsOriginalLine(Collection<Hsc__ScreenOrderLine> ordersLines, Hsc__ScreenOrderLine line) {
        if (ordersLines == null)
            return null;
        // first try to find the line with the opposite numeric id
        for (Hsc__ScreenOrderLine modifierLine : ordersLines) {
            if (modifierLine.getNumericLineId() == -line.getNumericLineId()) {
                return modifierLine;
            }
        }

        // otherwise search for a positive line with matching sale part id
        String startId = line.getSaleLineId().substring(0, line.getSaleLineId().length() - 12);
        for (Hsc__ScreenOrderLine modifierLine : ordersLines) {
            String id = modifierLine.getSaleLineId();
            if (id == null || !id.startsWith(startId))
                continue;
            if (modifierLine.getNumericLineId() > 0)
                return modifierLine;
        }
        return null;
    }

    /**
     * Returns a copy, so callers can iterate without holding the map; external orders are not
     * included.
     */
    public List<Hsc__ScreenOrderHeader> getOrders() {
        return new ArrayList<>(orderMap.values());
    }

    /**
     * Fills the cache from the database with orders not finalized, in the combined states and
     * situations and the visible service types. Comments are fetched for all orders in one call.
     * Each order is filtered to its configured lines, skipped when empty or wholly complementary,
     * and sorted before headers are rebuilt, since the header builder needs sorted lines. Existing
     * entries are replaced by sale id, not cleared first; a connection failure on the first read
     * propagates before anything is cached.
     */
    public void loadOrdersFromDatabase() throws ConnectionException {
        var orders = daoScreenOrder.loadScreenOrders(KDSOrdersFilter.getDefault().finalized(false).states(HioScreenOrderLineState.getStatesFromConfig(combinedStates)).situations(combinedSituations, false).serviceTypes(posConfiguration.kdsVisibleServiceTypes).allowEmpty(false));
        List<String> orderIds = new ArrayList<>();
        for (Hsc__ScreenOrderHeader order : orders) {
            orderIds.add(order.getSaleId());
        }
        var comments = daoSale.getDocumentCommentsBySaleIds(orderIds);
        for (Hsc__ScreenOrderHeader order : orders) {
            order.setComments(comments.get(order.getSaleId()));
            order.filterLines(posConfiguration);
            // we take out the empty order and the ones with all its lines with only all non-own states
            if (order.getLines().isEmpty() || order.allLinesComplementary(posConfiguration)) {
                continue;
            }
            orderMap.put(order.getSaleId(), order);
            sortLines(order);
            calculateOrderLineHeaders(order);
        }
    }


    /**
     * Reads one order with no filter and does not touch the cache; a connection error logs and
     * returns null.
     */
    public Hsc__ScreenOrderHeader loadOrder(String saleId) {
        try {
            return daoScreenOrder.loadScreenOrder(saleId, null);
        } catch (ConnectionException e) {
            Log.d("Hsc__OrderListController", "Error loading order: " + saleId);
            return null;
        }
    }


    /**
     * Reads orders with the hiddenStates filter straight from the database without caching them;
     * on error an empty list is returned.
     */
    public List<Hsc__ScreenOrderHeader> getOrdersWithoutHeaders() {
        List<Hsc__ScreenOrderHeader> orders = new ArrayList<Hsc__ScreenOrderHeader>();
        try {
            orders.addAll(daoScreenOrder.loadScreenOrders(KDSOrdersFilter.getDefault().hiddenStates()));
        } catch (Exception e) {
            Log.e(TAG, "Error al cargar las órdenes: " + e.getMessage());
        }
        return orders;
    }

    /**
     * External orders take precedence over cached ones with the same sale id.
     */
    public Hsc__ScreenOrderHeader getOrder(String saleId) {
        var order = externalOrderMap.get(saleId);
        if (order == null) {
            order = orderMap.get(saleId);
        }
        return order;
    }

    /**
     * Exact sale line id match, first hit wins; headers match by their generated ids too.
     */
    public Hsc__ScreenOrderLine getLine(String saleId, String saleLineId) {
        var order = getOrder(saleId);
        if (order == null) {
            return null;
        }
        for (var l : order.getLines()) {
            if (!l.getSaleLineId().equals(saleLineId)) {
                continue;
            }
            return l;
        }
        return null;
    }

    /**
     * Falls back to searchHeader, so the returned order may be found by numeric id and carry a
     * different sale id than the one passed.
     */
    public Hsc__ScreenOrderHeader getOrder(String saleId, long numericId) {
        var screenOrder = getOrder(saleId);
        return screenOrder == null ? searchHeader(numericId) : screenOrder;
    }

    /**
     * Obtiene una lista de las órdenes seleccionadas en el sistema.
     *
     * @return Lista de <code>ScreenOrderHeader</code> seleccionadas.
     */

    public List<Hsc__ScreenOrderHeader> getSelectedOrders() {
        // Filters a snapshot copy; external orders are never included.
        return new ArrayList<>(orderMap.values()).stream().filter(Hsc__ScreenOrderHeader::isSelected).collect(Collectors.toList());
    }

    /**
     * A null or empty search returns an empty list, not every order. Matching is a
     * case-insensitive substring test on the description, and orders without a description never
     * match. The list returned by toList is unmodifiable.
     */
    public List<Hsc__ScreenOrderHeader> getFilteredOrders(String searchString) {
        if (searchString == null || searchString.isEmpty())
            return new ArrayList<>();

        String lowerSearchString = searchString.toLowerCase();
        var filteredOrders = orderMap.values().stream().filter(order -> descriptionContains(lowerSearchString, order)).toList();

        return filteredOrders;
    }

    static boolean descriptionContains(String searchString, Hsc__ScreenOrderHeader order) {
        return order.getDescription() != null && order.getDescription().toLowerCase().contains(searchString);
    }

    /**
     * Compares the decimal text of the numeric id with each order id, so 105 matches "105" but not
     * "0105"; the first match in insertion order wins.
     */
    public Hsc__ScreenOrderHeader searchHeader(long numericId) {
        for (var order : orderMap.values()) {
            if (String.valueOf(numericId).equals(order.getOrderId())) {
                return order;
            }
        }
        return null;
    }

    /**
     * Applies an incoming order to the cache and always queues a database upsert of it. A header
     * in the deleted state removes the order from memory and database and returns at once.
     * Otherwise, when it has lines to apply, an uncached order is copied, filtered, optionally
     * stripped of negative lines and cached with its complementary lines, while a cached order
     * gets each incoming line through upsertOrderLine, with a full header rebuild when any line
     * was upserted.
     */
    public OrderEditionResult upsertOrder(Hsc__ScreenOrderHeader order, boolean fromCloudSign, boolean keepNegativeLines) {
        OrderEditionResult changes = new OrderEditionResult();
        if (order.getState() == KitchenOrderState.DELETED.value) {
            changes.setModifiedOrder(order);
            changes.setOrderRemoved(true);
            removeOrder(order, true);
            return changes;
        }
        boolean hasLinesToApply = order.hasLinesToApply(posConfiguration);
        Hsc__ScreenOrderHeader screenOrder = getOrder(order.getSaleId());
        if (hasLinesToApply) {
            if (screenOrder == null) {
                var newOrder = new Hsc__ScreenOrderHeader(order);
                newOrder.filterLines(posConfiguration);
                if (!keepNegativeLines) {
                    newOrder.getLines().removeIf(KDSOrderListController::isNegativeUnits);
                }

                // Empty orders, and orders with only complementary lines unless fromCloudSign, are not added
                if (!newOrder.getLines().isEmpty() && (fromCloudSign || !newOrder.allLinesComplementary(posConfiguration))) {
                    // Complementary lines are appended before sorting so they land in place and
                    // under the right headers.
                    loadComplementaryOrderLines(newOrder);
                    orderMap.put(newOrder.getSaleId(), newOrder);
                    changes.setNewOrder(newOrder);
                    sortLines(newOrder);
                    calculateOrderLineHeaders(newOrder);
                }
            } else {
                boolean removeHeaders = false;
                for (Hsc__ScreenOrderLine modifierLine : order.getLines()) {
                    // Each line is applied on its own, with per-number header updates and
                    // removals; the full rebuild below then normalizes every header once.
                    if (upsertOrderLine(changes, screenOrder.getSaleId(), modifierLine, false))
                        removeHeaders = true;
                }
                if (removeHeaders) {
                    changes.setModifiedOrder(screenOrder);
                    calculateOrderLineHeaders(screenOrder);
                }
            }
        }

        // Comments are only reconciled for orders already cached; a new order keeps the comments
        // copied from the incoming header. Null entries are removed from the incoming list itself,
        // and the comparison is on concatenated text, so lists that join to the same text count as
        // unchanged.
        if (screenOrder != null) {
            // Filter null comments
            order.getComments().removeIf(Objects::isNull);
            // Comprobar que los nuevos comments son diferentes.
            if (!String.join("", screenOrder.getComments()).equals(String.join("", order.getComments()))) {
                screenOrder.setComments(order.getComments());
                changes.setModifiedOrder(screenOrder);
            }
        }

        // The incoming header is persisted even when nothing in memory changed, for example when
        // it had no lines to apply.
        doDatabaseTask(() -> {
            try {
                daoScreenOrder.upsert(order);
            } catch (Exception e) {
                Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
            }
        });
        return changes;
    }

    static boolean isNegativeUnits(Hsc__ScreenOrderLine line) {
        return line.getDecimalUnits() < 0;
    }

    /**
     * Only acts when the complementary situation mask enables some situation. It reads the order's
     * complementary lines in complementary states and appends those whose sale line id is not
     * already present; a connection error leaves the order without them.
     */
    private void loadComplementaryOrderLines(Hsc__ScreenOrderHeader order) {
        try {
            String complementary = posConfiguration.hioScreenSituationsComplementary;
            if(complementary.contains("1")) {
                var complementaryOrder = daoScreenOrder.loadScreenOrder(order.getSaleId(), KDSOrdersFilter.getDefault().saleId(order.getSaleId()).situations(complementary, false).states(complementaryStates));
                if (complementaryOrder == null) {
                    return;
                }
                var existingLines = new HashSet<>(order.getLines().stream().map(Hsc__ScreenOrderLine::getSaleLineId).toList());
                for (Hsc__ScreenOrderLine l : complementaryOrder.getLines()) {
                    if (!existingLines.contains(l.getSaleLineId()) && l.isComplementaryLine(posConfiguration)) {
                        order.getLines().add(l);
                    }
                }
            }
        } catch (ConnectionException ignored) {
        }
    }

    /**
     * Removes from orderMap only when no external order shares the sale id, and returns true only
     * when something was removed. With deleted set, the database delete and the clearing of the
     * document comments are queued whether or not anything was in memory.
     */
    public boolean removeOrder(Hsc__ScreenOrderHeader order, boolean deleted) {
        Hsc__ScreenOrderHeader removed = !externalOrderMap.containsKey(order.getSaleId()) ? orderMap.remove(order.getSaleId()) : null;
        if (deleted) {
            doDatabaseTask(() -> {
                try {
                    daoScreenOrder.delete(order);
                    daoSale.saveDocumentComments(order.getSaleId(), new ArrayList<>());
                } catch (Exception e) {
                    Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
                }
            });
        }
        return removed != null;
    }

    /**
     * Solo para compilaciones de depuración; aquí siempre lanza una excepción.
     */
    @Deprecated
    public void clearOrders() {
        throw new IllegalStateException("This method is intended for DEBUG builds only.");
    }

    /**
     * Reemplaza la orden en memoria y la guarda en la base de datos.
     *
     * @param newOrder Orden modificada.
     */
    public void modifyOrder(Hsc__ScreenOrderHeader newOrder) {
        // The header is stored as given: no filtering, sorting or header rebuild happens here.
        orderMap.put(newOrder.getSaleId(), newOrder);
        doDatabaseTask(() -> {
            try {
                daoScreenOrder.upsert(newOrder);
            } catch (Exception e) {
                Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
            }
        });
    }

    /**
     * Applies one incoming line to an order and persists it, returning whether the visible order
     * changed. A line counts as own when it is a header or lies in a combined situation and a
     * visible service type. An own line for an uncached order loads that order first. A cached
     * line that is no longer own is removed from memory only. A new own line is added when in a
     * configured state; an existing one is updated in place.
     */
    public boolean upsertOrderLine(OrderEditionResult changes, String saleId, Hsc__ScreenOrderLine newLine, boolean force) {

        boolean upserted = false;
        var screenOrder = getOrder(saleId);
        boolean own = newLine.isLineHeader() || (newLine.inSituation(combinedSituations, false) && newLine.inServiceType(SERVICE_TYPES));

        if (screenOrder == null && own) {
            //Load order header from database if not in order map
            try {
                screenOrder = daoScreenOrder.loadScreenOrder(saleId, KDSOrdersFilter.getDefault().situations(combinedSituations, false).serviceTypes(SERVICE_TYPES).allowEmpty(true));
                // The loaded order is cached and reported as new before the line is applied to it.
                if (screenOrder != null) {
                    orderMap.put(saleId, screenOrder);
                    changes.setNewOrder(screenOrder);
                }
            } catch (Exception ignored) {
            }
        }
        if (screenOrder != null) {
            Hsc__ScreenOrderLine oldLine = getLine(saleId, newLine);
            if (!own && oldLine != null) {
                OrderEditionResult result = removeOrderLine(saleId, oldLine, false, true, true);
                changes.addChanges(result);
                upserted = result.hasChanges() || result.isOrderRemoved();
            }
            if (own) {
                upserted = true;
                if (oldLine == null) {
                    // A new line is only shown when inState accepts it; otherwise it is still
                    // persisted below but upserted stays false.
                    upserted = newLine.inState(posConfiguration);
                    if (upserted) {
                        newLine.setDifference(newLine.getDecimalUnits());
                        newLine.setNew(true);
                        // A negative numeric id marks a line undoing another line. Pending line
                        // writes are awaited first, then the original is searched in the order and
                        // in lines deleted earlier in this same edit. Without an original and
                        // without force, the line is set to state 5 and kept off screen.
                        if (newLine.getNumericLineId() < 0) {
                            try {
                                checkLinesSemaphore();
                                boolean searchForVoidsOriginalLineOrderLines = searchForVoidsOriginalLine(screenOrder.getLines(), newLine) != null;
                                if (!searchForVoidsOriginalLineOrderLines) {
                                    searchForVoidsOriginalLineOrderLines = searchForVoidsOriginalLine(changes.getDeletedOrderLines(), newLine) != null;
                                }
                                if (!searchForVoidsOriginalLineOrderLines && !force) {
                                    newLine.setState(5);
                                } else {
                                    insertInOrder(screenOrder.getLines(), newLine);
                                    changes.insertModifiedLine(newLine);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
                            }
                        } else {
                            insertInOrder(screenOrder.getLines(), newLine);
                            changes.insertModifiedLine(newLine);
                        }
                        // Only the header of the line's order number is recomputed, and only when
                        // the line was accepted.
                        calculateOrderLineHeaders(changes, screenOrder, newLine.getOrder());
                    }
                } else { // El line ya existe
                    // Difference holds the units added by this update: old 2 and new 5 give 3 on
                    // both lines; a decrease or no change leaves 0.
                    oldLine.setDifference(0);
                    if (newLine.getUnits() - oldLine.getUnits() > 0) {
                        newLine.setDifference(newLine.getUnits() - oldLine.getUnits());
                        oldLine.setDifference(newLine.getDifference());
                    }
                    oldLine.assign(newLine, false, false);
                    // An update to state 5 removes the line from memory, but an order left without
                    // own lines stays cached because removeEmptyOrder is false.
                    if (newLine.getState() == 5) {
                        oldLine.setState(5);
                        changes.addChanges(removeOrderLine(screenOrder.getSaleId(), oldLine, false, true, false));
                    } else {
                        // Reported without a tracked write; the upsert below stores the incoming
                        // line.
                        changes.getModifiedOrderLines().add(oldLine);
                    }
                }
            }
        }
        // Control de los ticks de estado de línea
        updateStateTicks(newLine);

        // Se guarda en la bbdd independientemente de si afecta o no a la pantalla actual
        doDatabaseTask(() -> {
            try {
                // Shop id 0 is passed on this path, while modifyOrderLines uses the local shop id.
                daoOrderLine.upsert(saleId, newLine, 0);
            } catch (Exception e) {
                Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
            }
        });
        return upserted;
    }

    /**
     * Removes the cached line with the same sale line id and reports it deleted; recalculate
     * recomputes its order number's header, and removeEmptyOrder drops the order when no own line
     * is left. The database delete does not depend on the cache and runs even when the line was
     * not cached.
     */
    public OrderEditionResult removeOrderLine(String saleId, Hsc__ScreenOrderLine line, boolean deleteFromDatabase, boolean recalculate, boolean removeEmptyOrder) {

        OrderEditionResult changes = new OrderEditionResult();
        Hsc__ScreenOrderHeader order = getOrder(saleId);
        Hsc__ScreenOrderLine existingLine = getLine(saleId, line.getSaleLineId());
        if (order != null && existingLine != null) {
            order.getLines().remove(existingLine);
            changes.insertDeletedLine(existingLine);
            if (recalculate) {
                calculateOrderLineHeaders(changes, order, line.getOrder());
            }
            if (areOwnLinesEmpty(order.getLines()) && removeEmptyOrder && removeOrder(order, false)) {
                changes.setOrderRemoved(true);
            }
        }
        if (deleteFromDatabase) {
            doDatabaseTask(() -> {
                try {
                    daoOrderLine.delete(saleId, line.getSaleLineId());
                } catch (Exception e) {
                    Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
                }
            });
        }
        return changes;
    }

    /**
     * Only non-header lines evaluated as own keep an order alive; an order holding only
     * complementary or other lines counts as empty.
     */
    private boolean areOwnLinesEmpty(List<Hsc__ScreenOrderLine> lines) {
        if (lines.isEmpty()) {
            return true;
        }
        for (Hsc__ScreenOrderLine line : lines) {
            if (!line.isLineHeader() && line.evaluateSituations(posConfiguration) == Hsc__ScreenOrderLine.LineType.OWN_LINE) {
                return false;
            }
        }
        return true;
    }


    /**
     * Removes every line of one order number, header included, except negative-unit lines not yet
     * in state 6. The header rebuild, order removal and database delete run only when changes
     * reports changes.
     */
    public OrderEditionResult removeOrderLines(String saleId, int orderNumber, boolean deleteFromDatabase) {
        var changes = new OrderEditionResult();

        var order = getOrder(saleId);
        if (order == null) {
            return changes;
        }
        order.getLines().removeIf(l -> isOrderLineToRemove(orderNumber, changes, l));

        if (changes.hasChanges()) {
            calculateOrderLineHeaders(changes, order, orderNumber);
            if (areOwnLinesEmpty(order.getLines()) && removeOrder(order, false)) {
                changes.setOrderRemoved(true);
            }
            if (deleteFromDatabase) {
                doDatabaseTask(() -> {
                    try {
                        daoOrderLine.delete(changes.getDeletedOrderLines());
                    } catch (Exception e) {
                        Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
                    }
                });
            }
        }
        return changes;
    }

    /**
     * removeIf predicate that records each line it removes in changes. Example: in order 2, a -1
     * unit line at state 3 stays while one at state 6 goes.
     */
    static boolean isOrderLineToRemove(int orderNumber, OrderEditionResult changes, Hsc__ScreenOrderLine l) {
        boolean remove = l.getOrder() == orderNumber;
        if (remove && l.getDecimalUnits() < 0) {
            remove = l.getState() == 6;
        }
        if (remove) {
            changes.insertDeletedLine(l);
            return true;
        }
        return false;
    }

    public void modifyOrderLine(String saleId, Hsc__ScreenOrderLine orderLine) {
        modifyOrderLines(saleId, Collections.singletonList(orderLine));
    }

    /**
     * Persists lines with the local shop id and tracks the future so checkLinesSemaphore can wait
     * for it; the cache is not touched.
     */
    public void modifyOrderLines(String saleId, List<Hsc__ScreenOrderLine> orderLine) {
        var task = doDatabaseTask(() -> {
            try {
                daoOrderLine.upsert(saleId, orderLine, configuration.getLocalConfiguration().shopId);
            } catch (Exception e) {
                Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
            }
        });
        orderLinesOperations.add(task);
    }

    /**
     * Sets several lines of one sale to a state. When the order is not cached and the state is
     * configured, own lines with the given ids whose states precede the target are loaded, plus
     * complementary lines not already present, and the order is cached. With no order at all, the
     * states are written straight to the database. Otherwise cached lines go through
     * setOrderLineState, forced when fromCloud, and uncached ones through setNewOrderLineState.
     */
    public OrderEditionResult modifyOrderLineState(String saleId, Set<String> lineIds, int state, boolean fromCloud) {
        var result = new OrderEditionResult();
        try {
            boolean upstate = stateConfigured(state);
            Hsc__ScreenOrderHeader order = getOrder(saleId);
            if (order == null && upstate) {
                List<Integer> states = getPriorStates(state, fromCloud);
                order = daoScreenOrder.loadScreenOrder(saleId, KDSOrdersFilter.getDefault().situations(ownSituations, false).serviceTypes(SERVICE_TYPES).states(Ints.toArray(states)).saleLineIds(lineIds.toArray(new String[0])).allowEmpty(false));
                var complementaryOrder = daoScreenOrder.loadScreenOrder(saleId, KDSOrdersFilter.getDefault().situations(posConfiguration.hioScreenSituationsComplementary, true).serviceTypes(SERVICE_TYPES).states(complementaryStates).allowEmpty(false));
                if (order != null) {
                    if (complementaryOrder != null) {
                        for (Hsc__ScreenOrderLine l : complementaryOrder.getLines()) {
                            // contains relies on the line's equals, so lines equal by that rule
                            // are not added twice.
                            if (!order.getLines().contains(l)) {
                                order.getLines().add(l);
                            }
                        }
                    }
                    orderMap.put(saleId, order);
                    result.setNewOrder(order);
                    sortLines(order);
                    calculateOrderLineHeaders(order);
                }
            }
            // The write runs in the background and the returned result holds no changes.
            if (order == null) {
                doDatabaseTask(() -> {
                    var stateMap = new HashMap<String, Integer>(lineIds.size());
                    for (var lineId : lineIds) {
                        stateMap.put(lineId, state);
                    }
                    try {
                        daoOrderLine.updateLinesState(stateMap);
                    } catch (ConnectionException e) {
                        Log.e(TAG, "modifyOrderLineState: ", e);
                    }
                });
                return result;
            }
            for (var lineId : lineIds) {
                Hsc__ScreenOrderLine line = getLine(saleId, lineId);
                if (line == null) {
                    setNewOrderLineState(result, saleId, lineId, state, fromCloud);
                } else {
                    setOrderLineState(result, saleId, line, state, fromCloud);
                }
            }
            // An order left with only complementary lines leaves memory and the result no longer
            // reports it as new.
            if (order.allLinesComplementary(posConfiguration)) {
                removeOrder(order, false);
                result.setNewOrder(null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
        }
        return result;
    }


    /**
     * Lists the states a line may hold before moving to the target: every lower state among 0 to
     * 3. Example: target 3 gives [0, 1, 2]; target 0 gives an empty list. With force the list is
     * always [0, 1, 2, 3, 4, 6].
     */
    private static List<Integer> getPriorStates(int state, boolean force) {
        var prior = new ArrayList<Integer>();
        if (state > 0 || force) {
            prior.add(0);
        }
        if (state > 1 || force) {
            prior.add(1);
        }
        if (state > 2 || force) {
            prior.add(2);
        }
        if (state > 3 || force) {
            prior.add(3);
        }
        if (force) {
            prior.add(4);
        }
        if (force) {
            prior.add(6);
        }
        return prior;
    }

    /**
     * Reads the order number's lines from the database rather than the cache, so lines not yet on
     * screen also get the state; cached ones go through setOrderLineState and the rest through
     * setNewOrderLineState. Nothing happens when the order is not cached or the read fails.
     */
    public void setHeaderOrderLineState(OrderEditionResult changes, String saleId, int order, int state, boolean force) {
        Hsc__ScreenOrderHeader screenOrder = getOrder(saleId);
        if (screenOrder == null) {
            return;
        }
        List<Hsc__ScreenOrderLine> lines = loadLinesFromDatabase(KDSOrdersFilter.getDefault().saleId(saleId).situations(combinedSituations, false).serviceTypes(SERVICE_TYPES).orderNumbers(order));
        if (lines == null) {
            return;
        }
        for (Hsc__ScreenOrderLine line : lines) {
            Hsc__ScreenOrderLine orderLine = getLine(saleId, line.getSaleLineId());
            if (orderLine != null) {
                setOrderLineState(changes, saleId, orderLine, state, force);
            } else {
                setNewOrderLineState(changes, saleId, line.getSaleLineId(), state, force);
            }
        }
    }

    /**
     * Loads one line from the database and, when its state rises or fromCloud is set, stores the
     * new state and passes the line to upsertOrderLine without force, which may add it to the
     * cache. Lines in own or complementary situations are then flagged new, the order re-sorted
     * and reported modified.
     */
    public void setNewOrderLineState(OrderEditionResult changes, String saleId, String saleLineId, int state, boolean fromCloud) {
        var order = getOrder(saleId);
        if (order == null) {
            return;
        }
        Hsc__ScreenOrderLine line = loadLineFromDatabase(saleId, saleLineId);
        if (line == null) {
            return;
        }
        boolean upstate = line.getState() < state || fromCloud;
        if (upstate) {
            line.setState(state);
            upsertOrderLine(changes, saleId, line, false);
        }
        if (line.inSituation(posConfiguration.hioScreenSituationsComplementary, true) || (line.inSituation(ownSituations, false))) {
            if (upstate) {
                line.setNew(true);
                sortLines(order);
                changes.setModifiedOrder(order);
            }
        }
    }

    /**
     * Requires a cached order; the order is reported modified only when some line changed.
     */
    public OrderEditionResult modifyOrderLineState(String saleId, Hsc__ScreenOrderLine srcLine, int state, boolean force) {
        var changes = new OrderEditionResult();
        try {
            var order = getOrder(saleId);
            if (order != null) {
                setOrderLineState(changes, saleId, srcLine, state, force);
                if (changes.hasChanges()) {
                    changes.setModifiedOrder(order);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error al modificar la orden: " + e.getMessage());
        }
        return changes;
    }


    /**
     * Sends one order number of a sale. When state 1 is configured, an uncached order is loaded
     * with its state-0 lines of that number and cached, while a cached one has its state-0 lines
     * raised to 1 and missing database lines added at state 1. When lines changed, the order ticks
     * are set to now and modified lines get their state ticks. The database send is queued even
     * when state 1 is not configured, with ticks -1 when nothing changed.
     */
    public OrderEditionResult sendOrder(String saleId, int orderNumber, long orderId, boolean fromCloud) {

        var changes = new OrderEditionResult();
        try {
            boolean changed;
            long timeOrderNumber = -1;
            var order = getOrder(saleId, orderId);
            var existingLines = Collections.<String>emptySet();
            if (stateConfigured(1)) {
                if (order == null) {
                    order = daoScreenOrder.loadScreenOrder(saleId, KDSOrdersFilter.getDefault().situations(combinedSituations, false).serviceTypes(SERVICE_TYPES).orderNumbers(orderNumber).states(0).allowEmpty(false));
                    if (order != null) {
                        // Caching first lets sendExistingOrders find the freshly loaded state-0
                        // lines and raise them to 1.
                        orderMap.put(order.getSaleId(), order);
                        existingLines = sendExistingOrders(changes, saleId, orderNumber);
                        calculateOrderLineHeaders(changes, order, orderNumber);
                        changes.setNewOrder(order);
                    }
                } else {
                    // Aquí simplemente añadimos las nuevas líneas
                    existingLines = sendExistingOrders(changes, order.getSaleId(), orderNumber);
                    // This branch uses the found order's sale id, which may differ from saleId
                    // when the order was found by numeric id.
                    List<Hsc__ScreenOrderLine> orderLines = loadLinesFromDatabase(KDSOrdersFilter.getDefault().saleId(order.getSaleId()).situations(combinedSituations, false).serviceTypes(SERVICE_TYPES).orderNumbers(orderNumber).states(0));
                    if (orderLines != null) {
                        for (Hsc__ScreenOrderLine l : orderLines) {
                            // Lines already on screen were handled by sendExistingOrders.
                            if (existingLines.contains(l.getSaleLineId())) {
                                continue;
                            }
                            l.setDifference(l.getDecimalUnits());
                            l.setNew(true);
                            l.setState(1);
                            insertInOrder(order.getLines(), l);
                            changes.insertModifiedLine(l);
                        }
                    }
                    if (!changes.getModifiedOrderLines().isEmpty()) {
                        changes.setModifiedOrder(order);
                    }
                    calculateOrderLineHeaders(changes, order, orderNumber);
                }
            }
            changed = changes.hasLineChanges() || changes.getNewOrder() != null;
            if (order != null && changed) {
                // Establecemos el ticks de la orden
                timeOrderNumber = System.currentTimeMillis();
                order.setOrderTicks(timeOrderNumber);
            }

            // Establecemos el ticks de línea en las líneas modificadas
            for (Hsc__ScreenOrderLine l : changes.getModifiedOrderLines()) {
                updateStateTicks(l);
            }
            // Copied into effectively final locals for the background task; sends from the cloud
            // also pass the ids that were already cached.
            var existing = new HashSet<>(existingLines);
            long timeOrder = timeOrderNumber;
            doDatabaseTask(() -> {
                try {
                    if (fromCloud) {
                        daoScreenOrder.sendOrders(saleId, orderNumber, timeOrder, new ArrayList<>(existing));
                    } else {
                        daoScreenOrder.sendOrders(saleId, orderNumber, timeOrder);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error al enviar la orden: " + e.getMessage());
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "Error al enviar la orden: " + e.getMessage());
        }
        return changes;
    }


    /**
     * Only cached orders receive notifications, and each takes the order description. Service
     * stopped and active notices go to the front, new-items-ready notices are added once by
     * equals, and other types are appended.
     */
    public void addNotification(String saleId, OrderNotification notification) {
        try {
            var order = getOrder(saleId);
            if (order == null) {
                return;
            }
            notification.setOrderDescription(order.getDescription());
            switch (notification.getType()) {
                case ORDER_SERVICE_STOPPED:
                case ORDER_SERVICE_ACTIVE:
                    order.getOrderNotificationList().add(0, notification);
                    break;
                case NEW_ITEMS_READY:
                    if (!order.getOrderNotificationList().contains(notification)) {
                        order.getOrderNotificationList().add(notification);
                    }
                    break;
                default:
                    order.getOrderNotificationList().add(notification);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error al añadir la notificación: " + e.getMessage());
        }
    }

    public void clearNotifications(String saleId) {
        var order = getOrder(saleId);
        if (order == null) {
            return;
        }
        order.getOrderNotificationList().clear();
    }

    /**
     * Moves lines between sales. The source is read from the database. Each requested line is
     * copied into a destination line with the moved units and destination ids, and its units are
     * reduced in the source; a source line left at zero goes to state 998, the last six characters
     * of its sale line id become "XXXXXX", and the copy is queued in linesToDelete. Both orders
     * then go through upsertOrder, and the moved units are written into each reported source
     * line's difference.
     */
    public ChangeTableResult changeTable(String orderId, String newOrderId, String newOrderDescription, List<KitchenScreenChangeTableLine> linesToChange) {
        Hsc__ScreenOrderHeader order = loadOrder(orderId);
        if (order == null) {
            return new ChangeTableResult(new OrderEditionResult(), new OrderEditionResult());
        }
        List<Hsc__ScreenOrderLine> newOrderLines = new ArrayList<>();
        List<Hsc__ScreenOrderLine> linesToDelete = new ArrayList<>();
        Map<String, Double> lineUnitsMap = new HashMap<>();
        for (KitchenScreenChangeTableLine lineToChange : linesToChange) {
            Hsc__ScreenOrderLine originalLine = order.getLines().stream().filter(lineOrder -> hasOriginId(lineToChange, lineOrder)).findFirst().orElse(null);
            if (originalLine == null)
                continue;
            Hsc__ScreenOrderLine line = new Hsc__ScreenOrderLine(originalLine);
            line.setUnits(lineToChange.unitsChanged);
            line.setSaleLineId(lineToChange.lineDestinationId.toString());
            line.setNumericLineId(lineToChange.destNumericLineId);
            newOrderLines.add(line);
            originalLine.setUnits(originalLine.getUnits() - lineToChange.unitsChanged);
            // Example: 3 units with 3 moved leaves 0, so an id ending "ABCDEF" becomes one ending
            // "XXXXXX".
            if (originalLine.getUnits() == 0) {
                originalLine.setState(998);
                String marker = originalLine.getSaleLineId();
                int start = marker.length() - 6;
                originalLine.setSaleLineId(marker.substring(0, start) + "XXXXXX");
                linesToDelete.add(line);
            }
            // Keyed by the source id after any masking, which is why the deleted-line lookup below
            // also tries the masked id.
            lineUnitsMap.put(originalLine.getSaleLineId(), lineToChange.unitsChanged);
        }
        // The cloud flag and keepNegativeLines are both set, so a source left with only
        // complementary lines is still cached and its negative lines stay.
        var changesOriginalOrder = upsertOrder(order, true, true);
        for (Hsc__ScreenOrderLine toDelete : linesToDelete) {
            changesOriginalOrder.addChanges(removeOrderLine(orderId, toDelete, true, true, true));
        }
        Hsc__ScreenOrderHeader newOrder = loadOrder(newOrderId);
        // A destination with no stored order gets a new header copying ticks, date, covers, shop
        // and seller from the source.
        if (newOrder == null) {
            newOrder = new Hsc__ScreenOrderHeader();
            newOrder.setSaleId(newOrderId);
            newOrder.setDescription(newOrderDescription);
            newOrder.setOrderTicks(order.getOrderTicks());
            newOrder.setDate(order.getDate());
            newOrder.setCoverCount(order.getCoverCount());
            newOrder.setShopId(order.getShopId());
            newOrder.setSellerName(order.getSellerName());
        }
        // Each moved line takes the destination sale id as its order id.
        newOrderLines.forEach(oline -> setOrderId(newOrderId, oline));
        newOrder.getLines().addAll(newOrderLines);
        var changesNewOrder = upsertOrder(newOrder, true, true);
        // The destination result is narrowed to exactly the moved lines, whatever upsertOrder
        // reported.
        changesNewOrder.getModifiedOrderLines().clear();
        changesNewOrder.addModifiedOrderLines(new HashSet<>(newOrderLines));
        // Destination comments come first, then source comments not already present.
        var comments = new LinkedHashSet<>(newOrder.getComments());
        comments.addAll(order.getComments());
        newOrder.setComments(comments.stream().toList());
        Hsc__ScreenOrderHeader savedOrder = newOrder;
        doDatabaseTask(() -> {
            try {
                daoScreenOrder.saveDocumentTextComments(savedOrder.getSaleId(), savedOrder.getComments());
            } catch (Exception e) {
                Log.e(TAG, "updateComments: ignored error ", e);
            }
        });
        for (var line : changesOriginalOrder.getModifiedOrderLines()) {
            var units = lineUnitsMap.get(line.getSaleLineId());
            if (units != null) {
                line.setDifference(units);
            }
        }
        // A deleted line may carry the original id or the masked one, so both keys are tried.
        for (var line : changesOriginalOrder.getDeletedOrderLines()) {
            var units = lineUnitsMap.get(line.getSaleLineId());
            if (units == null) {
                String marker = line.getSaleLineId();
                int start = marker.length() - 6;
                units = lineUnitsMap.get(marker.substring(0, start) + "XXXXXX");
            }
            if (units != null) {
                line.setDifference(units);
            }
        }
        return new ChangeTableResult(changesOriginalOrder, changesNewOrder);
    }

    static boolean hasOriginId(KitchenScreenChangeTableLine lineToChange, Hsc__ScreenOrderLine l) {
        return Objects.equals(l.getSaleLineId(), lineToChange.lineOriginId.toString());
    }

    static void setOrderId(String newOrderId, Hsc__ScreenOrderLine oline) {
        oline.setOrderId(newOrderId);
    }

    /**
     * Position 0 turns off the position rule in the full overload.
     */
    private void insertInOrder(List<Hsc__ScreenOrderLine> lines, Hsc__ScreenOrderLine line) {
        insertInOrder(lines, line, 0);
    }

    /**
     * Inserts a line at the end of its order number's group, with two exceptions: a
     * non-complementary line stops before the first complementary line of its number, and a
     * non-zero position stops before the first line of its number with a greater position.
     * Example: in [o1 A, o2 own B, o2 complementary C, o3 D], an own o2 line with position 0 lands
     * at index 2 and a complementary o2 line at index 3. A null list or line is ignored.
     */
    private void insertInOrder(List<Hsc__ScreenOrderLine> lines, Hsc__ScreenOrderLine line, int position) {
        if ((lines == null) || (line == null)) {
            return;
        }
        int index = 0;
        while (index < lines.size()) {
            var l = lines.get(index);
            if (l.getOrder() <= line.getOrder()) {
                boolean complementaryOrder = !line.isComplementaryLine(posConfiguration) && l.isComplementaryLine(posConfiguration);
                boolean positionOrder = position != 0 && l.getPosition() > position;
                if ((l.getOrder() < line.getOrder()) || !(complementaryOrder || positionOrder)) {
                    index++;
                    continue;
                }
            }
            break;
        }
        lines.add(index, line);
    }

    /**
     * Undoes a recorded state change. Lines lose their external mark first so setOrderLineState
     * treats them as local. With the order cached, each non-header line is forced back to the
     * previous state, or reinserted with force when no longer cached, and the header of the number
     * given by the cached header's getOrder() is recomputed. Without it, the action's order is
     * upserted and the lines then found are forced back.
     */
    public OrderEditionResult undoAction(KDSAction action) {
        if (action.getOrderLines() != null) {
            action.getOrderLines().forEach(KDSOrderListController::clearExternal);
        }
        var changes = new OrderEditionResult();
        var saleId = action.getOrder().getSaleId();
        var order = getOrder(saleId);
        if (order != null) {
            changes.setModifiedOrder(order);
            for (var l : action.getOrderLines()) {
                var line = getLine(saleId, l);
                if (l.isLineHeader()) {
                    continue;
                }
                if (line != null) {
                    setOrderLineState(changes, saleId, line, action.getPreviousState(), true);
                } else {
                    l.setState(action.getPreviousState());
                    upsertOrderLine(changes, saleId, l, true);
                }
            }
            calculateOrderLineHeaders(changes, order, order.getOrder());
            // When reset-time-on-serve is configured and the undone new state was 4, the order
            // ticks go back to the action's value in memory and in the database.
            if (!configuration.getPosTypeConfiguration().kdsResetTimeOnServe || action.getNewState() != 4) {
                return changes;
            }
            changes.getModifiedOrder().setOrderTicks(action.getOrder().getOrderTicks());
            doDatabaseTask(() -> {
                try {
                    daoOrderHeader.updateOrderTicks(changes.getModifiedOrder());
                } catch (Exception e) {
                    Log.e(TAG, "updateOrderTicks: ignored error ", e);
                }
            });
            return changes;
        }

        var modifiedOrder = upsertOrder(action.getOrder(), false, true);
        changes.addChanges(modifiedOrder);
        for (var l : action.getOrderLines()) {
            var oldLine = getLine(saleId, l);
            if (oldLine == null) {
                continue;
            }
            changes.addChanges(modifyOrderLineState(saleId, oldLine, action.getPreviousState(), true));
        }
        return changes;
    }

    static void clearExternal(Hsc__ScreenOrderLine l) {
        l.setExternal(false);
    }

    /**
     * Returns the smallest order number, not a state, among lines in states 0 to 3, or -1 when
     * none. Example: lines (order 1 at 4, order 2 at 1, order 3 at 0) give 2.
     */
    public int getMinOrderState(Hsc__ScreenOrderHeader order) {
        var minStates = Set.of(0, 1, 2, 3);
        return order.getLines().stream().filter(l -> minStates.contains(l.getState())).mapToInt(Hsc__ScreenOrderLine::getOrder).min().orElse(-1);
    }

    /**
     * True when no line of that order number, headers included, is in state 0, 1 or 2.
     */
    public boolean checkMarkAsFinished(Hsc__ScreenOrderHeader header, int finalOrderNumber) {
        return header.getLines().stream().noneMatch((line) -> isUnfinished(finalOrderNumber, line));
    }

    static boolean isUnfinished(int finalOrderNumber, Hsc__ScreenOrderLine line) {
        return line.getOrder() == finalOrderNumber && (line.getState() == 0 || line.getState() == 1 || line.getState() == 2);
    }

    /**
     * Starts from the localized pattern filled with the number; a configured name for that number
     * replaces it unless blank.
     */
    public String getOrderName(int order) {
        String name = String.format(MsgCloud.getMessage("OrderKitchen"), order);
        if (configuration.getPosTypeConfiguration().kdsOrderConfigurations.containsKey(order)) {
            var screenOrderConfig = configuration.getPosTypeConfiguration().getScreenOrderConfiguration(order);
            if (!screenOrderConfig.getName().trim().isEmpty()) {
                name = screenOrderConfig.getName();
            }
        }
        return name;
    }

    // Limpia la marca de línea nueva
    static void clearNew(Hsc__ScreenOrderLine l) {
        l.setNew(false);
    }

    /**
     * Clears the new flag of reported lines once the caller has shown them; errors are ignored.
     */
    public void confirmEdition(OrderEditionResult changes) {
        try {
            changes.getModifiedOrderLines().forEach(KDSOrderListController::clearNew);
        } catch (Exception ignored) {

        }
    }


    /**
     * Database only; the cached orders are not reordered.
     */
    public void updatePositions(List<Hsc__ScreenOrderHeader> orders) {
        doDatabaseTask(() -> {
            try {
                daoOrderHeader.updatePositions(orders);
            } catch (ConnectionException e) {
                Log.e(TAG, "updatePositions: ignored error ", e);
            }
        });
    }

    /**
     * Updates the cached order when present and always queues the database write.
     */
    public void updateOrderTicks(Hsc__ScreenOrderHeader updatedOrder) {
        var order = getOrder(updatedOrder.getSaleId());
        if (order != null) {
            order.setOrderTicks(updatedOrder.getOrderTicks());
        }
        doDatabaseTask(() -> {
            try {
                daoOrderHeader.updateOrderTicks(updatedOrder);
            } catch (ConnectionException e) {
                Log.e(TAG, "updateOrderTicks: ignored error ", e);
            }
        });
    }

    /**
     * The database update runs on the caller's thread, outside the task queue, and must succeed
     * before memory changes; on failure nothing in memory moves. Cached lines are then renumbered,
     * re-sorted and all headers rebuilt, and only the renumbered lines are reported.
     */
    public OrderEditionResult updateLinesOrderNumber(String saleId, List<String> saleLineIds, int newOrderNumber) {
        var order = getOrder(saleId);
        var result = new OrderEditionResult();
        if (order == null || saleLineIds == null || saleLineIds.isEmpty()) {
            return result;
        }
        try {
            daoOrderLine.updateOrderNumber(saleLineIds, newOrderNumber);
        } catch (ConnectionException e) {
            Log.e(TAG, "Error updating order number in DB", e);
            return result;
        }
        var targetIds = new HashSet<>(saleLineIds);
        List<Hsc__ScreenOrderLine> updated = new ArrayList<>();
        for (Hsc__ScreenOrderLine line : order.getLines()) {
            if (targetIds.contains(line.getSaleLineId())) {
                line.setOrder(newOrderNumber);
                updated.add(line);
            }
        }
        if (updated.isEmpty()) {
            return result;
        }

        sortLines(order);
        calculateOrderLineHeaders(order);
        result.setModifiedOrder(order);
        result.getModifiedOrderLines().addAll(updated);
        return result;
    }

    /**
     * Checks every stored order for lines waiting to be sent automatically. Lines are sorted by
     * number; a state-0 line with a delay configured, in a combined situation and visible service
     * type, is set to state 1 once the delay since its order ticks has passed, otherwise its
     * remaining time is kept per sale and number, the smallest winning. Example: 60 seconds
     * configured and 45000 ms elapsed leaves 15000 ms. Sent lines are written at once on the
     * caller's thread; the cache is not changed.
     */
    public List<DelayedOrder> checkSendOrder() {
        try {
            var orders = daoScreenOrder.loadScreenOrders(KDSOrdersFilter.getDefault());
            var lowerOrders = new HashMap<String, DelayedOrder>();
            var linesToUpdate = new ArrayList<Hsc__ScreenOrderLine>();

            for (var order : orders) {
                var sentOrders = new HashSet<Integer>();
                order.getLines().sort(Comparator.comparingInt(Hsc__ScreenOrderLine::getOrder));
                for (var line : order.getLines()) {
                    if (line.isLineHeader()) {
                        continue;
                    }
                    // Every number seen so far counts as a previous order, even when its line is
                    // skipped below.
                    sentOrders.add(line.getOrder());
                    var screenOrderConfig = configuration.getPosTypeConfiguration().getScreenOrderConfiguration(line.getOrder());
                    if (screenOrderConfig.getSendOrderSeconds() <= 0 || line.getState() > 0 ||
                            !line.inSituation(combinedSituations, false) || !line.inServiceType(SERVICE_TYPES)
                    ) {
                        continue;
                    }
                    // After-previous sending waits until the highest lower number seen has no line
                    // at state 0, 1 or 2; no lower number, or a lower number equal to 0, holds the
                    // line back.
                    if (screenOrderConfig.getSendOrderType() == KdsSendOrderTypes.AUTOMATIC_AFTER_PREVIOUS_ORDER.value) {
                        var lowerOrder = sentOrders.stream().filter(it -> orderBelow(line, it)).max(Integer::compareTo).orElse(0);
                        if (lowerOrder == 0 || !checkMarkAsFinished(order, lowerOrder)) {
                            continue;
                        }
                    }

                    var elapsed = System.currentTimeMillis() - line.getOrderTicks();
                    if (elapsed >= TimeUnit.SECONDS.toMillis(screenOrderConfig.getSendOrderSeconds())) {
                        line.setState(1);
                        linesToUpdate.add(line);
                        continue;
                    }

                    int orderNumber = line.getOrder();
                    String key = order.getSaleId() + '#' + orderNumber;
                    var lower = new DelayedOrder(order.getSaleId(), orderNumber, TimeUnit.SECONDS.toMillis(screenOrderConfig.getSendOrderSeconds()) - elapsed);
                    var previous = lowerOrders.get(key);

                    // compareTo decides which delay is kept; one not below the stored delay is
                    // dropped.
                    if (previous != null && lower.compareTo(previous) >= 0) {
                        continue;
                    }
                    lowerOrders.put(key, lower);
                }
            }
            if (!linesToUpdate.isEmpty()) {
                daoOrderLine.updateLinesState(linesToUpdate);
                Log.d(TAG, "[checkSendOrder] modified lines: " + linesToUpdate.size());
            }

            return new ArrayList<>(lowerOrders.values());
        } catch (Exception ex) {
            Log.d("AUTO MARCHADO ERROR ", ex.toString());
            return new ArrayList<>();
        }

    }

    /**
     * True when the candidate number is strictly below the line's own number.
     */
    static boolean orderBelow(Hsc__ScreenOrderLine line, Integer sending) {
        return sending < line.getOrder();
    }

    public List<Hsc__ScreenOrderHeader> getFilteredOrders(Set<String> selectedProducts, Set<Integer> selectedStates) {

        return getOrders().stream().filter(order -> matchesFilterForOrder(selectedProducts, selectedStates, order)).collect(Collectors.toList());
    }

    private boolean matchesFilterForOrder(Set<String> selectedProducts, Set<Integer> selectedStates, Hsc__ScreenOrderHeader order) {
        return matchesLineFilter(order, selectedProducts, selectedStates);
    }

    /**
     * Does nothing when the order is not cached or already in that state; otherwise updates memory
     * and queues a header upsert.
     */
    public OrderEditionResult modifyOrderState(String saleId, KitchenOrderState state) {
        var changes = new OrderEditionResult();
        var order = this.getOrder(saleId);
        if (order == null || KitchenOrderState.fromValue(order.getState()) == state) {
            return changes;
        }
        order.setState(state.value);
        changes.setModifiedOrder(order);
        doDatabaseTask(() -> {
            try {
                daoOrderHeader.upsert(order);
            } catch (ConnectionException e) {
                Log.e(TAG, "updateOrderState: ignored error ", e);
            }
        });
        return changes;
    }

    /**
     * Drops negative-unit lines whose sale line id also belongs to a positive line of the same
     * order, keeping the positive line. Example: id "X" with 2 units and id "X" with -2 units
     * leaves only the first. Lines without an id are never removed.
     */
    public void handleModifiers(Hsc__ScreenOrderHeader newOrder) {
        Set<String> products = new HashSet<>();
        for (var line : newOrder.getLines()) {
            String productId = line.getSaleLineId();
            if (productId == null || productId.isEmpty()) {
                continue;
            }

            if (line.getDecimalUnits() > 0) {
                products.add(productId);
            }

        }

        Iterator<Hsc__ScreenOrderLine> iterator = newOrder.getLines().iterator();
        while (iterator.hasNext()) {
            var line = iterator.next();
            String productId = line.getSaleLineId();
            if (productId == null || productId.isEmpty()) {
                continue;
            }
            if (line.getUnits() < 0 && products.contains(productId)) {
                iterator.remove();
            }
        }
    }


    /**
     * Decides which lines of a freshly stored order start at state 1. With no stored copy, only
     * the lowest order number holding state-0 lines is raised. With a stored copy, stored lines
     * are walked until the first one still at state 0, each earlier one copying its state and
     * ticks onto the matching new line; then new state-0 lines at or below the first stored number
     * or the last sent number are raised. Errors are swallowed, keeping changes already made.
     */
    public void handleNewOrderLinesStates(Hsc__ScreenOrderHeader newDbOrder) {
        if (newDbOrder == null) {
            return;
        }

        try {
            sortLines(newDbOrder);
            var dbOrder = daoScreenOrder.loadScreenOrder(newDbOrder.getSaleId(), KDSOrdersFilter.getDefault().allowEmpty(true).saleId(newDbOrder.getSaleId()).states(0, 1, 2, 3, 4, 6, 5));
            if (dbOrder == null) {
                int lastMaxOrder = -1;
                // Example: lines at orders 1, 1 and 2, all at state 0, leave both order-1 lines at
                // state 1 and stop at order 2.
                for (Iterator<Hsc__ScreenOrderLine> iterator = newDbOrder.getLines().iterator(); iterator.hasNext(); ) {
                    var line = iterator.next();
                    if (line.getState() < 1) {
                        if (lastMaxOrder != -1 && line.getOrder() > lastMaxOrder) {
                            break;
                        }
                        lastMaxOrder = line.getOrder();
                        line.setState(1);
                        updateStateTicks(line);
                    }
                }
            } else {
                int maxDbOrderPrepared = 0;
                int firstPendingDbOrder = -1;
                for (Iterator<Hsc__ScreenOrderLine> iterator = dbOrder.getLines().iterator(); iterator.hasNext(); ) {
                    var line = iterator.next();

                    // Taken from the first stored line whatever its state, so that number counts
                    // as pending.
                    if (firstPendingDbOrder == -1) {
                        firstPendingDbOrder = line.getOrder();
                    }

                    if (line.getState() >= 1) {
                        maxDbOrderPrepared = line.getOrder();

                        for (var l : newDbOrder.getLines()) {
                            if (l.getSaleLineId().equals(line.getSaleLineId())) {
                                l.setState(line.getState());
                                l.setPendingTicks(line.getPendingTicks());
                                l.setStartPrepareTicks(line.getStartPrepareTicks());
                                l.setPreparedTicks(line.getPreparedTicks());
                                l.setServedTicks(line.getServedTicks());
                                l.setOrderTicks(line.getOrderTicks());
                                break;
                            }
                        }
                    } else {
                        break;
                    }

                }
                for (var line : newDbOrder.getLines()) {
                    if ((line.getOrder() <= firstPendingDbOrder || line.getOrder() <= maxDbOrderPrepared) && line.getState() == 0) {
                        line.setState(1);
                    }
                }
            }


        } catch (Exception e) {
        }
    }

    /**
     * Blocks the caller until every tracked line write has finished; failures are logged and the
     * list is emptied so each future is waited on once.
     */
    public void checkLinesSemaphore() {
        for (var task : orderLinesOperations) {
            try {
                task.get();
            } catch (Exception e) {
                Log.e(TAG, "DB task error", e);
            }
        }
        orderLinesOperations.clear();
    }

    /**
     * Turns an external order back into a local one. The external entry is removed first so
     * getOrder then sees orderMap, and each of its lines' states is replayed with
     * modifyOrderLineState as from the cloud, which may load the local order. Cached local lines
     * whose ids were not in the external order are then removed from memory.
     */
    public OrderEditionResult clearExternalOrder(String saleId) {
        var changes = new OrderEditionResult();
        var externalOrder = externalOrderMap.remove(saleId);
        if (externalOrder != null) {
            changes.setModifiedOrder(externalOrder);
            var delivered = new HashSet<>();
            for (var line : externalOrder.getLines()) {
                delivered.add(line.getSaleLineId());
                changes.addChanges(modifyOrderLineState(saleId, Set.of(line.getSaleLineId()), line.getState(), true));
            }
            // look for the order in case it already exists in this KDS
            var innerOrder = getOrder(saleId);
            if (innerOrder != null) {
                // remove the lines that were not in the external order
                var linesToRemove = innerOrder.getLines().stream().filter(l -> notInSet(delivered, l)).toList();
                for (var line : linesToRemove) {
                    changes.addChanges(removeOrderLine(innerOrder.getSaleId(), line, false, true, true));
                }
            }
        }
        return changes;
    }

    static boolean notInSet(HashSet<Object> delivered, Hsc__ScreenOrderLine l) {
        return !delivered.contains(l.getSaleLineId());
    }

    /**
     * Sorting and header rebuild happen before marking, so the new headers are marked external
     * too; the order then hides any local entry with the same sale id.
     */
    public void addExternalOrder(Hsc__ScreenOrderHeader order) {
        sortLines(order);
        calculateOrderLineHeaders(order);
        order.getLines().forEach(KDSOrderListController::markExternal);
        externalOrderMap.put(order.getSaleId(), order);
    }

    static void markExternal(Hsc__ScreenOrderLine l) {
        l.setExternal(true);
    }

    /**
     * Compares an incoming order with its stored copy and rewrites unit changes as separate lines.
     * Each incoming line is matched by equals, else by numeric id. When stored plus incoming units
     * are at most zero, the stored line goes to state 5 and a void line takes over; a decrease
     * adds a split line carrying the negative difference; an increase keeps the positive
     * difference. Void and split lines get state 3 when the stored line is shown here and 6
     * otherwise. With no stored copy, negative-unit lines get state 6.
     */
    public void handleChangeUnits(Hsc__ScreenOrderHeader newOrder) {

        try {
            List<Hsc__ScreenOrderHeader> screenOrders = daoScreenOrder.loadScreenOrders(KDSOrdersFilter.getDefault().saleIds(newOrder.getSaleId()));
            if (!screenOrders.isEmpty()) {
                var screenOrder = screenOrders.get(0);
                List<LineInsertOperation> linesToUpdate = new ArrayList<>();
                List<Hsc__ScreenOrderLine> linesToDelete = new ArrayList<>();
                List<LineInsertOperation> linesToAdd = new ArrayList<>();
                for (var line : newOrder.getLines()) {
                    int index = screenOrder.getLines().indexOf(line);
                    if (index == -1) {
                        var sameId = screenOrder.getLines().stream().filter(l -> sameNumericId(l, line)).findFirst().orElse(null);
                        if (sameId != null) {
                            index = screenOrder.getLines().indexOf(sameId);
                        }
                    }

                    if (index == -1) {
                        continue;
                    }
                    var orderLine = screenOrder.getLines().get(index);
                    if (orderLine.getUnits() == line.getUnits()) {
                        continue;
                    }
                    // Difference is only computed when both unit counts are positive; a negative
                    // count on either side keeps 0.
                    double difference = 0;
                    if (line.getDecimalUnits() > 0 && orderLine.getDecimalUnits() > 0) {
                        difference = line.getDecimalUnits() - orderLine.getDecimalUnits();
                    }

                    boolean own = orderLine.evaluateSituations(posConfiguration) != Hsc__ScreenOrderLine.LineType.NONE && orderLine.inState(posConfiguration);
                    boolean negative = !own;
                    if (orderLine.getUnits() + line.getUnits() <= 0) {
                        orderLine.setState(5);
                        linesToUpdate.add(new LineInsertOperation(orderLine, orderLine.getPosition()));
                        // When the incoming line equals the stored one, a new void line with a
                        // fresh sale line id and the negated numeric id replaces it; otherwise the
                        // incoming line itself becomes the void.
                        if (line.equals(orderLine)) {
                            Hsc__ScreenOrderLine newLine = new Hsc__ScreenOrderLine(line);
                            newLine.setUnits(line.getUnits());
                            newLine.setSaleLineId(nextSaleLineId(orderLine.getSaleLineId(), screenOrder.getLines()));
                            newLine.setNumericLineId(-orderLine.getNumericLineId());
                            newLine.setNew(true);
                            newLine.setState(negative ? 6 : 3);
                            newLine.setModifiers(orderLine.getModifiers());
                            linesToAdd.add(new LineInsertOperation(newLine, orderLine.getPosition()));
                            linesToDelete.add(line);
                        } else {
                            line.setNumericLineId(-orderLine.getNumericLineId());
                            line.setDifference(difference);
                            line.setState(negative ? 6 : 3);
                            line.setModifiers(orderLine.getModifiers());
                        }
                    } else if (difference < 0) {
                        Hsc__ScreenOrderLine newLine = new Hsc__ScreenOrderLine(line);
                        newLine.setUnits(difference);
                        newLine.setSaleLineId(nextSaleLineId(orderLine.getSaleLineId(), screenOrder.getLines()));
                        newLine.setNumericLineId(nextNumericLineId(screenOrder.getLines(), orderLine));
                        newLine.setNew(true);
                        newLine.setState(negative ? 6 : 3);
                        newLine.setModifiers(orderLine.getModifiers());
                        linesToAdd.add(new LineInsertOperation(newLine, orderLine.getPosition()));
                    } else {
                        line.setDifference(difference);
                    }
                }
                // New lines are placed at the stored positions, replaced lines dropped, and stored
                // lines now at state 5 put back.
                for (var itemToAdd : linesToAdd) {
                    insertInOrder(newOrder.getLines(), itemToAdd.line, itemToAdd.position);
                }
                newOrder.getLines().removeAll(linesToDelete);
                for (var updatedLine : linesToUpdate) {
                    insertInOrder(newOrder.getLines(), updatedLine.line, updatedLine.position);
                }

            } else {
                for (var line : newOrder.getLines()) {
                    if (line.getUnits() < 0) {
                        line.setState(6);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error calculando cambios de unidades en líneas: "+e);
        }
    }

    static boolean sameNumericId(Hsc__ScreenOrderLine l, Hsc__ScreenOrderLine other) {
        return other.getNumericLineId() == l.getNumericLineId();
    }

    /**
     * Pairs a line with the position used when inserting it into the incoming order.
     */
    private record LineInsertOperation(Hsc__ScreenOrderLine line, int position) {
    }

    /**
     * Null comments are removed from the caller's own list. The cache is updated only for a cached
     * order, but the database write is always queued; with no try block in the task, an exception
     * it throws stays in the future, which is not kept.
     */
    public OrderEditionResult insertComments(String orderId, List<String> comments) {
        comments.removeIf(Objects::isNull);
        var changes = new OrderEditionResult();
        var order = this.getOrder(orderId);
        if (order != null) {
            order.setComments(comments);
            changes.setModifiedOrder(order);
        }
        doDatabaseTask(() -> daoScreenOrder.saveDocumentTextComments(orderId, comments));
        return changes;
    }

    /**
     * Reconciles a batch of cloud orders with the stored ones. Stored copies are read with hidden
     * states; when the read fails every cloud order counts as new. Negative cloud lines and their
     * originals get states first, then KDSOrdersMerge compares both sides. Cloud orders not
     * stored, by equals, go through upsertOrder, removed orders are deleted, and modified lines
     * are written on the caller's thread: new ones grouped by order id, others as state updates.
     */
    public void handleOrdersFromCloud(List<Hsc__ScreenOrderHeader> orders) {
        if (orders == null) {
            return;
        }
        List<Hsc__ScreenOrderHeader> dbOrders = new ArrayList<>();
        Set<String> orderIds = new HashSet<>();
        for (var o : orders) {
            orderIds.add(o.getSaleId());
        }
        // load orders and orderlines states from database
        try {
            dbOrders = daoScreenOrder.loadScreenOrders(KDSOrdersFilter.getDefault().saleIds(orderIds.toArray(String[]::new)).hiddenStates());
        } catch (Exception e) {
            Log.d("Hsc__OrderListController", "Error loading orders: " + orderIds);
        }
        final List<Hsc__ScreenOrderHeader> storedOrders = dbOrders;
        // negative cloud lines and their original lines get their state here
        for (var cloudOrder : orders) {
            cloudOrder.getLines().stream().filter(KDSOrderListController::hasNegativeUnits).forEach(cloudLine -> applyCloudLineState(cloudOrder, storedOrders, cloudLine));
        }

        final KDSOrdersMerge.OrderEditionMergeResult mergedChange = KDSOrdersMerge.compareAndMergeOrders(dbOrders, orders);

        for (var o : orders) {
            if (!dbOrders.contains(o)) {
                upsertOrder(o, false, false);
            }
        }

        for (var o : mergedChange.updatedResult().getRemovedOrders()) {
            removeOrder(o, true);
        }

        var toUpsert = new ArrayList<Hsc__ScreenOrderLine>();
        var byOrderId = new HashMap<String, List<Hsc__ScreenOrderLine>>();
        for (var line : mergedChange.updatedResult().getModifiedOrderLines()) {
            if (line.isNew()) {
                byOrderId.computeIfAbsent(line.getOrderId(), KDSOrderListController::newList).add(line);
            } else {
                toUpsert.add(line);
            }
        }
        try {
            for (var entry : byOrderId.entrySet()) {
                daoOrderLine.upsert(entry.getKey(), entry.getValue(), 0);
            }
            daoOrderLine.updateLinesState(toUpsert);
        } catch (Exception e) {
            Log.e(TAG, "Error al actualizar las líneas: " + e.getMessage());
        }
    }

    /**
     * Uses units, while isNegativeUnits uses decimal units.
     */
    static boolean hasNegativeUnits(Hsc__ScreenOrderLine l) {
        return l.getUnits() < 0;
    }

    /**
     * The original is the positive line of the same cloud order with the same numeric id. The
     * negative line gets state 3 when the cloud order is stored and the original is in some
     * situation and a configured state, otherwise 6 and unsynced; a found original always goes to
     * 6 and unsynced.
     */
    private void applyCloudLineState(Hsc__ScreenOrderHeader cloudNewOrder, List<Hsc__ScreenOrderHeader> dbOrders, Hsc__ScreenOrderLine l) {
        var correspondingLine = cloudNewOrder.getLines().stream().filter(line -> sameNumericPositive(l, line)).findFirst().orElse(null);

        if (dbOrders.contains(cloudNewOrder) && correspondingLine != null && correspondingLine.evaluateSituations(posConfiguration) != Hsc__ScreenOrderLine.LineType.NONE && correspondingLine.inState(posConfiguration)) {
            l.setState(3);
        } else {
            l.setState(6);
            l.setSync(false);
        }

        if (correspondingLine != null) {
            correspondingLine.setState(6);
            correspondingLine.setSync(false);
        }
    }


    /**
     * Only positive-unit lines can be the original.
     */
    static boolean sameNumericPositive(Hsc__ScreenOrderLine l, Hsc__ScreenOrderLine order) {
        return order.getUnits() > 0 && Objects.equals(order.getNumericLineId(), l.getNumericLineId());
    }


    /**
     * Factory for computeIfAbsent; the key is ignored.
     */
    static List<Hsc__ScreenOrderLine> newList(String orderId) {
        return new ArrayList<>();
    }

    /**
     * Returns true to process: a null order, a missing stored order or a read error all give true;
     * only a stored order in the deleted state gives false.
     */
    public boolean handleNewOrderState(Hsc__ScreenOrderHeader newOrder) {
        if (newOrder == null) {
            return true;
        }

        try {
            var existingOrder = daoScreenOrder.loadScreenOrder(newOrder.getSaleId(), null);
            // Si no existe la orden en la base de datos o su estado no es DELETED, se procesa
            return existingOrder == null || existingOrder.getState() != KitchenOrderState.DELETED.value;
        } catch (Exception e) {
            Log.e(TAG, "Error procesando nuevo pedido: " + e.getMessage(), e);
            return true;
        }
    }

    /**
     * Resets the difference of each cached line matching the partial order's lines; lines not
     * cached are skipped.
     */
    public void clearDifference(Hsc__ScreenOrderHeader partialOrder) {
        if (partialOrder == null) {
            return;
        }
        partialOrder.getLines().forEach(l -> clearLineDifference(partialOrder, l));
    }

    private void clearLineDifference(Hsc__ScreenOrderHeader o, Hsc__ScreenOrderLine l) {
        Hsc__ScreenOrderLine line = getLine(o.getSaleId(), l.getSaleLineId());
        if (line == null) {
            return;
        }

        line.setDifference(0);
    }


    /**
     * Runs on the caller's thread; which orders count as old is decided by the header DAO.
     */
    public void deleteOldOrders() {
        try {
            daoOrderHeader.deleteOldOrders();
        } catch (Exception e) {
            Log.e(TAG, "Error al borrar ordenes viejas: " + e.getMessage());
        }
    }

}
