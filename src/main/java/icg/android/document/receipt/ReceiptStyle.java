package icg.android.document.receipt;

/**
 * How the receipt viewer lays out its parts: the point of sale's receipt or the kiosk's.
 */
public enum ReceiptStyle {
	HioposCloud,
	Kiosk
}
