package src.icg.android.hioscreen.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Which stored kitchen orders and lines a query returns. Built fluently from getDefault(), which
 * selects every order and every line except those in a hidden state (removed, void seen, moved to
 * another table and the removal marks); each call narrows the selection. Orders left without lines
 * are returned unless allowEmpty(false).
 */
public class KDSOrdersFilter {
    /**
     * Line states kept in the database but never shown: removed (5), void seen (6), moved to another
     * table (998) and the removal marks (999, 1000).
     */
    static final int[] HIDDEN_STATES = {5, 6, 998, 999, 1000};

    private Boolean finalized;
    private int[] states;
    private boolean includeHiddenStates;
    private String situations;
    private boolean complementarySituations;
    private boolean filterSituations;
    private Set<Integer> serviceTypes;
    private boolean allowEmpty = true;
    private final List<String> saleIds = new ArrayList<>();
    private final List<String> saleLineIds = new ArrayList<>();
    private int[] orderNumbers;

    public static KDSOrdersFilter getDefault() {
        return new KDSOrdersFilter();
    }

    /**
     * Only orders closed (true) or still open (false) on the terminal.
     */
    public KDSOrdersFilter finalized(boolean finalized) {
        this.finalized = finalized;
        return this;
    }

    /**
     * Only lines in these states; an empty list selects no line.
     */
    public KDSOrdersFilter states(int... states) {
        this.states = states == null ? new int[0] : states.clone();
        return this;
    }

    /**
     * Lines in hidden states are selected too.
     */
    public KDSOrdersFilter hiddenStates() {
        this.includeHiddenStates = true;
        return this;
    }

    /**
     * Only lines going to one of the situations the text selects ('1' at position n for situation
     * n + 1). An empty text selects every situation, or none when the text is a complementary
     * one, as Hsc__ScreenOrderLine.inSituation does.
     */
    public KDSOrdersFilter situations(String situations, boolean complementary) {
        this.situations = situations == null ? "" : situations;
        this.complementarySituations = complementary;
        this.filterSituations = true;
        return this;
    }

    /**
     * Only lines of these service types; an empty set selects them all.
     */
    public KDSOrdersFilter serviceTypes(Set<Integer> serviceTypes) {
        this.serviceTypes = serviceTypes;
        return this;
    }

    public KDSOrdersFilter allowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
        return this;
    }

    public KDSOrdersFilter saleId(String saleId) {
        return saleIds(saleId);
    }

    public KDSOrdersFilter saleIds(String... saleIds) {
        if (saleIds != null)
            for (String saleId : saleIds)
                if (saleId != null && !this.saleIds.contains(saleId))
                    this.saleIds.add(saleId);
        return this;
    }

    public KDSOrdersFilter saleLineIds(String... saleLineIds) {
        if (saleLineIds != null)
            Collections.addAll(this.saleLineIds, saleLineIds);
        return this;
    }

    /**
     * Only lines of these kitchen orders (courses).
     */
    public KDSOrdersFilter orderNumbers(int... orderNumbers) {
        this.orderNumbers = orderNumbers == null ? new int[0] : orderNumbers.clone();
        return this;
    }

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    /**
     * The conditions on the order header (alias H), their values appended to parameters. Values
     * are bound as text: a number is compared with a cast expression, whose integer affinity
     * converts them (a bare COALESCE has none, and text never equals a number).
     */
    String getHeaderCondition(List<Object> parameters) {
        List<String> conditions = new ArrayList<>();
        if (!saleIds.isEmpty()) {
            conditions.add("H.SaleGuid IN (" + placeholders(saleIds.size()) + ")");
            parameters.addAll(saleIds);
        }
        if (finalized != null) {
            conditions.add("CAST(COALESCE(H.IsFinalized, 0) AS INTEGER) = ?");
            parameters.add(finalized ? 1 : 0);
        }
        return join(conditions);
    }

    /**
     * The conditions on the order line (alias L), their values appended to parameters.
     */
    String getLineCondition(List<Object> parameters) {
        List<String> conditions = new ArrayList<>();
        if (states != null) {
            if (states.length == 0)
                conditions.add("0 = 1");
            else {
                conditions.add("CAST(COALESCE(L.State, 0) AS INTEGER) IN (" + placeholders(states.length) + ")");
                for (int state : states)
                    parameters.add(state);
            }
        } else if (!includeHiddenStates) {
            conditions.add("CAST(COALESCE(L.State, 0) AS INTEGER) NOT IN (" + placeholders(HIDDEN_STATES.length) + ")");
            for (int state : HIDDEN_STATES)
                parameters.add(state);
        }
        if (filterSituations) {
            if (situations.isEmpty()) {
                if (complementarySituations)
                    conditions.add("0 = 1");
            } else {
                List<String> selected = new ArrayList<>();
                for (int i = 0; i < situations.length(); i++) {
                    if (situations.charAt(i) == '1') {
                        selected.add("SUBSTR(COALESCE(L.Situations, ''), ?, 1) = '1'");
                        parameters.add(i + 1);
                    }
                }
                conditions.add(selected.isEmpty() ? "0 = 1" : "(" + String.join(" OR ", selected) + ")");
            }
        }
        if (serviceTypes != null && !serviceTypes.isEmpty()) {
            conditions.add("CAST(COALESCE(L.ServiceTypeId, 0) AS INTEGER) IN (" + placeholders(serviceTypes.size()) + ")");
            parameters.addAll(serviceTypes);
        }
        if (!saleLineIds.isEmpty()) {
            conditions.add("L.SaleLineGuid IN (" + placeholders(saleLineIds.size()) + ")");
            parameters.addAll(saleLineIds);
        }
        if (orderNumbers != null) {
            if (orderNumbers.length == 0)
                conditions.add("0 = 1");
            else {
                conditions.add("CAST(COALESCE(L.OrderNumber, 0) AS INTEGER) IN (" + placeholders(orderNumbers.length) + ")");
                for (int orderNumber : orderNumbers)
                    parameters.add(orderNumber);
            }
        }
        return join(conditions);
    }

    private static String placeholders(int count) {
        return String.join(",", Collections.nCopies(count, "?"));
    }

    private static String join(List<String> conditions) {
        return conditions.isEmpty() ? "1 = 1" : String.join(" AND ", conditions);
    }
}
