/*
 * A card showing four durations (prep, exec, cool and total) as hours and minutes. setTimers takes
 * each value in minutes and writes it, formatted, into the matching value view.
 */
package src.icg.android.hioscreen.components.productData;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import icg.android.start.databinding.KdsTimeSheetBinding;
import icg.android.utils.ViewUtils;

public class TimeSheetBoxView extends DataSheetBoxView {
    private KdsTimeSheetBinding layout;

    public TimeSheetBoxView(Context context) {
        super(context);
    }

    public TimeSheetBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeSheetBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View loadContent() {
        layout = KdsTimeSheetBinding.inflate(LayoutInflater.from(getContext()));
        ViewUtils.setViewPaddings(layout.prepContainer, 0, 5, 0, 5);
        ViewUtils.setViewPaddings(layout.execContainer, 0, 5, 0, 5);
        ViewUtils.setViewPaddings(layout.coolContainer, 0, 5, 0, 5);
        ViewUtils.setViewPaddings(layout.totalContainer, 0, 5, 0, 5);
        return layout.getRoot();
    }

    /**
     * The total is shown as given, not summed from the other three.
     */
    public void setTimers(int prep, int exec, int cool, int total){
        layout.prepValue.setText(format(prep));
        layout.execValue.setText(format(exec));
        layout.coolValue.setText(format(cool));
        layout.totalValue.setText(format(total));
    }

    /**
     * Splits the minutes into whole hours and the remainder, each zero-padded to two digits: 135
     * gives "02:15", 5 gives "00:05" and 1500 gives "25:00", since hours do not wrap at 24.
     */
    private String format(int totalMinutes){
        int hours = totalMinutes/60;
        int minutes = totalMinutes%60;
        return String.format("%02d:%02d", hours, minutes);
    }
}
