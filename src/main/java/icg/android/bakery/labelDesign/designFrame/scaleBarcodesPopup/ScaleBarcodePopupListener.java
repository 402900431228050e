/*
 * Callback through which the scale barcode popup reports the barcode the user accepted.
 */
package icg.android.bakery.labelDesign.designFrame.scaleBarcodesPopup;

import icg.android.bakery.labelDesign.entities.ScaleBarcodeData;

public interface ScaleBarcodePopupListener {
    void onScaleBarcodeSelected(Object sender, ScaleBarcodeData scaleBarcodeData);
}
