package src.icg.android.hioscreen.components.orderRow;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.databinding.KdsOrderAdapterBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import src.icg.android.hioscreen.components.orderItem.KDSOrderItemView;
import src.icg.android.hioscreen.entities.HioScreenOrdersMovement;

/**
 * The order cards of one row of the kitchen screen. The adapter keeps every order of the row
 * (allOrders) and shows those the product filter lets through (list). Positions are stored as
 * row * ROW_POSITION_FACTOR + index, so the row an order belongs to survives a restart. Dragging a
 * card is armed by touching its header.
 */
public class KDSOrderAdapter extends BaseAdapter<Hsc__ScreenOrderHeader> implements KDSOrderItemView.OnOrderItemViewListener {
    private static final String PAYLOAD_NOTIFICATIONS = "PAYLOAD_NOTIFICATIONS";
    private static final String PAYLOAD_COMMENTS = "PAYLOAD_COMMENTS";
    private static final String PAYLOAD_TIME = "PAYLOAD_TIME";
    /**
     * An order at index i of row r has position r * ROW_POSITION_FACTOR + i.
     */
    private static final int ROW_POSITION_FACTOR = 10000;

    public interface OnOrderAdapterListener {
        default void onOrderItemClicked(KDSOrderItemView view, Hsc__ScreenOrderHeader order) {
        }

        default void onOrderLineClicked(String saleId, Hsc__ScreenOrderLine line) {
        }

        default void onPositionsUpdated(List<Hsc__ScreenOrderHeader> orders) {
        }

        default void onZoomButtonPressed(Hsc__ScreenOrderHeader order) {
        }
    }

    /**
     * Starts as a no-op, so item callbacks can fire before setListener is called.
     */
    private OnOrderAdapterListener listener = new OnOrderAdapterListener() {
    };
    /**
     * One pool is shared by every card's line list, so line views are reused across orders.
     */
    private final RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();
    private List<Hsc__ScreenOrderHeader> allOrders = new ArrayList<>();
    private Set<String> filteredOrderGuids;
    private Set<String> selectedProductsFilter = Collections.emptySet();
    private Set<String> selectedOrderGuids = Collections.emptySet();
    private Set<Integer> filteredStates = Collections.emptySet();
    private IConfiguration configuration;
    private int orderWidth = 200;
    private int rowNumber;
    private boolean dragEnabled;

    public KDSOrderAdapter() {
        sharedPool.setMaxRecycledViews(0, 50);
    }

    public void setListener(OnOrderAdapterListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnOrderAdapterListener() {
        });
    }

    /**
     * Call before any card is inflated: the width of the cards is read from it.
     */
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
        if (configuration != null)
            orderWidth = configuration.getPosConfiguration().hioScreenOrderWidth;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public void setSelectedProductFilter(Set<String> selectedProductsFilter) {
        this.selectedProductsFilter = selectedProductsFilter == null ? Collections.emptySet() : selectedProductsFilter;
    }

    public void setSelectedOrderGuids(Set<String> selectedOrderGuids) {
        this.selectedOrderGuids = selectedOrderGuids == null ? Collections.emptySet() : selectedOrderGuids;
    }

    /**
     * The line states the cards show; read by the cards each time they draw their lines.
     */
    public void setFilteredStates(Set<Integer> filteredStates) {
        this.filteredStates = filteredStates == null ? Collections.emptySet() : filteredStates;
        notifyDataSetChanged();
    }

    /**
     * Shows only these orders, in the row's order; null shows every order again.
     */
    public void setFilteredOrders(List<Hsc__ScreenOrderHeader> orders) {
        filteredOrderGuids = orders == null ? null : orders.stream().map(Hsc__ScreenOrderHeader::getSaleId).collect(Collectors.toSet());
        rebuildVisibleList();
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<Hsc__ScreenOrderHeader> items) {
        allOrders = items == null ? new ArrayList<>() : new ArrayList<>(items);
        rebuildVisibleList();
        notifyDataSetChanged();
    }

    private void rebuildVisibleList() {
        if (filteredOrderGuids == null)
            list = new ArrayList<>(allOrders);
        else
            list = allOrders.stream().filter(order -> filteredOrderGuids.contains(order.getSaleId())).collect(Collectors.toList());
    }

    @Override
    protected ViewBinding initializeUI(ViewGroup parent, int viewType) {
        KdsOrderAdapterBinding layout = KdsOrderAdapterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        layout.orderItem.initialize(sharedPool);
        layout.orderItem.setConfiguration(configuration);
        ViewUtils.setViewWidth(layout.orderItem, orderWidth);
        return layout;
    }

    @Override
    protected void showItem(ViewBinding viewBinding, Object item, int position, List<Object> payloads) {
        KdsOrderAdapterBinding layout = (KdsOrderAdapterBinding) viewBinding;
        // The binding is kept as the tag, so the row reaches each child's card from the view.
        layout.getRoot().setTag(layout);
        Hsc__ScreenOrderHeader order = (Hsc__ScreenOrderHeader) item;

        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                if (payload instanceof OrderEditionResult) {
                    layout.orderItem.notifyOrderLinesChanged((OrderEditionResult) payload, true);
                    layout.orderItem.checkNotifications();
                    layout.orderItem.checkComments();
                } else if (PAYLOAD_NOTIFICATIONS.equals(payload)) {
                    layout.orderItem.checkNotifications();
                } else if (PAYLOAD_COMMENTS.equals(payload)) {
                    layout.orderItem.checkComments();
                } else if (PAYLOAD_TIME.equals(payload)) {
                    layout.orderItem.updateElapsedTime(System.currentTimeMillis());
                }
            }
            return;
        }

        // Selection is taken from the guid set at every bind.
        order.setSelected(selectedOrderGuids.contains(order.getSaleId()));
        layout.orderItem.setListener(this);
        layout.orderItem.setSelectedProductFilter(selectedProductsFilter);
        layout.orderItem.setOrder(order, false);
        layout.orderItem.checkComments();
        layout.orderItem.updateElapsedTime(System.currentTimeMillis());
    }

    public int getPositionById(String saleId) {
        return indexOf(list, saleId);
    }

    private static int indexOf(List<Hsc__ScreenOrderHeader> orders, String saleId) {
        if (saleId == null)
            return -1;
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getSaleId().equals(saleId))
                return i;
        }
        return -1;
    }

    /**
     * Appends the order to the row; an order the row already has is only redrawn.
     */
    public void notifyNewOrder(Hsc__ScreenOrderHeader order) {
        if (order == null)
            return;
        int existing = indexOf(allOrders, order.getSaleId());
        if (existing >= 0) {
            allOrders.set(existing, order);
            int visible = indexOf(list, order.getSaleId());
            if (visible >= 0) {
                list.set(visible, order);
                notifyItemChanged(visible);
            }
            return;
        }
        allOrders.add(order);
        if (filteredOrderGuids == null || filteredOrderGuids.contains(order.getSaleId())) {
            list.add(order);
            notifyItemInserted(list.size() - 1);
        }
    }

    /**
     * Applies an edition to the card of the sale: a removed order leaves the row, any other change
     * redraws the changed lines. Orders the row does not hold are ignored.
     */
    public void notifyOrderChanged(String saleId, OrderEditionResult result) {
        int index = indexOf(allOrders, saleId);
        if (index < 0)
            return;
        int visible = indexOf(list, saleId);
        if (result.isOrderRemoved()) {
            allOrders.remove(index);
            if (visible >= 0) {
                list.remove(visible);
                notifyItemRemoved(visible);
            }
            return;
        }
        if (visible >= 0)
            notifyItemChanged(visible, result);
    }

    /**
     * Redraws one part (a payload) of the card of the order.
     */
    public void notifyItemChanged(Hsc__ScreenOrderHeader order, String payload) {
        if (order == null)
            return;
        int visible = indexOf(list, order.getSaleId());
        if (visible >= 0)
            notifyItemChanged(visible, payload);
    }

    public void refreshOrder(Hsc__ScreenOrderHeader order) {
        if (order == null)
            return;
        int visible = indexOf(list, order.getSaleId());
        if (visible >= 0)
            notifyItemChanged(visible);
    }

    public void updateOrdersTimes() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_TIME);
    }

    public void updateOrderTime(String saleId) {
        int visible = indexOf(list, saleId);
        if (visible >= 0)
            notifyItemChanged(visible, PAYLOAD_TIME);
    }

    /**
     * The orders of the row whose sale is in the set, in row order.
     */
    public List<Hsc__ScreenOrderHeader> getSelectedOrders(Set<String> saleIds) {
        return list.stream().filter(order -> saleIds.contains(order.getSaleId())).collect(Collectors.toList());
    }

    public void removeItems(List<Hsc__ScreenOrderHeader> orders) {
        Set<String> saleIds = new HashSet<>();
        for (Hsc__ScreenOrderHeader order : orders)
            saleIds.add(order.getSaleId());
        allOrders.removeIf(order -> saleIds.contains(order.getSaleId()));
        rebuildVisibleList();
        notifyDataSetChanged();
    }

    public void addItems(List<Hsc__ScreenOrderHeader> orders) {
        for (Hsc__ScreenOrderHeader order : orders) {
            if (indexOf(allOrders, order.getSaleId()) < 0)
                allOrders.add(order);
        }
        rebuildVisibleList();
        notifyDataSetChanged();
    }

    /**
     * Gives every order of the row the position of its index in the given row, and returns the
     * orders whose position changed.
     */
    public List<Hsc__ScreenOrderHeader> updatePositions(int row) {
        this.rowNumber = row;
        return recalculatePositions();
    }

    private List<Hsc__ScreenOrderHeader> recalculatePositions() {
        List<Hsc__ScreenOrderHeader> updated = new ArrayList<>();
        for (int i = 0; i < allOrders.size(); i++) {
            Hsc__ScreenOrderHeader order = allOrders.get(i);
            int position = rowNumber * ROW_POSITION_FACTOR + i;
            if (order.getPosition() != position) {
                order.setPosition(position);
                updated.add(order);
            }
        }
        return updated;
    }

    /**
     * Moves the order within the row and reports the new positions. Returns its new index, or -1
     * when it is not shown or does not move.
     */
    public int moveOrder(Hsc__ScreenOrderHeader order, HioScreenOrdersMovement movement) {
        int from = indexOf(list, order.getSaleId());
        if (from < 0)
            return -1;
        int to;
        switch (movement) {
            case PREVIOUS:
                to = Math.max(from - 1, 0);
                break;
            case NEXT:
                to = Math.min(from + 1, getItemCount() - 1);
                break;
            case FIRST:
                to = 0;
                break;
            case LAST:
                to = getItemCount() - 1;
                break;
            default:
                return -1;
        }
        if (to == from)
            return -1;
        return moveVisibleOrder(from, to);
    }

    /**
     * A drag moves an order only when it started on the order's header.
     */
    @Override
    public int moveItem(int fromPosition, int toPosition) {
        if (!dragEnabled)
            return -1;
        return moveVisibleOrder(fromPosition, toPosition);
    }

    private int moveVisibleOrder(int from, int to) {
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size())
            return -1;
        Hsc__ScreenOrderHeader moved = list.get(from);
        Hsc__ScreenOrderHeader target = list.get(to);
        super.moveItem(from, to);
        // The order takes, among all the row's orders, the place of the one it displaced.
        allOrders.remove(moved);
        int targetIndex = allOrders.indexOf(target);
        allOrders.add(from < to ? targetIndex + 1 : targetIndex, moved);
        List<Hsc__ScreenOrderHeader> updated = recalculatePositions();
        if (!updated.isEmpty())
            listener.onPositionsUpdated(updated);
        return to;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * Ends the drag the header armed.
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean onHeaderTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            dragEnabled = true;
        return false;
    }

    @Override
    public void onOrderItemHeaderClicked(KDSOrderItemView itemView, Hsc__ScreenOrderHeader dataContext) {
        dragEnabled = false;
        listener.onOrderItemClicked(itemView, dataContext);
    }

    @Override
    public void onOrderLineClicked(KDSOrderItemView itemView, Hsc__ScreenOrderLine line) {
        if (itemView.getDataContext() != null)
            listener.onOrderLineClicked(itemView.getDataContext().getSaleId(), line);
    }

    @Override
    public void onZoomButtonPressed(Hsc__ScreenOrderHeader dataContext) {
        listener.onZoomButtonPressed(dataContext);
    }

    @Override
    public Set<Integer> getSelectedStatesFilter() {
        return filteredStates;
    }
}
