/*
 * Tells DiffUtil how two lists of screen order lines differ, so a RecyclerView can update only the
 * rows that changed. Lines match when product id, order and external flag all agree. A matched
 * line counts as changed when its decimal units or external flag differ.
 */
package src.icg.android.hioscreen.components.orderSummary;

import androidx.recyclerview.widget.DiffUtil;

import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.List;

public class OrderLinesDiffCallback extends DiffUtil.Callback {
    private final List<Hsc__ScreenOrderLine> oldList;
    private final List<Hsc__ScreenOrderLine> newList;

    public OrderLinesDiffCallback(List<Hsc__ScreenOrderLine> oldList, List<Hsc__ScreenOrderLine> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Hsc__ScreenOrderLine oldItem = oldList.get(oldItemPosition);
        Hsc__ScreenOrderLine newItem = newList.get(newItemPosition);

        // Units are left out of this identity test. A line whose units go from 1 to 2 is therefore
        // reported as changed in place, not as removed and re-added.
        return oldItem.getProductId() == newItem.getProductId()
                && oldItem.getOrder() == newItem.getOrder()
                && oldItem.isExternal() == newItem.isExternal();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Hsc__ScreenOrderLine oldItem = oldList.get(oldItemPosition);
        Hsc__ScreenOrderLine newItem = newList.get(newItemPosition);

        // DiffUtil calls this only for pairs that passed areItemsTheSame, so in practice a unit
        // change alone decides a rebind.
        return oldItem.getDecimalUnits() == newItem.getDecimalUnits()
                && oldItem.isExternal() == newItem.isExternal();
    }
}
