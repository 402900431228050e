/*
 * Shows families as a vertical list in which a tap selects a row and a long press drags it to a
 * new place. The `families` list is the state shared by the parts: `RowAdapter` draws each
 * position from it, `onRowClick` reads it to mark and report a family, and `DragCallback` swaps
 * its entries during a drag. The two drag callbacks work through `orderChanged`: `onMove` sets it
 * on each swap, and `clearView` clears it and reports the new order once. The selection is kept by
 * id in `currentSelection`, so it survives `setItems` replacing the Family objects.
 */
package icg.android.productEditor.FamilyList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.product.Family;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The families of the product editor, one a row, with the "+" entry that creates a family at the
 * end. A long press drags a family to another place; the new order is reported when it is
 * dropped. The selected family stays marked across reloads of the list (it is found again by id),
 * and a list loaded with none selected marks its first family, the one the editor makes current.
 */
public class DragDropFamilyList extends RecyclerView {

    private static final int SELECTED_COLOR = 0xFF70A965;
    private static final int ROW_COLOR = 0xFFFFFFFF;
    private static final int TEXT_COLOR = 0xFF444444;
    private static final int ADD_COLOR = 0xFF999999;
    /**
     * Reference units; `onCreateViewHolder` scales the value through `ScreenHelper.getScaled`.
     */
    private static final int ROW_HEIGHT = 60;

    private final List<Family> families = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();
    private OnDragDropFamilyItemListener listener;
    /**
     * Compared only by id, so it can be an object from an earlier list. It is never the "+" entry,
     * because both places that assign it skip that entry.
     */
    private Family currentSelection;
    /**
     * Set on every swap and read once when the row is released, so a drag across several rows
     * reports one order change and a drag with no swap reports none.
     */
    private boolean orderChanged;

    public DragDropFamilyList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        setAdapter(adapter);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setBackgroundColor(ROW_COLOR);
        // `ItemTouchHelper` starts a drag on long press by default, which gives the long-press
        // reordering without extra touch code.
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public void setListener(OnDragDropFamilyItemListener listener) {
        this.listener = listener;
    }

    /**
     * Only acts when the parent is a RelativeLayout; the right and bottom margins are always set
     * to 0.
     */
    public void setMargins(int left, int top) {
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.setMargins(left, top, 0, 0);
            setLayoutParams(params);
        }
    }

    /**
     * Does nothing while the view has no layout params.
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * Replaces the families. The family selected before is marked again when the new list holds
     * it (same id); otherwise the first family is.
     */
    public void setItems(List<Family> value) {
        // Saved before the list is cleared, because `selectFamily` must match it against the new
        // contents by id.
        Family previous = currentSelection;
        families.clear();
        // A null input gives an empty list and null entries are dropped, so the later loops can
        // call methods on every entry.
        if (value != null)
            for (Family family : value)
                if (family != null)
                    families.add(family);
        // Reset so that a family missing from the new list does not stay marked. Example: previous
        // id 7, new ids 3 and 5; no match is found, so family 3 gets marked below.
        currentSelection = null;
        if (previous != null)
            selectFamily(previous);
        // Also covers a null previous. When there is no real family, `getFirst` returns null,
        // `selectFamily` ignores it, and nothing is selected.
        if (currentSelection == null)
            selectFamily(getFirst());
        // `selectFamily` notifies only when it finds a match; this call redraws in every case.
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** The first family of the list, skipping the "+" entry; null when there is none. */
    public Family getFirst() {
        // The "+" entry can be anywhere in the list; any family flagged as to-create is skipped.
        for (Family family : families)
            if (!family.isFamilyToCreate())
                return family;
        return null;
    }

    /** Marks the row of the family with the same id, without reporting it. */
    public void selectFamily(Family family) {
        if (family == null || family.isFamilyToCreate())
            return;
        // The first row with a matching id becomes the selection. Drawing goes through
        // `isSelected`, so every row with that id is shown marked.
        for (Family item : families) {
            if (item.getId() == family.getId()) {
                currentSelection = item;
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private boolean isSelected(Family family) {
        return currentSelection != null && family != null && !family.isFamilyToCreate() && family.getId() == currentSelection.getId();
    }

    /**
     * The position comes from `getAdapterPosition` at click time and can be -1 while the data is
     * changing; such clicks are dropped.
     */
    private void onRowClick(int position) {
        if (position < 0 || position >= families.size())
            return;
        Family family = families.get(position);
        // The "+" entry is an action, not a selection: the family that was marked stays so.
        if (!family.isFamilyToCreate()) {
            currentSelection = family;
            adapter.notifyDataSetChanged();
        }
        // The listener also receives the "+" entry, so it can start creating a family.
        if (listener != null)
            listener.onDragDropFamilyItemSelected(family);
    }

    private void sendPositionsChanged() {
        if (listener == null)
            return;
        // A fresh list holding only real families in their present order. Example: [A, B, +] with
        // B dragged above A gives [B, A].
        List<Family> ordered = new ArrayList<>();
        for (Family family : families)
            if (!family.isFamilyToCreate())
                ordered.add(family);
        listener.onFamiliesPostionsChanged(ordered);
    }

    /** Families move among families; the "+" entry neither moves nor takes another's place. */
    private class DragCallback extends ItemTouchHelper.SimpleCallback {

        DragCallback() {
            // Swipe flags are 0, so `onSwiped` is never reached.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        private boolean isMovable(ViewHolder holder) {
            // Guards against -1 and stale positions before indexing `families`.
            int position = holder.getAdapterPosition();
            return position >= 0 && position < families.size() && !families.get(position).isFamilyToCreate();
        }

        @Override
        public int getDragDirs(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            // Returning 0 for the "+" row means `ItemTouchHelper` never starts dragging it.
            return isMovable(viewHolder) ? super.getDragDirs(recyclerView, viewHolder) : 0;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder target) {
            // Checking the target too stops a family from taking the place of the "+" entry, so
            // that entry stays where it is.
            if (!isMovable(viewHolder) || !isMovable(target))
                return false;
            int from = viewHolder.getAdapterPosition(), to = target.getAdapterPosition();
            // Each call swaps only these two rows; a drag across several rows arrives as
            // successive calls.
            Collections.swap(families, from, to);
            // `notifyItemMoved` keeps the dragged view and its holder in place so the drag can
            // continue; a full data-set change would rebind the rows.
            adapter.notifyItemMoved(from, to);
            orderChanged = true;
            return true;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
            // no swipe directions are given
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The dragged row is drawn translucent. The holder is null when the state returns to
            // idle.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null)
                viewHolder.itemView.setAlpha(0.7f);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Holders are recycled, so without this reset a reused row would stay translucent.
            viewHolder.itemView.setAlpha(1f);
            if (orderChanged) {
                orderChanged = false;
                sendPositionsChanged();
            }
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RowHolder> {

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RowView view = new RowView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(ROW_HEIGHT)));
            RowHolder holder = new RowHolder(view);
            // Reads the holder's position when clicked, not when bound, so the click follows rows
            // moved by a drag without a rebind.
            view.setOnClickListener(v -> onRowClick(holder.getAdapterPosition()));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            // Selection is read only at bind time, which is why every selection change redraws
            // through `notifyDataSetChanged`.
            Family family = families.get(position);
            ((RowView) holder.itemView).set(family, isSelected(family));
        }

        @Override
        public int getItemCount() {
            return families.size();
        }
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View view) {
            super(view);
        }
    }

    /** One family: its name, green when selected; the "+" entry centred in grey. */
    private static class RowView extends View {

        private Family family;
        private boolean selected;
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Paint backgroundPaint = new Paint();
        private final Paint linePaint = new Paint();

        RowView(Context context) {
            super(context);
            textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
            linePaint.setColor(0xFFDDDDDD);
        }

        void set(Family family, boolean selected) {
            this.family = family;
            this.selected = selected;
            // Needed because a recycled view keeps its old drawing until it is invalidated.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth(), height = getHeight();
            backgroundPaint.setColor(selected ? SELECTED_COLOR : ROW_COLOR);
            canvas.drawRect(0, 0, width, height, backgroundPaint);
            // The separator is drawn on the last pixel row inside the view (height - 1).
            canvas.drawLine(0, height - 1, width, height - 1, linePaint);
            // The view is drawn plain before its first bind.
            if (family == null)
                return;

            if (family.isFamilyToCreate()) {
                textPaint.setColor(ADD_COLOR);
                textPaint.setTextSize(ScreenHelper.getScaled(34));
                textPaint.setTextAlign(Paint.Align.CENTER);
                // The baseline (height - ascent - descent) / 2 centres the glyph vertically, since
                // ascent is negative. Example: height 60, ascent -30, descent 8 gives (60 + 30 -
                // 8) / 2 = 41.
                canvas.drawText("+", width / 2f, (height - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
                return;
            }

            int padding = ScreenHelper.getScaled(15);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(ScreenHelper.getScaled(22));
            textPaint.setColor(selected ? 0xFFFFFFFF : TEXT_COLOR);
            String name = family.getName() == null ? "" : family.getName();
            // The available width is the view minus both paddings. `Math.max` keeps it from going
            // negative on narrow rows; for example, width 20 with padding 15 gives 0.
            CharSequence text = TextUtils.ellipsize(name, textPaint, Math.max(0, width - padding * 2), TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), padding, (height - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
        }
    }
}
