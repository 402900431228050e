/*
 * Card-input dialog callbacks. Each defaults to a no-op, so implementers override only those they
 * need.
 */
package icg.android.controls.progressDialog;

public interface OnCardInputWaitDialogListener {

    default void onManualInputKeyPressed() {}

    default void onCardInputCanceled() {}

    default void onBarcodeScanCardInputPressed() {}

    default void onAutogenerateCardInputPressed() {}
}
