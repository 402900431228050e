package icg.android.labelprint;

public interface OnLabelPrintListener {
	/** The labels asked for are printed, or the printing stopped at a failure. */
	void onProductLabelsPrinted();
}
