package icg.android.productPicker;

/**
 * The user closed the picker without choosing anything.
 */
public interface OnPickupControlListener {
    void onPickupClosed();
}
