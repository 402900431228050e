package icg.android.barcode;

/** A parameter of the QR format: its number (%n in the format) and its description. */
public class EanItem {
	public final int number;
	public final String description;

	public EanItem(int number, String description) {
		this.number = number;
		this.description = description == null ? "" : description;
	}

	@Override
	public String toString() {
		return "%" + number + "  " + description;
	}
}
