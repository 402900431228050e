package icg.android.controls.messageDialog;

/** A button of the MessageDialog: the id reported when pushed, its caption and colours. */
public class MessageDialogButton {
	public final int id;
	public final String caption;
	public final int backgroundColor;
	public final int textColor;
	/** Main option of the dialog: drawn in bold. */
	public final boolean isBold;

	public MessageDialogButton(int id, String caption, int backgroundColor, int textColor) {
		this(id, caption, backgroundColor, textColor, true);
	}

	public MessageDialogButton(int id, String caption, int backgroundColor, int textColor, boolean isBold) {
		this.id = id;
		this.caption = caption;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.isBold = isBold;
	}
}
