/*
 * Holds the serie and number filter rows drawn over the list, sized by orientation and by menu
 * mode. A tap on the number row asks the activity for its number keyboard popup, and a tap on the
 * serie row for a text input opened with the current serie. The activity writes the applied values
 * back through setSerie and setNumber.
 */
package icg.android.queuedOrderList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.saleList.ComboFilterPanel;
import icg.cloud.messages.MsgCloud;

/** Filters the queued orders by serie and by number, over the list. */
public class QueuedOrderListNumberPanel extends ComboFilterPanel {

    private static final int SERIE = 1;
    private static final int NUMBER = 2;

    private QueuedOrderListActivity activity;
    /**
     * Keeps the serie last shown so the serie input can open with it.
     */
    private String serie = "";

    public QueuedOrderListNumberPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(QueuedOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected int getLabelWidth() {
        return ScreenHelper.isHorizontal ? 80 : 110;
    }

    @Override
    protected int getComboWidth() {
        return ScreenHelper.isHorizontal ? 140 : 180;
    }

    public void setLayout(boolean isDoubleMenu) {
        clear();
        // The left margin and the size depend on orientation, and the top margin is 90 scaled
        // units in double menu mode and 60 otherwise.
        setMargins(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 142), ScreenHelper.getScaled(isDoubleMenu ? 90 : 60));
        setSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 340 : 496), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 130 : 160));
        addFilterRow(SERIE, MsgCloud.getMessage("Series"), true);
        addFilterRow(NUMBER, MsgCloud.getMessage("Number"), true);
    }

    public void setSerie(String serie) {
        // A null serie is stored and shown as empty.
        this.serie = serie == null ? "" : serie;
        setFilterValue(SERIE, this.serie);
    }

    /** 0 or less is no number. */
    public void setNumber(int number) {
        setFilterValue(NUMBER, number > 0 ? String.valueOf(number) : "");
    }

    @Override
    protected void onFilterSelected(int id) {
        if (activity == null)
            return;
        // Every id other than NUMBER is treated as the serie row.
        if (id == NUMBER)
            activity.showNumericKeyboard();
        else
            activity.showSerieInput(serie);
    }

    @Override
    protected void onFilterCleared(int id) {
        if (activity == null)
            return;
        if (id == NUMBER)
            activity.clearFilterByNumber();
        else
            activity.clearFilterBySerie();
    }
}
