/*
 * Renders each DataSheetTabType as a tab in a recycler list and keeps one selected tab, starting
 * at ELABORATION. Binding gives the selected tab a filled background with white semibold text and
 * every other tab a transparent background with gray text. A click on another tab moves the
 * selection, rebinds all items and then reports the tab to the listener.
 */
package src.icg.android.hioscreen.components.productData;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.databinding.DataTabItemBinding;
import icg.android.utils.ViewUtils;

import java.util.Objects;

import java.util.List;

import src.icg.android.hioscreen.entities.DataSheetTabType;

public class DataTabsAdapter extends BaseAdapter<DataSheetTabType> {
    private final Listener listener;
    private DataSheetTabType selectedDataSheetTab = DataSheetTabType.ELABORATION;

    public DataTabsAdapter(Listener listener){
        // A null listener is replaced by an anonymous one whose default method does nothing, so
        // clicks never need a null check.
        this.listener = Objects.requireNonNullElse(listener, new Listener() {});
    }

    @Override
    protected ViewBinding initializeUI(ViewGroup parent, int viewType) {
        DataTabItemBinding binding = DataTabItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        binding.tab.setTypeface(CustomTypeFace.getOpenSansTypeFace());
        binding.tab.setPadding(17, 10, 17, 8);
        binding.tab.setMinimumWidth(80);
        binding.tab.setMinimumHeight(35);
        // Only the two top corners are rounded, for both the normal and the pressed background.
        ViewUtils.setDrawableRadius(binding.tab.getBackground(), 6, 6, 0, 0);
        ViewUtils.setDrawableRadius(binding.tab.getBackgroundPressedDrawable(), 6, 6, 0, 0);
        return binding;
    }

    @Override
    protected void showItem(ViewBinding vb, Object item, int position, List<Object> selectedItems) {
        DataTabItemBinding binding = (DataTabItemBinding) vb;
        DataSheetTabType dataSheetTab = (DataSheetTabType)item;
        binding.tab.setText(dataSheetTab.getName());
        if (dataSheetTab == selectedDataSheetTab) {
            ViewUtils.setDrawableColor(binding.tab.getBackground(), 0xff66b737);
            binding.tab.setTextColor(Color.WHITE);
            binding.tab.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        } else {
            ViewUtils.setDrawableColor(binding.tab.getBackground(), Color.TRANSPARENT);
            binding.tab.setTextColor(Color.DKGRAY);
            binding.tab.setTypeface(CustomTypeFace.getOpenSansTypeFace());
        }
        // A click on the tab already selected does nothing; otherwise the full refresh is needed
        // because the previously selected item must also lose its highlight, and the listener
        // hears about the tab only after that refresh.
        binding.tab.setListener(b -> {
            if (dataSheetTab == selectedDataSheetTab) return;
            selectedDataSheetTab = dataSheetTab;
            notifyDataSetChanged();
            listener.onDataTabClicked(dataSheetTab);
        });
    }

    public interface Listener {
        default void onDataTabClicked(DataSheetTabType tab){

        }
    }
}
