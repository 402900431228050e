package icg.android.labelbarcode;

public interface OnLabelBarcodeListener {
	/** Every product size asked for has a barcode now. */
	void onBarcodesAreGenerated();
}
