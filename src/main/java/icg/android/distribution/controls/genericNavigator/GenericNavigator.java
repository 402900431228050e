/*
 * Lays out two arrow buttons with the record label centred between them, right-aligned in the
 * view. Each setter and each accepted arrow press ends in refreshState, which enables the arrows
 * and rewrites the label. onCommand moves by one within 1 to recordCount and only then calls the
 * listener; the setters never call it.
 */
package icg.android.distribution.controls.genericNavigator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import icg.android.appStyles.AppFont;
import icg.android.distribution.controls.baseView.BaseView;
import icg.android.distribution.controls.baseView.BaseViewStyle;
import icg.android.distribution.controls.baseView.ButtonType;
import icg.android.distribution.controls.baseView.Label;
import icg.android.distribution.controls.baseView.VirtualButton;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/**
 * Steps through numbered records (1 to the record count) with a previous and a next button and
 * shows "current / count" between them. Each step tells the RecordChangeListener the new record
 * number; the first and last records disable the button that would leave the range.
 */
public class GenericNavigator extends BaseView {

    public interface RecordChangeListener {
        void onRecordChange(int newRecordNumber);
    }

    public static final int PREVIOUS_RECORD = 901;
    public static final int NEXT_RECORD = 902;
    private static final int RECORD_LABEL = 903;

    private RecordChangeListener recordChangeListener;
    /**
     * Both start at 0, so a new navigator shows an empty caption and has both arrows disabled.
     */
    private int recordCount = 0;
    private int currentRecord = 0;

    private final VirtualButton previousButton;
    private final VirtualButton nextButton;
    private final Label recordLabel;

    public GenericNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);

        BaseViewStyle.TextStyle textStyle = new BaseViewStyle.TextStyle(AppFont.PMedium22.typeface, AppFont.PMedium22.size, 0xFF323232, Color.WHITE);
        int buttonSize = scale(50, 60);
        BaseViewStyle.ButtonStyle buttonStyle = new BaseViewStyle.ButtonStyle(buttonSize, buttonSize, scale(10, 12), 0, 0,
                Color.TRANSPARENT, 0xFFD8D9D5, Color.TRANSPARENT, textStyle);

        previousButton = addButton(PREVIOUS_RECORD, ButtonType.IMAGE, null,
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_left_green), null,
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_left_gray_big), 0, 0, buttonStyle);
        nextButton = addButton(NEXT_RECORD, ButtonType.IMAGE, null,
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_right_green), null,
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_right_gray_big), 0, 0, buttonStyle);
        recordLabel = addLabel(RECORD_LABEL, "", 0, 0, textStyle, Paint.Align.CENTER);
        // Runs after the buttons and label are added, as it addresses them by their ids.
        refreshState();
    }

    public void setRecordChangeListener(RecordChangeListener listener) {
        this.recordChangeListener = listener;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
        refreshState();
    }

    /**
     * Takes any value without a range check or a listener call, e.g. 5 with a count of 3 disables
     * next and shows "5 / 3".
     */
    public void setCurrentRecord(int currentRecord) {
        this.currentRecord = currentRecord;
        refreshState();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int buttonSize = previousButton.getButtonStyle().width;
        // Centres the buttons vertically, e.g. h 80 with 60-pixel buttons gives top 10.
        int top = (h - buttonSize) / 2;
        // The navigator is four buttons wide: an arrow at each end and two button widths between
        // them for the label.
        int navigatorWidth = buttonSize * 4;
        // Right-aligns the navigator, leaving the style's left margin on the right, e.g. w 600,
        // margin 5 and 60-pixel buttons put left at 600 - 5 - 240 = 355.
        int left = w - getStyle().getLeftMargin() - navigatorWidth;
        updateButton(previousButton, left, top, buttonSize, buttonSize);
        updateButton(nextButton, left + navigatorWidth - buttonSize, top, buttonSize, buttonSize);
        // The label x is the middle of the four-button span; its y sits a little below the centre
        // because the label point is the text baseline.
        updateLabel(recordLabel, left + navigatorWidth / 2, h / 2 + scale(8, 10));
    }

    @Override
    protected void onCommand(int commandId, Object value) {
        if (commandId == PREVIOUS_RECORD || commandId == NEXT_RECORD) {
            // E.g. on record 3 of 3, NEXT_RECORD gives 4, which fails the range check, so nothing
            // changes and the listener is not called.
            int newRecord = currentRecord + (commandId == PREVIOUS_RECORD ? -1 : 1);
            if (newRecord >= 1 && newRecord <= recordCount) {
                currentRecord = newRecord;
                refreshState();
                if (recordChangeListener != null)
                    recordChangeListener.onRecordChange(newRecord);
            }
        } else {
            super.onCommand(commandId, value);
        }
    }

    @Override
    protected void onCommand(int commandId) {
        onCommand(commandId, null);
    }

    private void refreshState() {
        setButtonEnabled(PREVIOUS_RECORD, currentRecord > 1);
        setButtonEnabled(NEXT_RECORD, currentRecord < recordCount);
        // With no records the caption is empty; a count of 4 on record 2 shows "2 / 4".
        setLabelCaption(RECORD_LABEL, recordCount > 0 ? currentRecord + " / " + recordCount : "");
    }
}
