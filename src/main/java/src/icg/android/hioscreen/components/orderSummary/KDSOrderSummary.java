/*
 * The summary needs setConfiguration first: without it getActiveStatesFromFilter returns an empty
 * set and setOrders does nothing. setOrders walks every line of every order and keeps the own
 * lines in an active state that are neither headers nor external. It folds them into one made-up
 * line per product within each kitchen order number. The groups go in ascending order number, each
 * after a header line, to a KDSOrderLineAdapter in summary mode, whose clicks come back to this
 * view.
 */
package src.icg.android.hioscreen.components.orderSummary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.android.start.databinding.KdsSummaryBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.HioScreenOrderLineState;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.kds.ScreenOrderConfiguration;
import icg.tpv.entities.shop.PosConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import src.icg.android.hioscreen.components.orderItem.KDSOrderLineAdapter;
import src.icg.android.hioscreen.components.orderItem.OnKDSOrderLineListener;
import src.icg.android.hioscreen.components.orderItem.OrderLineAdapterMode;

/**
 * Side panel with the products the kitchen has to make: the own lines of every order in the
 * states the state filter keeps, added up by product and kitchen order, under a header per kitchen
 * order. Tapping a product filters the orders by it; the filter button opens the state filter.
 */
public class KDSOrderSummary extends RelativeLayout implements OnKDSOrderLineListener {
    /**
     * Ids of the made-up lines are summary_<product>-<order> for products and summary_order_<n>
     * for headers, so each summary row has its own id.
     */
    private static final String SUMMARY_LINE_PREFIX = "summary_";

    private KdsSummaryBinding layout;
    private KDSOrderLineAdapter adapter;
    private IConfiguration configuration;
    /**
     * A no-op default, so button and line taps before setListener do nothing.
     */
    private OnKDSOrderSummaryListener listener = new OnKDSOrderSummaryListener() {
    };

    public KDSOrderSummary(Context context) {
        super(context);
        initializeUI();
    }

    public KDSOrderSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeUI();
    }

    private void initializeUI() {
        // With this view as root, the layout's children are attached directly to this view.
        layout = KdsSummaryBinding.inflate(LayoutInflater.from(getContext()), this);

        setBackgroundResource(R.drawable.kds_row_background);
        ViewUtils.setDrawableRadius(getBackground(), 7);
        ViewUtils.setDrawableStroke(getBackground(), 2, Color.parseColor("#E6E6E6"));
        ViewUtils.setViewPaddings(this, 6);

        layout.summaryTitle.setText(MsgCloud.getMessage("Products"));
        layout.summaryTitle.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        layout.summaryTitle.setTextColor(Color.DKGRAY);

        layout.filterButton.setImage(R.drawable.filter_unactive, 30, 30);
        layout.filterButton.setListener(button -> listener.onSummaryFilterClicked());

        // The situation strip is not used by the summary.
        layout.situationList.setVisibility(View.GONE);

        // The adapter reports clicks to this view, which screens out headers before passing them
        // to the listener.
        adapter = new KDSOrderLineAdapter(OrderLineAdapterMode.SUMMARY);
        adapter.setListener(this);
        layout.lineList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        layout.lineList.setVerticalFadingEdgeEnabled(true);
        layout.lineList.setAdapter(adapter);
    }

    /**
     * Call before setOrders: the lines are drawn with its fonts and kitchen order colours.
     */
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
        // A null configuration still clears the field, so later setOrders calls return early while
        // the adapter keeps its previous configuration.
        if (configuration != null)
            adapter.setConfiguration(configuration);
    }

    public void setListener(OnKDSOrderSummaryListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnKDSOrderSummaryListener() {
        });
    }

    /**
     * The "productId-order" keys of the selected products, shared with the orders.
     */
    public void setSelectedProductsFilter(Set<String> selectedProducts) {
        // The set is handed to the adapter as it is; the view keeps no set of its own.
        adapter.setSelectedProductFilter(selectedProducts);
    }

    /**
     * Redraws the product of the key after its selection changed.
     */
    public void updateSelectionFor(String productKey) {
        adapter.updateSelectionProductId(productKey);
    }

    /**
     * The line states the state filter keeps: those the screen shows (hioScreenStates) that are
     * checked in hioScreenStateFilters. Without a saved filter only "to prepare" is kept, as the
     * filter dialog shows.
     */
    public Set<Integer> getActiveStatesFromFilter() {
        // Insertion order keeps the states in the order of DEFAULT_ORDER_STATES.
        Set<Integer> states = new LinkedHashSet<>();
        if (configuration == null)
            return states;
        PosConfiguration posConfiguration = configuration.getPosConfiguration();
        // With no states string, every state counts as disabled and the set comes back empty.
        String available = posConfiguration.hioScreenStates == null ? "" : posConfiguration.hioScreenStates;
        String selected = posConfiguration.hioScreenStateFilters;
        int[] allStates = HioScreenOrderLineState.DEFAULT_ORDER_STATES;
        for (int i = 0; i < allStates.length; i++) {
            // Character i of each string stands for DEFAULT_ORDER_STATES[i]. For example,
            // available "110" and selected "011" keep only index 1. A string too short for i
            // counts as '0'.
            boolean enabled = available.length() > i && available.charAt(i) == '1';
            // A null or empty selection keeps only TO_PREPARE, and only when that state is
            // enabled.
            boolean checked = selected == null || selected.isEmpty()
                    ? allStates[i] == HioScreenOrderLineState.TO_PREPARE
                    : selected.length() > i && selected.charAt(i) == '1';
            if (enabled && checked)
                states.add(allStates[i]);
        }
        return states;
    }

    /**
     * Adds up the own lines of the orders by product and kitchen order.
     */
    public void setOrders(List<Hsc__ScreenOrderHeader> orders) {
        // Returning early leaves the summary that was last shown on screen.
        if (configuration == null || orders == null)
            return;
        PosConfiguration posConfiguration = configuration.getPosConfiguration();
        Set<Integer> states = getActiveStatesFromFilter();
        // TreeMap sorts the groups by ascending kitchen order number. Each inner LinkedHashMap
        // keeps its products in the order they were first met.
        TreeMap<Integer, Map<Integer, Hsc__ScreenOrderLine>> byOrderNumber = new TreeMap<>();
        for (Hsc__ScreenOrderHeader order : orders) {
            for (Hsc__ScreenOrderLine line : order.getLines()) {
                // Headers, external lines, lines in states outside the filter and lines that are
                // not own lines are left out of the totals.
                if (line.isLineHeader() || line.isExternal() || !states.contains(line.getState()) || !line.isOwnLine(posConfiguration))
                    continue;
                Map<Integer, Hsc__ScreenOrderLine> products = byOrderNumber.computeIfAbsent(line.getOrder(), n -> new LinkedHashMap<>());
                // Products are keyed by id within a kitchen order, so the same product from
                // different orders merges into one line.
                Hsc__ScreenOrderLine summaryLine = products.get(line.getProductId());
                if (summaryLine == null) {
                    summaryLine = new Hsc__ScreenOrderLine();
                    summaryLine.setSaleLineId(SUMMARY_LINE_PREFIX + line.getProductId() + "-" + line.getOrder());
                    summaryLine.setProductId(line.getProductId());
                    summaryLine.setOrder(line.getOrder());
                    summaryLine.setDescription(line.getDescription());
                    // The state of the first line met is kept; lines met later never change it.
                    summaryLine.setState(line.getState());
                    products.put(line.getProductId(), summaryLine);
                }
                // Units add up as decimals: 2 and 1.5 units of the same product give 3.5.
                summaryLine.setUnits(summaryLine.getDecimalUnits() + line.getDecimalUnits());
            }
        }

        List<Hsc__ScreenOrderLine> summaryLines = new ArrayList<>();
        for (Map.Entry<Integer, Map<Integer, Hsc__ScreenOrderLine>> entry : byOrderNumber.entrySet()) {
            List<Hsc__ScreenOrderLine> products = new ArrayList<>();
            for (Hsc__ScreenOrderLine summaryLine : entry.getValue().values()) {
                // Products whose total is not positive are dropped; for example, 1 and -1 cancel
                // out.
                if (summaryLine.getDecimalUnits() > 0)
                    products.add(summaryLine);
            }
            // A kitchen order with no product left gets no header either.
            if (products.isEmpty())
                continue;
            summaryLines.add(createHeader(entry.getKey()));
            summaryLines.addAll(products);
        }
        // The adapter receives headers and products in one flat list, each header ahead of its
        // products.
        adapter.setOrderLines(summaryLines);
    }

    private Hsc__ScreenOrderLine createHeader(int orderNumber) {
        Hsc__ScreenOrderLine header = new Hsc__ScreenOrderLine();
        header.setSaleLineId(SUMMARY_LINE_PREFIX + "order_" + orderNumber);
        header.setProductId(Hsc__ScreenOrderLine.HEADER_PRODUCT_ID);
        header.setOrder(orderNumber);
        // The message's format takes the order number; a name configured for that kitchen order
        // replaces it below unless it is blank.
        String name = String.format(MsgCloud.getMessage("OrderKitchen"), orderNumber);
        if (configuration.getPosTypeConfiguration().kdsOrderConfigurations.containsKey(orderNumber)) {
            ScreenOrderConfiguration orderConfiguration = configuration.getPosTypeConfiguration().getScreenOrderConfiguration(orderNumber);
            if (!orderConfiguration.getName().trim().isEmpty())
                name = orderConfiguration.getName();
        }
        header.setDescription(name);
        return header;
    }

    @Override
    public void onOrderLineClicked(Hsc__ScreenOrderLine line) {
        // Taps on header lines are ignored; only product lines reach the listener.
        if (!line.isLineHeader())
            listener.onSummaryOrderLineClicked(line);
    }

    @Override
    public void onOrderLineLongClick(Hsc__ScreenOrderLine line) {
        // Unlike a tap, a long press is passed on for header lines as well.
        listener.onSummaryOrderLineLongClicked(line);
    }
}
