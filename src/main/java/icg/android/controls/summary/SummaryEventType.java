package icg.android.controls.summary;

/** What happened in a SummaryLayout (see OnSummaryEventListener). */
public enum SummaryEventType {
	buttonSelected,
	textBoxSelected,
	textBoxButtonClick,
	textBoxValueConfirmed,
	checkBoxChanged,
	optionSelected,
	imageSelectionClick,
	imageToolbarClick,
	titleClosed
}
