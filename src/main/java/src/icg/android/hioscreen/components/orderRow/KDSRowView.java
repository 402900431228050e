/*
 * Shows one horizontally scrolling row of orders. A KDSOrderAdapter inside a drag-and-drop
 * RecyclerView draws the orders, and an "empty" label and a tappable overlay sit alongside them.
 * The owner of the row pushes in orders, filters, selections and change notices. Each of these
 * goes to the adapter, and most then recompute whether the empty label shows. Adapter callbacks
 * and overlay taps are sent upward through a HioScreenRowListener. That listener starts as a
 * no-op, so events before configure are dropped. configure hands the adapter its configuration and
 * row number and fixes the row height.
 */
package src.icg.android.hioscreen.components.orderRow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import icg.android.controls.recyclerview.DragDropListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.android.start.databinding.KdsOrderAdapterBinding;
import icg.android.start.databinding.KdsRowBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.Objects;

import java.util.List;
import java.util.Set;

import src.icg.android.hioscreen.components.orderItem.KDSOrderItemView;

public class KDSRowView extends RelativeLayout implements KDSOrderAdapter.OnOrderAdapterListener, DragDropListener {
    /**
     * Every callback has an empty default, so an implementer overrides only the events it cares
     * about.
     */
    public interface HioScreenRowListener {
        default void onPositionsUpdated(List<Hsc__ScreenOrderHeader> order) { }
        default void onOrderLineClicked(String orderGuid, Hsc__ScreenOrderLine line) { }
        default void onRowClicked(KDSRowView row) { }
        default void onRowOrderItemClicked(KDSRowView row, KDSOrderItemView orderView, Hsc__ScreenOrderHeader order) { }
        default void onRowOrderLineLongClicked(String orderGuid, Hsc__ScreenOrderLine line) {}
        default void onZoomButtonPressed(Hsc__ScreenOrderHeader order) { }
    }

    private KDSOrderAdapter adapter;
    /**
     * Starts as an empty implementation, so every relay call below can use it without a null
     * check.
     */
    private HioScreenRowListener listener =  new HioScreenRowListener() { };
    private KdsRowBinding layout;

    public KDSRowView(Context context) {
        super(context);
        initializeUI(context);
    }

    public KDSRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeUI(context);
    }

    public KDSRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeUI(context);
    }

    @SuppressLint("SetTextI18n")
    private void initializeUI(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the parent attaches the inflated views straight into this
        // RelativeLayout.
        layout = KdsRowBinding.inflate(inflater, this);
        ViewUtils.setViewPaddings(this, 6);

        setBackgroundResource(R.drawable.kds_row_background);
        // The stroke and radius change the drawable set just above, so they must come after
        // setBackgroundResource.
        ViewUtils.setDrawableStroke(getBackground(), 2, Color.parseColor("#E6E6E6"));
        ViewUtils.setDrawableRadius(getBackground(), 7);

        // With change animations off, notifyItemChanged (as in scrollTo(String)) redraws an item
        // in place instead of cross-fading it.
        RecyclerView.ItemAnimator itemAnimator = layout.rowRecycler.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        adapter = new KDSOrderAdapter();
        adapter.setListener(this);

        layout.rowRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        layout.rowRecycler.disableDragOnPlace(true);
        layout.rowRecycler.setItemSeparation(6, 0);
        // Registers this view as the DragDropListener, so drag results arrive through the
        // DragDropListener methods.
        layout.rowRecycler.enableDragAndDrop(this, 12);
        layout.rowRecycler.setHorizontalFadingEdgeEnabled(true);
        layout.rowRecycler.setAdapter(adapter);
        ViewUtils.setViewPaddings(layout.rowRecycler, 2);

        layout.rowOverlay.setBackgroundImage(R.drawable.button_background_rounded, Color.parseColor("#E8E8E8"));
        ViewUtils.setDrawableRadius(layout.rowOverlay.getBackground(), 6);
        layout.rowOverlay.setBackgroundStroke(1, Color.DKGRAY);
        layout.rowOverlay.setTextColor(Color.DKGRAY);
        layout.rowOverlay.setTextSize(24);
        layout.rowOverlay.setImage(R.drawable.click_gesture, 50, 50);
        layout.rowOverlay.setImageColor(Color.DKGRAY);
        layout.rowOverlay.setVerticalMode();
        // The listener field is read at tap time, so a later setListener call still takes effect
        // for overlay taps.
        layout.rowOverlay.setListener(button -> listener.onRowClicked(this));
        layout.rowOverlay.setButtonAlpha(0.85f, false);
        layout.rowOverlay.setImageTextMargin(15);

        layout.empty.setText(MsgCloud.getMessage("EmptyRow"));
    }

    /**
     * A null listener falls back to the no-op one through setListener. The row height goes into
     * LinearLayout params, with the width filling the parent.
     */
    public void configure(HioScreenRowListener listener, int rowHeight, IConfiguration configuration, int rowNumber) {
        setListener(listener);
        adapter.setConfiguration(configuration);
        adapter.setRowNumber(rowNumber);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
    }

    public KDSOrderAdapter getAdapter() {
        return adapter;
    }

    /**
     * Visibility here depends only on the list given, not on the overlay. orders must be non-null
     * because isEmpty is called on it.
     */
    public void setOrders(List<Hsc__ScreenOrderHeader> orders) {
        adapter.setItems(orders);
        layout.empty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The fade in flight is stopped first, so that the new fade starts from the current alpha
     * instead of racing the old one.
     */
    public void enableOverlay(boolean enable)
    {
        final View overlay = layout.rowOverlay;

        overlay.animate().cancel();
        overlay.clearAnimation();
        overlay.animate().withEndAction(null);

        if (enable)
        {
            // Already visible: only a fade-out cut short is brought back to full alpha.
            if (overlay.getVisibility() == VISIBLE)
            {
                overlay.animate().alpha(1f).setDuration(125).start();
                return;
            }

            // A hidden overlay is made visible at alpha 0 so that it fades in over 125 ms rather
            // than popping up.
            overlay.setAlpha(0f);
            overlay.setVisibility(VISIBLE);
            overlay.animate()
                    .alpha(1f)
                    .setDuration(125)
                    .start();
        }
        else
        {
            // Fades out over 100 ms and only then sets GONE. Until the fade ends,
            // checkEmptyVisibility still sees the overlay as visible.
            overlay.animate()
                    .alpha(0f)
                    .setDuration(100)
                    .withEndAction(() -> overlay.setVisibility(GONE))
                    .start();
        }
    }

    public void setEmptyVisibility(boolean visible) {
        layout.empty.setVisibility(visible ? VISIBLE : GONE);
    }

    public void checkEmptyVisibility() {
        // The label shows only when the adapter has zero items and the overlay is not VISIBLE. For
        // example, 0 items with the overlay showing keeps the label hidden, so the two never
        // overlap.
        setEmptyVisibility(getAdapter().getItemCount() == 0 && layout.rowOverlay.getVisibility() != VISIBLE);
    }

    public void setSelectedProductFilter(Set<String> productIds) {
        getAdapter().setSelectedProductFilter(productIds);
        checkEmptyVisibility();
    }

    /**
     * Only children the RecyclerView has currently attached are visited. Each child's tag must
     * hold its KdsOrderAdapterBinding, or the cast fails.
     */
    public void updateSelectionFor(String productId) {
        for (int i = 0; i < layout.rowRecycler.getChildCount(); i++) {
            View child = layout.rowRecycler.getChildAt(i);
            KdsOrderAdapterBinding item = (KdsOrderAdapterBinding) child.getTag();
            item.orderItem.getAdapter().updateSelectionProductId(productId);
        }
    }

    public void setSelectedOrderGuids(Set<String> orderGuids) {
        getAdapter().setSelectedOrderGuids(orderGuids);
    }

    public void notifyNewOrder(Hsc__ScreenOrderHeader order) {
        getAdapter().notifyNewOrder(order);
        checkEmptyVisibility();
    }

    /**
     * A result with no changes is ignored. A result that carries a new order is added as a new
     * order instead of updating guid in place.
     */
    public void notifyOrderChanges(String guid, OrderEditionResult changes) {
        if (!changes.hasChanges()) {
            return;
        }

        if (changes.getNewOrder() != null) {
            getAdapter().notifyNewOrder(changes.getNewOrder());
        } else {
            getAdapter().notifyOrderChanged(guid, changes);
        }
        checkEmptyVisibility();
    }

    public void scrollTo(int position) {
        layout.rowRecycler.scrollToPosition(position);
    }

    public void updateOrdersTimer() {
        if (getAdapter() == null) { return; };
        getAdapter().updateOrdersTimes();
    }

    public void updateOrderTimer(String orderGuid) {
        if (getAdapter() == null) { return; };
        getAdapter().updateOrderTime(orderGuid);
    }

    /**
     * A negative position means the guid is not in the adapter, so the method returns false
     * without scrolling. A found item is rebound after the scroll.
     */
    public boolean scrollTo(String orderGuid) {
        int pos = adapter.getPositionById(orderGuid);
        if (pos >= 0) {
            scrollTo(pos);
            adapter.notifyItemChanged(pos);
            return true;
        }
        return false;
    }

    /**
     * The selection for productIdFilter is then reapplied to the visible order views.
     */
    public void setFilteredOrders(String productIdFilter, List<Hsc__ScreenOrderHeader> orders) {
        adapter.setFilteredOrders(orders);
        updateSelectionFor(productIdFilter);

        if (orders == null) {
            // Reseteamos el scroll solo cuando nos quitan los filtros. Si simplemente se filtra por otro producto,
            // el scroll se queda en la posición actual.
            layout.rowRecycler.scrollToPosition(0);
        }
    }

    public void setFilteredStates(Set<Integer> states) {
        adapter.setFilteredStates(states);
    }

    /**
     * A null argument is replaced by a fresh no-op listener, so listener is never null.
     */
    public void setListener(HioScreenRowListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new HioScreenRowListener() { });
    }

    /**
     * Adapter callbacks are relayed to the row listener; item clicks also pass this row.
     */
    @Override
    public void onOrderItemClicked(KDSOrderItemView view, Hsc__ScreenOrderHeader order) {
        listener.onRowOrderItemClicked(this, view, order);
    }

    @Override
    public void onOrderLineClicked(String guid, Hsc__ScreenOrderLine line) {
        listener.onOrderLineClicked(guid, line);
    }

    @Override
    public void onPositionsUpdated(List<Hsc__ScreenOrderHeader> orders) {
        listener.onPositionsUpdated(orders);
    }

    @Override
    public void onZoomButtonPressed(Hsc__ScreenOrderHeader order) {
        listener.onZoomButtonPressed(order);
    }

}
