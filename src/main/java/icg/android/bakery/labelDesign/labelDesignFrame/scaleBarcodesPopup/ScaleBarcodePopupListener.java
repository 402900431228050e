/*
 * Receives the barcode template accepted in the popup, with the popup as sender.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.scaleBarcodesPopup;

import icg.tpv.entities.barcodeTemplate.BarcodeTemplate;

public interface ScaleBarcodePopupListener {
	void onScaleBarcodeSelected(Object sender, BarcodeTemplate barcodeTemplate);
}
