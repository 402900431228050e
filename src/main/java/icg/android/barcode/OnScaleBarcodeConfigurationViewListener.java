package icg.android.barcode;

import icg.tpv.entities.barcode.BarcodeFormatter;

/** Events of a ScaleBarcodeConfigurationView. */
public interface OnScaleBarcodeConfigurationViewListener {
	/** The digits of the barcode were assigned again (reference, price or weight digits). */
	void onBarcodeFormatModified(ScaleBarcodeConfigurationView view, BarcodeFormatter barcodeFormatter);
}
