/*
 * Shows a horizontal strip of screen order headers through MenuTablesAdapter, next to a filter
 * button whose taps go to an OnKDSFilterListener. Callers push the full order list, a filtered
 * subset, the POS configuration and timer updates, and the view hands each one to the adapter.
 * updateOrder swaps one entry in place by sale id. The listener starts as a no-op, so button taps
 * before setListener do nothing.
 */
package src.icg.android.hioscreen.components.menu.tableFilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.start.R;
import icg.android.start.databinding.KdsTableFilterBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.shop.PosConfiguration;

import java.util.Objects;

import java.util.List;

public class KDSTableFilter extends RelativeLayout {
    private KdsTableFilterBinding layout;
    /**
     * Starts as an empty implementation so the filter-button lambda never hits null; setListener
     * keeps it non-null.
     */
    private OnKDSFilterListener listener = new OnKDSFilterListener() {

    };
    private MenuTablesAdapter adapter;

    public KDSTableFilter(Context context) {
        super(context);
        init();
    }

    public KDSTableFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KDSTableFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the binding and adapter exist before any setter runs.
     * Inflating with attach set to true makes the layout's root a child of this view.
     */
    public void init() {
        layout = KdsTableFilterBinding.inflate(LayoutInflater.from(getContext()), this, true);

        // The lambda reads the field at tap time, so a later setListener takes effect without
        // registering the button again.
        layout.filterButton.setListener(v -> listener.onOrderFilterSearch());
        ViewUtils.setViewWidth(layout.filterButton, 65);
        ViewUtils.setViewMargins(layout.separator, -7, 0, 7, 0);

        adapter = new MenuTablesAdapter();

        layout.tablesFilter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        layout.tablesFilter.setVerticalFadingEdgeEnabled(true);
        layout.tablesFilter.setItemSeparation(7, 0);
        layout.tablesFilter.setAdapter(adapter);

        // With change animations off, notifyItemChanged (as in updateOrder) rebinds the row in
        // place instead of cross-fading old and new contents.
        RecyclerView.ItemAnimator itemAnimator = layout.tablesFilter.getItemAnimator();
        if(itemAnimator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    public void setOrders(List<Hsc__ScreenOrderHeader> orders) {
        adapter.setItems(orders);
    }

    public void setFilteredOrders(List<Hsc__ScreenOrderHeader> orders) {
        adapter.setFilteredOrders(orders);

        // A null filter list also scrolls the strip back to its first position.
        if(orders == null) {
            layout.tablesFilter.scrollToPosition(0);
        }
    }

    public void setItemsListener(OnKDSTablesListener listener) {
        adapter.setListener(listener);
    }

    public void setListener(OnKDSFilterListener listener) {
        // A null argument is replaced by a fresh no-op listener.
        this.listener = Objects.requireNonNullElse(listener, new OnKDSFilterListener() {});
    }

    public void setPosConfiguration(PosConfiguration posConfiguration) {
        if(adapter != null) {
            adapter.setPosConfiguration(posConfiguration);
        }
    }

    public void updateTimers(long elapsedMillis) {
        if(adapter != null) {
            adapter.updateTimers(elapsedMillis);
        }
    }

    public void updateFilterButtonIcon(boolean isSearching) {
        // Shows the close icon while searching and the other drawable otherwise, both drawn at 30
        // by 30.
        layout.filterButton.setImage(isSearching ? R.drawable.ic_close : R.drawable.lupa, 30, 30);
    }

    /**
     * Writes into the list returned by getItems and refreshes only that position. Only the first
     * item with an equal sale id is replaced; if none matches, nothing changes.
     */
    public void updateOrder(Hsc__ScreenOrderHeader saleHeader) {
        List<Hsc__ScreenOrderHeader> items = adapter.getItems();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSaleId().equals(saleHeader.getSaleId())) {
                items.set(i, saleHeader);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    public void updateTimer(String mode) {
        if(adapter != null) {
            adapter.updateTimer(mode);
        }
    }

    public interface OnKDSFilterListener {
        default void onOrderFilterSearch() {}
    }
}
