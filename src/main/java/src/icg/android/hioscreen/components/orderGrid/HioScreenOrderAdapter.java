/*
 * Binds each screen order header to an order card, and every card is handed one shared recycled
 * view pool when it is inflated. The product and order selection sets are stored here and pushed
 * into each card as it binds, so changes to them show only on cards that are bound again. Appends,
 * edits, removals and reorders change the list and then send the matching notify call. While
 * running, a timer on the main looper ticks every two seconds and asks each visible card to redraw
 * its elapsed time. Card clicks and touches are forwarded to a single listener.
 */
package src.icg.android.hioscreen.components.orderGrid;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.databinding.HioscreenOrderAdapterBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.stream.Collectors;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import src.icg.android.hioscreen.entities.HioScreenOrdersMovement;

public class HioScreenOrderAdapter extends BaseAdapter<Hsc__ScreenOrderHeader> implements OrderItemView.OnOrderItemViewListener {

	/**
	 * Starts as an anonymous no-op implementation so clicks can be forwarded before setListener is
	 * called.
	 */
	private OnOrderAdapterListener listener = new OnOrderAdapterListener() {};
	/**
	 * One pool handed to every card at inflation so cards can share recycled views; for view type
	 * 0 it keeps up to 20 spare views.
	 */
	private final RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();
    /**
     * Empty until set and held by reference, so later changes to the caller's set show up at the
     * next bind.
     */
    private Set<String> selectedProductsFilter = Collections.emptySet();
    private Set<String> selectedOrderGuids = Collections.emptySet();
    /**
     * Card width applied at inflation; setConfiguration replaces it, and only cards inflated after
     * that get the new width.
     */
    private int orderWidth = 200;

    private IConfiguration configuration;

    {
        // Drag starts off and is only turned on by a header ACTION_DOWN in onHeaderTouch.
        isDragEnabled = false;
        sharedPool.setMaxRecycledViews(0, 20);}

    @Override
    protected ViewBinding initializeUI(ViewGroup parent) {
        HioscreenOrderAdapterBinding layout = HioscreenOrderAdapterBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        layout.orderItem.initialize(sharedPool);
        ViewUtils.setViewWidth(layout.orderItem, orderWidth);
        layout.orderItem.setSelectedProductFilter(selectedProductsFilter);
        // Runs for every inflated card, but the isRunningTimer guard keeps a single posted
        // runnable; after stopOrderTimer, the next inflated card starts the timer again.
        startOrderTimer();
        return layout;
    }

    @Override
    protected void showItem(ViewBinding viewBinding, Object itemObj, int position, List<Object> payloads) {
        HioscreenOrderAdapterBinding layout = (HioscreenOrderAdapterBinding) viewBinding;
        // The binding is stored as the root's tag so HioScreenRowView.updateSelectionFor can reach
        // each attached card from its child views.
        layout.getRoot().setTag(layout);
        Hsc__ScreenOrderHeader item = (Hsc__ScreenOrderHeader) itemObj;
        // Selection is recomputed from the sale id on each bind, so a new selectedOrderGuids set
        // takes effect only for items that are rebound.
        item.setSelected(selectedOrderGuids.contains(item.getSaleId()));
        layout.orderItem.setConfiguration(configuration);
        layout.orderItem.setSelectedProductFilter(selectedProductsFilter);
        layout.orderItem.setOrder(item, false);
        layout.orderItem.setListener(this);
    }

    /**
     * Set while attached and cleared on detach; the timer uses it to find visible holders and does
     * nothing while it is null.
     */
    private RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
        if(configuration!=null) {
            // Width comes from the POS configuration; a null configuration keeps the previous
            // width.
            orderWidth = configuration.getPosConfiguration().hioScreenOrderWidth;
        }
    }

    public void setSelectedProductFilter(Set<String> orderFilter) {
        selectedProductsFilter = orderFilter;
    }

    public void setSelectedOrderGuids(Set<String> orderguids){
        selectedOrderGuids = orderguids;
    }

    public List<Hsc__ScreenOrderHeader> getSelectedOrders(Set<String> orderguids){
        // Returns headers in list order whose sale id is in the given set; ids with no match are
        // ignored, and an empty set gives an empty list.
        return getItems().stream().filter(item -> orderguids.contains(item.getSaleId())).collect(Collectors.toList());
    }

    public void refreshOrder(Hsc__ScreenOrderHeader order) {
        if (order == null) return;
        // indexOf relies on the header's equals, so the list entry or an equal object must be
        // passed; an order that is not found is ignored.
        int pos = getItems().indexOf(order);
        if (pos != -1)
            notifyItemChanged(pos);
    }

    public void notifyNewOrder(Hsc__ScreenOrderHeader order) {
        // Appends at the end: with 3 items before, the new one lands at position 3, the old last
        // card at position 2 is rebound, and position 3 is reported as inserted.
        list.add(order);
        if (getItems().size() > 1) // refresh the item that was last before the insertion
            notifyItemChanged(getItems().size() - 2);
        notifyItemInserted(getItems().size() - 1);
    }
    public void notifyOrderChanged(String orderId, OrderEditionResult result) {
        // Linear scan by sale id: only the first match is handled, and an unknown id changes
        // nothing. A removed order is dropped from the list, and any other result just rebinds the
        // card.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSaleId().equals(orderId)) {
                if(result.isOrderRemoved()) {
                    list.remove(i);
                    notifyItemRemoved(i);
                }
                else {
                    notifyItemChanged(i);
                }
                return;
            }
        }
    }

    public int moveOrder(Hsc__ScreenOrderHeader order, HioScreenOrdersMovement mode) {
        int from = getItems().indexOf(order);
        // The target is clamped to the list bounds: with 5 items and from = 4, next gives min(5,
        // 4) = 4, and previous from 0 gives max(-1, 0) = 0. The result of moveItem is returned,
        // and an unhandled mode returns -1 without moving anything.
        int to = 0;
        switch (mode) {
            case previous:
                to = Math.max(from - 1, 0);
                break;
            case next:
                to = Math.min(from + 1, getItemCount() - 1);
                break;
            case first:
                to = 0;
                break;
            case last:
                to = getItemCount() - 1;
                break;
            default:
                return -1;
        }
        return moveItem(from, to);
    }

    /**
     * Returns the first position whose sale id equals orderId, or -1 when none does.
     */
    public int getPositionById(String orderId) {
        for (int i = 0; i < getItemCount(); i++)
            if (getItems().get(i).getSaleId().equals(orderId))
                return i;
        return -1;
    }

    //region Order Elapsed Timer ------------------------------------------------------------------------------------------------------------------

    private boolean isRunningTimer = false;
    /**
     * Posts to the main looper, so updateOrderTime runs on the UI thread, where views may be
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so stopOrderTimer can remove the pending callback; each start creates a new instance.
     */
    private Runnable runnable;

    public void startOrderTimer() {
        if (isRunningTimer) return;
        isRunningTimer = true;
        runnable = new Runnable() {
            @Override
            public void run() {
                updateOrderTime();
                // Reschedules itself 2 seconds after each run, which gives a repeating tick until
                // its callbacks are removed.
                handler.postDelayed(this, TimeUnit.SECONDS.toMillis(2));
            }
        };
        // The first tick runs as soon as the main queue reaches it, with no initial delay.
        handler.post(runnable);
    }

    public void stopOrderTimer() {
        // Clearing the flag lets the next startOrderTimer, including one from initializeUI, start
        // a fresh loop.
        isRunningTimer = false;
        if(runnable !=null)
            handler.removeCallbacks(runnable);
    }

    private void updateOrderTime() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Both stay -1 for layout managers that are neither grid nor linear, and the update is
        // then skipped.
        int firstVisibleItemPosition = -1;
        int lastVisibleItemPosition = -1;

        if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        if (firstVisibleItemPosition != -1 && lastVisibleItemPosition != -1) {
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                // Each visible position is checked against the current item count before its
                // holder is looked up.
                if (i >= 0 && i < getItemCount()) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);

                    // Only holders currently found at that adapter position are updated.
                    if (viewHolder instanceof ViewHolder) {
                        ViewBinding binding = ((ViewHolder) viewHolder).layout;
                        if (binding instanceof HioscreenOrderAdapterBinding) {
                            ((HioscreenOrderAdapterBinding) binding).orderItem.updateElapsedTime();
                        }
                    }
                }
            }
        }
    }
    //endregion Order Elapsed Timer ---------------------------------------------------------------------------------------------------------------

    @Override
    public void onOrderItemHeaderClicked(OrderItemView view, Hsc__ScreenOrderHeader header) {
        // Forwards the click, then turns drag off so a tap whose ACTION_DOWN enabled drag in
        // onHeaderTouch does not leave it on.
        listener.onOrderItemClicked(view, header);
        isDragEnabled = false;
    }

    @Override
    public void onOrderItemHeaderLabelClicked(OrderItemView view, Hsc__ScreenOrderHeader header) {
        listener.onOrderHeaderLabelClicked(header);
    }

    @Override
    public void onOrderLineClicked(OrderItemView view, Hsc__ScreenOrderLine line) {
        // The order id comes from the card's bound header, because the callback passes only the
        // line.
        listener.onOrderLineClicked(view.getDataContext().getSaleId(), line);
    }

    @Override
    public void onOrderLineLongClicked(OrderItemView view, Hsc__ScreenOrderLine line) {
        listener.onOrderLineLongClicked(line);
    }

    @Override
    public boolean onHeaderTouch(View itemView, MotionEvent ev) {
        // ACTION_DOWN enables drag for this gesture and ACTION_CANCEL disables it, while ACTION_UP
        // is left to the header click handler. Returning false does not consume the event.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            isDragEnabled = true;
        }
        else if(ev.getAction() == MotionEvent.ACTION_CANCEL) {
            isDragEnabled = false;
        }
        return false;
    }

    /**
     * Every callback defaults to a no-op, so a listener overrides only what it needs.
     */
    public interface OnOrderAdapterListener {
        default void onOrderItemClicked(OrderItemView view, Hsc__ScreenOrderHeader header) {}
        default void onOrderHeaderLabelClicked(Hsc__ScreenOrderHeader header) {}
        default void onOrderLineClicked(String orderId, Hsc__ScreenOrderLine line) {}
        default void onOrderLineLongClicked(Hsc__ScreenOrderLine line) {}
    }

    public void setListener(OnOrderAdapterListener listener) {
        this.listener = listener;
    }
}
