package icg.android.controls.summary;

public interface OnSummaryEventListener {
	/** itemId is the control's id; value depends on the event ("True"/"False", a text, an index). */
	void onSumaryEvent(SummaryEventType eventType, int itemId, String value);
}
