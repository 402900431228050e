package icg.android.sale.controls.loyaltyCardPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.tpv.entities.barcode.BarcodeType;

/**
 * The portrait screens' "read a card" dialog: a message while the card is read (swiped, scanned or
 * brought near), with the buttons to type its number, scan it with the camera and, when
 * allowed, generate a new card number. The choices go to the OnCardInputWaitDialogListener.
 */
public class LoyaltyCardInputDialogPopup extends CardInputWaitDialog {

    public LoyaltyCardInputDialogPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    /**
     * barcodeType chooses the scan icon (linear or QR); showKeyboardInput offers typing the
     * number; showAutogenerate offers generating a new card (for a card loaded with the amount the
     * sale gives back).
     */
    public void show(String message, BarcodeType barcodeType, boolean showKeyboardInput, boolean showAutogenerate) {
        if (showKeyboardInput)
            showKeyboardInputButton();
        else
            hideKeyboardInputButton();
        show(message, showAutogenerate, MODE_LOYALTY);
        if (barcodeType != null && barcodeType != BarcodeType.EAN_13)
            show(message, barcodeType, MODE_LOYALTY);
    }
}
