/*
 * Adapter for a row of numbered page indicators that highlights the current page and reports the
 * one the user taps. pages holds 1-based numbers and currentPage is 1-based, starting at 0 with
 * nothing highlighted. setPages rebuilds the list only when the count changes. setCurrentPage
 * refreshes the old and new cells. Each cell's touch handler dims it on press, then selects the
 * page and calls the listener when the touch is released inside the cell.
 */
package src.icg.android.hioscreen.components.orderGrid;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.android.start.databinding.KdsPageIndicatorBinding;
import icg.android.utils.ViewUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class KDSGridPagerAdapter extends RecyclerView.Adapter<KDSGridPagerAdapter.ViewHolder> {

    /**
     * Entry i always holds i + 1, so a position maps to page position + 1.
     */
    List<Integer> pages = new ArrayList<>();
    private int currentPage = 0;
    private final OnPageSelectedListener listener;

    public KDSGridPagerAdapter(OnPageSelectedListener listener) {
        this.listener = Objects.requireNonNullElse(listener, page -> {});
    }

    /**
     * Example: with currentPage 5 and numPages 3, currentPage is clamped to 3. A count of 1 forces
     * page 1, which also covers the initial 0. With 0 and 4 pages, nothing stays highlighted.
     */
    public void setPages(int numPages) {
        if (numPages != pages.size()) {
            pages.clear();
            for (int i = 0; i < numPages; i++) {
                pages.add(i + 1);
            }

            // Assure currentPage stays within bounds
           if (currentPage > numPages) {
                currentPage = numPages; // Reset to last valid page
            } else if (numPages == 1) {
                currentPage = 1;
            }

            notifyDataSetChanged();
        }
    }

    public int getPagesCount() {
        return pages.size();
    }

    /**
     * Pages outside 1..size and repeats are ignored. Going from 2 to 4 refreshes positions 1 and
     * 3, so both highlights are redrawn.
     */
    public void setCurrentPage(int page) {
        if (currentPage != page && page <= pages.size() && page >= 1) {
            notifyItemChanged(currentPage - 1);
            currentPage = page;
            notifyItemChanged(currentPage - 1);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        KdsPageIndicatorBinding binding = KdsPageIndicatorBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int page = pages.get(position);
        holder.layout.page.setText(String.valueOf(page));

        if (page == currentPage) {
            holder.layout.getRoot().setBackgroundResource(R.drawable.hioscreen_current_page_bg);
            holder.layout.page.setTextColor(Color.WHITE);
        } else {
            holder.layout.getRoot().setBackgroundResource(R.drawable.hioscreen_fade_out_bg);
            holder.layout.page.setTextColor(Color.BLACK);
        }

        // Returning true on ACTION_DOWN makes the view keep receiving the gesture. Cancel restores
        // full opacity. On release, the running fade is stopped before alpha is reset so it cannot
        // overwrite the reset.
        holder.layout.getRoot().setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    holder.layout.getRoot().animate().alpha(0.6f).setDuration(100).start();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    holder.layout.getRoot().animate().alpha(1f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    holder.layout.getRoot().animate().cancel();
                    holder.layout.getRoot().setAlpha(1f);

                    if(ViewUtils.touchInBounds(holder.layout.getRoot(), event)) {
                        // The highlight is updated before the listener runs, so the callback
                        // already sees the new current page.
                        setCurrentPage(page);
                        listener.onPageSelected(page);
                    }
                    return false;
            }

            return true;
        });
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public KdsPageIndicatorBinding layout;

        /**
         * Every indicator gets the Open Sans typeface and a fixed 55 by 55 size.
         */
        public ViewHolder(@NonNull KdsPageIndicatorBinding layout) {
            super(layout.getRoot());
            this.layout = layout;
            this.layout.page.setTypeface(CustomTypeFace.getOpenSansTypeFace());
            ViewUtils.setViewSize(this.layout.getRoot(), 55, 55);
        }
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int page);
    }
}
