/*
 * Callback the scale barcode popup uses to hand the barcode confirmed with Accept to its owner,
 * passing the popup itself as sender.
 */
package icg.android.bakery.labelDesign.scaleBarcodesPopup;

import icg.android.bakery.labelDesign.entities.ScaleBarcodeData;

public interface ScaleBarcodePopupListener {
	void onScaleBarcodeSelected(Object sender, ScaleBarcodeData scaleBarcode);
}
