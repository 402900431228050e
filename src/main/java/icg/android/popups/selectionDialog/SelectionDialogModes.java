package icg.android.popups.selectionDialog;

public enum SelectionDialogModes {
	/** A tap chooses the item and closes the dialog. */
	SINGLE_SELECTION,
	/** Items are checked and unchecked; the confirm button closes the dialog. */
	MULTI_SELECTION
}
