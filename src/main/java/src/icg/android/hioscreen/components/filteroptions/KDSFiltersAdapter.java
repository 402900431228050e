/*
 * Binds order-line state items to the checkbox rows of the filter panel. Each item holds a state
 * value plus enabled and checked flags. Tapping an enabled row or its checkbox flips checked on
 * the item itself, so getStates reads the user's choices straight from the items. The rows are
 * drawn as one block: the first row has rounded top corners, the last row has rounded bottom
 * corners and middle rows get a flat colour, with each row turning green when checked.
 */
package src.icg.android.hioscreen.components.filteroptions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.ScreenHelper;
import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.start.R;
import icg.android.start.databinding.KdsFilterListItemBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;

import java.util.Objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDSFiltersAdapter extends BaseAdapter<KDSFiltersAdapter.StateItem> {
    /**
     * Rounded backgrounds for the last and first rows. They are rebuilt by each initializeUI call
     * and recoloured by updateSelectedColors.
     */
    private GradientDrawable lastDrawable;
    private GradientDrawable firstDrawable;


    /**
     * Only bitmap drawables are resized, with filtering; any other drawable type comes back
     * unchanged at its own size.
     */
    private static Drawable scaleDrawable(Drawable drawable, int targetWidth, int targetHeight, Resources res) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap originalBitmap = ((BitmapDrawable) drawable).getBitmap();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true);
            return new BitmapDrawable(res, scaledBitmap);
        } else {
            return drawable;
        }
    }

    @Override
    protected ViewBinding initializeUI(ViewGroup parent, int type) {
        KdsFilterListItemBinding layout = KdsFilterListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ViewUtils.setViewPaddings(layout.getRoot(), 10);
        Context context = layout.getRoot().getContext();
        Drawable checked = ContextCompat.getDrawable(context, R.drawable.check_selected_black);
        Drawable unchecked = ContextCompat.getDrawable(context, R.drawable.check_black);
        // Both check icons are 30 units, converted for the screen by ScreenHelper.
        final int scale = ScreenHelper.getScaled(30);
        checked = scaleDrawable(checked, scale, scale, context.getResources());
        unchecked = scaleDrawable(unchecked, scale, scale, context.getResources());
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters here: the empty state set matches every view, so the checked entry must
        // come first or it would never be chosen.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
        stateListDrawable.addState(new int[]{}, unchecked);
        layout.checkState.setButtonDrawable(stateListDrawable);

        int backgroundColor = ContextCompat.getColor(layout.getRoot().getContext(), R.color.dirty_transp_black);
        final int radius = 15;
        GradientDrawable firstDrawable = new GradientDrawable();
        firstDrawable.setShape(GradientDrawable.RECTANGLE);
        firstDrawable.setColor(backgroundColor);
        // Radii run as x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so this rounds only the top corners, while lastDrawable rounds only the bottom
        // ones.
        firstDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        this.firstDrawable = firstDrawable;

        GradientDrawable lastDrawable = new GradientDrawable();
        lastDrawable.setShape(GradientDrawable.RECTANGLE);
        lastDrawable.setColor(backgroundColor);
        lastDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        this.lastDrawable = lastDrawable;
        // This is only the starting background; showItem replaces it through updateSelectedColors
        // for the bound position.
        layout.getRoot().setBackground(lastDrawable);
        return layout;
    }


    @Override
    protected void showItem(ViewBinding binding, Object item, int position, List<Object> path) {
        KdsFilterListItemBinding tag = (KdsFilterListItemBinding) binding;
        StateItem s = (StateItem) item;
        tag.stateText.setText(s.getStateName());
        tag.stateText.setTextColor(Color.BLACK);
        tag.checkState.setEnabled(s.enabled);
        tag.getRoot().setEnabled(s.enabled);
        // Disabled rows are dimmed to 40% and get no listeners.
        tag.getRoot().setAlpha(s.enabled ? 1 : 0.4f);
        // Cleared before setChecked because rows are recycled: the old listener still points at
        // the item last shown in this row and would overwrite that item's checked flag.
        tag.checkState.setOnCheckedChangeListener(null);
        tag.checkState.setChecked(s.checked);
        updateSelectedColors(position, s, tag);
        if(s.enabled) {

            // Toggles the item, then the checkbox; that setChecked also fires the checkbox
            // listener below, which stores the same value again.
            tag.getRoot().setOnClickListener(v -> {
                s.setChecked(!s.checked);
                tag.checkState.setChecked(s.checked);
                updateSelectedColors(position, s, tag);
            });
            tag.checkState.setOnCheckedChangeListener((v, isChecked) -> {
                s.setChecked(isChecked);
                updateSelectedColors(position, s, tag);
            });
        }
    }

    private void updateSelectedColors(int position, StateItem s, KdsFilterListItemBinding tag) {
        // A one-row list passes both tests; isLast is checked first, so that row gets only bottom
        // rounding.
        boolean isLast     = position == getItems().size() - 1;
        boolean isFirst    = position == 0;

        int checked = ContextCompat.getColor(tag.getRoot().getContext(), R.color.extra_light_green);
        int unchecked = ContextCompat.getColor(tag.getRoot().getContext(), R.color.dirty_transp_black);

        if (isLast) {
            ViewUtils.setDrawableColor(lastDrawable,!s.checked ? unchecked : checked);
            tag.getRoot().setBackground(lastDrawable);
        } else if (isFirst) {
            ViewUtils.setDrawableColor(firstDrawable, !s.checked ? unchecked : checked);
            tag.getRoot().setBackground(firstDrawable);
        } else {
            // Drops any rounded drawable left over from when this recycled view sat at the first
            // or last position.
            tag.getRoot().setBackground(null);
            tag.getRoot().setBackgroundColor(!s.checked ? unchecked : checked);
        }
    }

    protected void setAvailableStates(List<StateItem> states) {
        setItems(states);
    }

    /**
     * Keyed by state value, so items that share a state collapse into the last one; disabled rows
     * are still included.
     */
    public Map<Integer, Boolean> getStates() {
        Map<Integer, Boolean> result = new HashMap<>();
        for(StateItem item : getItems()) {
            result.put(item.state(), item.checked());
        }
        return result;
    }

    /**
     * One row's state value with its flags: enabled is fixed by the available-states string, and
     * checked changes as the user taps.
     */
    protected final static class StateItem {
        private boolean enabled;
        private boolean checked;
        private final int state;

        protected StateItem(int state, boolean enabled, boolean checked) {
            this.state = state;
            this.enabled = enabled;
            this.checked = checked;
        }

        public int state() { return state; }
        public boolean enabled() { return enabled; }
        public boolean checked() { return checked; }
        public void setChecked(boolean checked) { this.checked = checked; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }

        /**
         * Returns a localised label for state values 0 to 4, and an empty string for any other
         * value.
         */
        public String getStateName() {
            switch (state) {
                case 1:
                    return MsgCloud.getMessage("ToPrepare");
                case 0:
                    return MsgCloud.getMessage("Pending");
                case 2:
                    return MsgCloud.getMessage("Preparing");
                case 3:
                    return MsgCloud.getMessage("Ready");
                case 4:
                    return MsgCloud.getMessage("Served");
                default:
                    return "";
            }
        }

        /**
         * Items are equal only when state, enabled and checked all match, so the result changes as
         * a row is toggled.
         */
        @Override
        public boolean equals(Object obj) {
            if(obj == this) return true;
            if(obj == null || obj.getClass() != this.getClass()) return false;

            StateItem s = (StateItem) obj;
            return state == s.state && enabled == s.enabled && checked == s.checked;
        }

        @Override
        public int hashCode() {
            return Objects.hash(state, enabled, checked);
        }
    }

}
