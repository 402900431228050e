/*
 * Backs a RecyclerView of MenuOption rows, each with a black-tinted icon and a caption. A touch
 * that is released inside a row sends that option's id to the listener. setItems replaces the list
 * and uses DiffUtil so the view is given item-level change notifications instead of a full
 * refresh.
 */
package src.icg.android.hioscreen.components.menu.menuList;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.start.databinding.KdsMenuListItemBinding;
import icg.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import src.icg.android.hioscreen.components.menu.KDSMenuListener;

public class KDSMenuListAdapter extends BaseAdapter<MenuOption> {
    private final KDSMenuListener listener;

    public KDSMenuListAdapter(List<MenuOption> items, KDSMenuListener listener) {
        this.listener = listener;
        setItems(items);
    }

    @Override
    protected ViewBinding initializeUI(ViewGroup viewGroup, int type) {

        // Each row's icon is tinted black and sized 32x32, with spacing to its right and vertical
        // padding on the row.
        KdsMenuListItemBinding layout = KdsMenuListItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()));
        layout.icon.setColorFilter(Color.BLACK);
        ViewUtils.setViewSize(layout.icon, 32, 32);
        ViewUtils.setViewMargins(layout.icon,0,0,10,0);
        ViewUtils.setViewPaddings(layout.getRoot(), 0, 10, 0, 10);

        return layout;
    }

    @Override
    protected void showItem(ViewBinding layout, Object item, int position, List<Object> allItems) {
        MenuOption element = (MenuOption) item;
        KdsMenuListItemBinding itemLayout = (KdsMenuListItemBinding) layout;
        itemLayout.caption.setText(element.getCaption());
        itemLayout.icon.setImageResource(element.getIconResourceId());
        // The row dims to 0.3 alpha while pressed and is restored on up or cancel. The option
        // fires only when the finger lifts inside the row's bounds. Returning true consumes the
        // gesture, so the up and cancel events still reach this listener.
        itemLayout.getRoot().setOnTouchListener((View v, MotionEvent event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    itemLayout.getRoot().setAlpha(0.3f);
                    break;
                case MotionEvent.ACTION_UP:
                    itemLayout.getRoot().setAlpha(1f);
                    if (ViewUtils.touchInBounds(v, event)) {
                        listener.onMenuSelected(element.getId());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    itemLayout.getRoot().setAlpha(1f);
                    break;
            }
            return true;
        });
    }

    @Override
    public void setItems(List<MenuOption> items) {
        // The old items are copied before this.list is replaced, so the diff compares against the
        // previous contents. The new list is also a copy, not the caller's list.
        List<MenuOption> oldItems = new ArrayList<>(getItems());
        this.list = new ArrayList<>(items);

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return items.size();
            }

            @Override
            public boolean areItemsTheSame(int oldIndex, int newIndex) {
                // Rows count as the same item when their ids match, and their contents match when
                // both caption and icon are equal. A caption change under the same id is therefore
                // reported as a change, not a removal plus an insert.
                return oldItems.get(oldIndex).getId() == items.get(newIndex).getId();
            }

            @Override
            public boolean areContentsTheSame(int oldIndex, int newIndex) {
                MenuOption oldItem = oldItems.get(oldIndex);
                MenuOption newItem = items.get(newIndex);
                return oldItem.getCaption().equals(newItem.getCaption()) &&
                        oldItem.getIconResourceId() == newItem.getIconResourceId();
            }
        });

        // Sends inserts, removals, moves and changes to the adapter instead of a full refresh.
        result.dispatchUpdatesTo(this);
    }
}
