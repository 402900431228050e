/*
 * Shows one row of orders as a horizontal list of order cards that can be dragged to reorder, with
 * an empty-row label and a tappable overlay above them. It owns the row's HioScreenOrderAdapter,
 * acts as that adapter's listener, and relays card, header and line events to one
 * HioScreenRowListener, adding itself as the row where that callback takes it. Orders arrive
 * through setOrders or the notify methods, which update the adapter and then decide again whether
 * the empty label shows. configure supplies the row's listener, configuration and height.
 */
package src.icg.android.hioscreen.components.orderGrid;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import icg.android.controls.recyclerview.DragDropListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.android.start.databinding.HioscreenOrderAdapterBinding;
import icg.android.start.databinding.HioscreenRowBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.Objects;

import java.util.List;
import java.util.Set;

public class HioScreenRowView extends RelativeLayout implements HioScreenOrderAdapter.OnOrderAdapterListener, DragDropListener {
    private HioScreenOrderAdapter adapter;
    private HioscreenRowBinding layout;
    /**
     * No-op default, replaced through setListener, which also turns null into a no-op.
     */
    private HioScreenRowListener listener = new HioScreenRowListener() {};

    public HioScreenRowView(Context context) {
        super(context);
        initializeUI(context);
    }

    public HioScreenRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeUI(context);
    }

    public HioScreenRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeUI(context);
    }

    private void initializeUI(Context context) {
        // Inflates the row layout attached to this view, so rowRecycler, rowOverlay and empty
        // become its children.
        layout = HioscreenRowBinding.inflate(LayoutInflater.from(context), this);
        setBackgroundResource(R.drawable.whiteframe);
        RecyclerView.ItemAnimator itemAnimator = layout.rowRecycler.getItemAnimator();
        // Change animations are turned off, so the notifyItemChanged rebinds this row triggers for
        // edits and scrolls redraw cards in place without the change animation.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        adapter = new HioScreenOrderAdapter();
        adapter.setListener(this);

        // Cards run horizontally and can be dragged left or right, with this view passed as the
        // DragDropListener.
        layout.rowRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        layout.rowRecycler.disableDragOnPlace(true);
        layout.rowRecycler.setItemSeparation(6, 0);
        layout.rowRecycler.enableDragAndDrop(this, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        layout.rowRecycler.setHorizontalFadingEdgeEnabled(true);
        layout.rowRecycler.setAdapter(adapter);
        ViewUtils.setViewPaddings(layout.rowRecycler, 2);

        // The overlay is a semi-opaque grey rounded panel with a click-gesture icon and text in
        // vertical mode; a tap reports the whole row through onRowClicked.
        layout.rowOverlay.setBackgroundImage(R.drawable.button_background_rounded,Color.parseColor("#E8E8E8"));
        ViewUtils.setDrawableRadius(layout.rowOverlay.getBackground(), 6);
        layout.rowOverlay.setBackgroundStroke(1,Color.DKGRAY);
        layout.rowOverlay.setTextColor(Color.DKGRAY);
        layout.rowOverlay.setTextSize(24);
        layout.rowOverlay.setImage(R.drawable.click_gesture,50,50);
        layout.rowOverlay.setImageColor(Color.DKGRAY);
        layout.rowOverlay.setVerticalMode();
        layout.rowOverlay.setListener(button -> listener.onRowClicked(this));
        layout.rowOverlay.setButtonAlpha(0.85f, false);
        layout.rowOverlay.setImageTextMargin(15);

        // The empty label's text is fetched by key from MsgCloud.
        layout.empty.setText(MsgCloud.getMessage("EmptyRow"));
    }

    public void configure(HioScreenRowListener listener, int height, IConfiguration configuration) {
        setListener(listener);
        adapter.setConfiguration(configuration);
        // Uses LinearLayout params, so the row fills its parent's width at the given fixed height.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    public HioScreenOrderAdapter getAdapter() {
        return adapter;
    }

    public void setOrders(List<Hsc__ScreenOrderHeader> orders) {
        adapter.setItems(orders);
        // orders must be non-null; an empty list shows the label whatever the overlay state,
        // unlike checkEmptyVisibility.
        layout.empty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void enableOverlay(boolean enabled) {
        View v = layout.rowOverlay;
        // Any running fade and its end action are cancelled first, so a pending hide cannot set
        // GONE after a new show has begun.
        v.animate().cancel();
        v.clearAnimation();
        v.animate().withEndAction(null); // Limpia anteriores
        if (enabled) {
            // An overlay that is already visible, possibly mid-fade-out that was just cancelled,
            // fades back to full opacity from its current alpha.
            if (v.getVisibility()==View.VISIBLE) {
                v.animate().alpha(1f).setDuration(125).start();
                return;
            }
            v.setAlpha(0f);
            v.setVisibility(View.VISIBLE);
            v.animate().alpha(1f).setDuration(125).start();
        } else {
            // Visibility becomes GONE only once the 100 ms fade has ended.
            v.animate().alpha(0f).setDuration(100).withEndAction(() -> {v.setVisibility(GONE);}).start();
        }
    }

    public void setEmptyVisibility(boolean visible) {
        layout.empty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void checkEmptyVisibility() {
        // The label shows only when the row has no orders and the overlay is not VISIBLE. With 0
        // orders and the overlay GONE it shows, and with 0 orders and the overlay VISIBLE,
        // including mid-fade-out, it stays hidden.
        setEmptyVisibility(getAdapter().getItemCount() == 0 && layout.rowOverlay.getVisibility() != VISIBLE);
    }

    public void setSelectedProductFilter(Set<String> orderFilter) {
        getAdapter().setSelectedProductFilter(orderFilter);
    }

    public void updateSelectionFor(String productId) {
        // Walks only attached child views and reads the binding that the adapter's showItem stored
        // in each root's tag, so cards off screen are not updated here.
        for (int i = 0; i < layout.rowRecycler.getChildCount(); i++)
            ((HioscreenOrderAdapterBinding) layout.rowRecycler.getChildAt(i).getTag()).orderItem.getAdapter().updateSelectionProductId(productId);
    }

    public void setSelectedOrderGuids(Set<String> orderGuids) {
        getAdapter().setSelectedOrderGuids(orderGuids);
    }

    public void notifyNewOrder(Hsc__ScreenOrderHeader order) {
        getAdapter().notifyNewOrder(order);
        checkEmptyVisibility();
    }

    public void notifyOrderChanges(String orderId, OrderEditionResult result) {
        // A result without changes returns early, leaving the list and the empty label untouched.
        if(!result.hasChanges()) return;
        // A result carrying a new order appends it at the end; otherwise the existing card for
        // orderId is rebound or removed.
        if(result.getNewOrder()!=null) {
            getAdapter().notifyNewOrder(result.getNewOrder());
        }
        else {
            getAdapter().notifyOrderChanged(orderId, result);
        }
        checkEmptyVisibility();
    }

    public void scrollTo(int itemPosition) {
        layout.rowRecycler.scrollToPosition(itemPosition);
    }

    public void setOrderTimer(boolean on) {
        if (getAdapter() == null)
            return;
        if (on)
            getAdapter().startOrderTimer();
        else getAdapter().stopOrderTimer();
    }

    public boolean scrollTo(String orderId) {
        // After scrolling, the card at that position is also rebound; false is returned when no
        // order has that id.
        int pos = adapter.getPositionById(orderId);
        if (pos >= 0) {
            scrollTo(pos);
            adapter.notifyItemChanged(pos);
            return true;
        } else return false;
    }

    //region Listener methods --------------------------------------------------------------------------------------------------------------------

    public void setListener(HioScreenRowListener listener) {
        // A null listener is replaced by a no-op one, so this.listener is never null.
        this.listener = Objects.requireNonNullElse(listener, new HioScreenRowListener() {});
    }

    @Override
    public void onOrderItemClicked(OrderItemView view, Hsc__ScreenOrderHeader header) {
        listener.onRowOrderItemClicked(this, view, header);
    }

    @Override
    public void onOrderHeaderLabelClicked(Hsc__ScreenOrderHeader header) {
        listener.onOrderHeaderLabelClicked(header);
    }

    @Override
    public void onOrderLineClicked(String orderId, Hsc__ScreenOrderLine line) {
        listener.onOrderLineClicked(orderId, line);
    }

    @Override
    public void onOrderLineLongClicked(Hsc__ScreenOrderLine line) {
        // The order id is passed as null because the adapter's long-click callback carries only
        // the line.
        listener.onRowOrderLineLongClicked(null, line);
    }

    /**
     * Every method defaults to a no-op, so implementers override only the events they handle.
     */
    public interface HioScreenRowListener {
        default void onRowClicked(HioScreenRowView row) {}
        default void onRowOrderItemClicked(HioScreenRowView row, OrderItemView view, Hsc__ScreenOrderHeader header) {}
        default void onRowOrderLineLongClicked(String orderId, Hsc__ScreenOrderLine line) {}
        default void onOrderHeaderLabelClicked(Hsc__ScreenOrderHeader header) {}
        default void onOrderLineClicked(String orderId, Hsc__ScreenOrderLine line) {}
    }
    //endregion
}
