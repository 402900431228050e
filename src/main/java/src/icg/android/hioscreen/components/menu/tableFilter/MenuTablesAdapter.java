/*
 * The adapter keeps every order it is given in allOrders and derives the shown list from it in
 * rebuildVisibleList, so a filter can be set or cleared without losing orders. setItems and
 * setFilteredOrders both rebuild the shown list and redraw it whole. The timer methods instead
 * send PAYLOAD_TIME, and showItem answers that by recolouring only. The colour comes from the
 * minutes between currentTime and the order's ticks, judged against posConfiguration.
 */
package src.icg.android.hioscreen.components.menu.tableFilter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.android.start.databinding.KdsMenuTableListItemBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.shop.PosConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import src.icg.android.hioscreen.entities.OrderAlarmColor;

/**
 * The tables (orders) of the menu strip, one button each, coloured by the alarm the order's
 * waiting time reached. A filter narrows the strip to some orders; tapping a table selects its
 * order.
 */
public class MenuTablesAdapter extends BaseAdapter<Hsc__ScreenOrderHeader> {
    /**
     * Marks a bind that only recolours: showItem stops after the colour, so the caption and tap
     * listener of the last full bind stay.
     */
    private static final String PAYLOAD_TIME = "PAYLOAD_TIME";

    /**
     * A no-op default, so a tap before setListener does nothing rather than failing.
     */
    private OnKDSTablesListener listener = new OnKDSTablesListener() {
    };
    private List<Hsc__ScreenOrderHeader> allOrders = new ArrayList<>();
    /**
     * Sale ids of the filtered orders; null means no filter is active.
     */
    private Set<String> filteredOrderGuids;
    private PosConfiguration posConfiguration;
    /**
     * The time the colours are measured against; it starts at construction, so a bind before any
     * updateTimers still gets real minutes.
     */
    private long currentTime = System.currentTimeMillis();

    public void setListener(OnKDSTablesListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnKDSTablesListener() {
        });
    }

    public void setPosConfiguration(PosConfiguration posConfiguration) {
        this.posConfiguration = posConfiguration;
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<Hsc__ScreenOrderHeader> items) {
        // A copy of the caller's list, so later changes to that list do not reach the adapter;
        // null becomes empty.
        allOrders = items == null ? new ArrayList<>() : new ArrayList<>(items);
        rebuildVisibleList();
        notifyDataSetChanged();
    }

    /**
     * Shows only these orders; null shows them all again.
     */
    public void setFilteredOrders(List<Hsc__ScreenOrderHeader> orders) {
        filteredOrderGuids = orders == null ? null : orders.stream().map(Hsc__ScreenOrderHeader::getSaleId).collect(Collectors.toSet());
        rebuildVisibleList();
        notifyDataSetChanged();
    }

    private void rebuildVisibleList() {
        // Both branches keep the order of allOrders; the filter decides only which orders stay.
        if (filteredOrderGuids == null)
            list = new ArrayList<>(allOrders);
        else
            list = allOrders.stream().filter(order -> filteredOrderGuids.contains(order.getSaleId())).collect(Collectors.toList());
    }

    /**
     * Recolours every table for the given time (milliseconds).
     */
    public void updateTimers(long currentTime) {
        this.currentTime = currentTime;
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_TIME);
    }

    /**
     * Recolours the table of the sale.
     */
    public void updateTimer(String saleId) {
        // This also moves the reference time for every other table at its next bind.
        currentTime = System.currentTimeMillis();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSaleId().equals(saleId)) {
                notifyItemChanged(i, PAYLOAD_TIME);
                return;
            }
        }
    }

    @Override
    protected ViewBinding initializeUI(ViewGroup parent, int viewType) {
        KdsMenuTableListItemBinding layout = KdsMenuTableListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        layout.table.setBackgroundImage(R.drawable.background_rounded);
        ViewUtils.setDrawableRadius(layout.table.getBackground(), 6);
        layout.table.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        layout.table.setTextColor(Color.WHITE);
        layout.table.setTextSize(18);
        layout.table.setPadding(5, 12);
        return layout;
    }

    @Override
    protected void showItem(ViewBinding viewBinding, Object item, int position, List<Object> payloads) {
        KdsMenuTableListItemBinding layout = (KdsMenuTableListItemBinding) viewBinding;
        Hsc__ScreenOrderHeader order = (Hsc__ScreenOrderHeader) item;
        // Integer division truncates: an order whose ticks are 150000 ms behind currentTime counts
        // as 2 minutes.
        long minutes = (currentTime - order.getOrderTicks()) / 60000;
        ViewUtils.setDrawableColor(layout.table.getBackground(), OrderAlarmColor.getAlarmColorByMinutes(minutes, posConfiguration));
        // A time-only bind ends here, after the recolouring.
        if (payloads.contains(PAYLOAD_TIME))
            return;
        layout.table.setText(order.getDescription());
        // The lambda reads the listener field at tap time, so a later setListener also applies to
        // tables already bound.
        layout.table.setListener(button -> listener.onMenuOrderSelected(order.getSaleId()));
    }
}
