/*
 * Binds a strip of tab-like buttons, one per HioScreenSituation. The button whose situationNumber
 * equals selectedSituation is drawn dark with white text. The others are drawn transparent with
 * dark grey text. Each tap passes that button's situation to the listener. setSelectedSituation
 * stores the number and redraws every button. Because the starting value is -1, no button is
 * highlighted until a situation is selected, unless some situation uses number -1.
 */
package src.icg.android.hioscreen.components.orderSummary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.databinding.KdsSituationFilterItemBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.HioScreenSituation;

import java.util.Objects;

import java.util.List;

public class KDSSituationFilterAdapter extends BaseAdapter<HioScreenSituation> {
    public interface OnSituationFilterListener {
        default void onSituationFilterClicked(HioScreenSituation situation) { };
    }

    /**
     * Holds a situationNumber, not an adapter position.
     */
    int selectedSituation = -1;
    private OnSituationFilterListener listener = new OnSituationFilterListener() { };

    @Override
    protected ViewBinding initializeUI(ViewGroup container, int viewType) {
        Context context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        KdsSituationFilterItemBinding item = KdsSituationFilterItemBinding.inflate(inflater, container, false);

        item.situation.setTypeface(CustomTypeFace.getOpenSansTypeFace());
        item.situation.setPadding(0, 10);
        item.situation.setMinimumWidth(80);
        item.situation.setMinimumHeight(35);

        // Only the first two corner radii are non-zero, for both the normal and the pressed
        // background.
        ViewUtils.setDrawableRadius(item.situation.getBackground(), 6, 6, 0, 0);
        ViewUtils.setDrawableRadius(item.situation.getBackgroundPressedDrawable(), 6, 6, 0, 0);

        return item;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void showItem(ViewBinding viewHolder, Object item, int position, List<Object> payloads) {
        KdsSituationFilterItemBinding layout = (KdsSituationFilterItemBinding) viewHolder;
        HioScreenSituation situation = (HioScreenSituation) item;

        layout.situation.setText(situation.situationName);

        // Both branches set color and text color, so a recycled view never keeps the look of its
        // previous item.
        if (situation.situationNumber == selectedSituation) {
            ViewUtils.setDrawableColor(layout.situation.getBackground(), Color.DKGRAY);
            layout.situation.setTextColor(Color.WHITE);
        } else {
            ViewUtils.setDrawableColor(layout.situation.getBackground(), Color.TRANSPARENT);
            layout.situation.setTextColor(Color.DKGRAY);
        }

        // The listener field is read at tap time, so replacing it later still affects buttons
        // already bound.
        layout.situation.setListener(button -> listener.onSituationFilterClicked(situation));
    }

    public void setListener(OnSituationFilterListener listener) {
        // The fallback no-op listener is created only when the argument is null.
        this.listener = Objects.requireNonNullElseGet(listener, () -> new OnSituationFilterListener() { });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedSituation(int situationNumber) {
        selectedSituation = situationNumber;
        // Every item is rebound, because both the old and the new highlighted buttons must redraw
        // and their positions are not tracked.
        notifyDataSetChanged();
    }
}
