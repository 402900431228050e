package icg.android.activities.fileSelectionActivity;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.summary.OnSummaryEventListener;
import icg.android.controls.summary.SummaryEventType;

/**
 * The filter panel of PagedSelectionActivity: the screen adds its filter boxes and buttons
 * (initializeSummary). A pressed button goes to the listener (onButtonClick); the image of a text
 * box goes to the summary listener as a textBoxButtonClick with the box id and its text.
 */
public class ProductFilterLayout extends RelativeLayoutForm {

	/**
	 * Kept apart from the form's own listener, which the form also calls for flat buttons: every
	 * button reaches this one once, through buttonClick.
	 */
	private OnRelativeLayoutFormListener filterListener;
	private OnSummaryEventListener summaryEventListener;

	public ProductFilterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(OnRelativeLayoutFormListener listener) {
		this.filterListener = listener;
	}

	public void setOnSummaryEventListener(OnSummaryEventListener summaryEventListener) {
		this.summaryEventListener = summaryEventListener;
	}

	@Override
	protected void buttonClick(int buttonId) {
		if (filterListener != null)
			filterListener.onButtonClick(buttonId);
	}

	@Override
	protected void textBoxImageClicked(int textBoxId) {
		if (summaryEventListener != null)
			summaryEventListener.onSumaryEvent(SummaryEventType.textBoxButtonClick, textBoxId, getTextBoxValue(textBoxId));
	}
}
