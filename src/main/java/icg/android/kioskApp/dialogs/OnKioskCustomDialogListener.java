package icg.android.kioskApp.dialogs;

/**
 * A button of a kiosk dialog was pressed: action is the id of the button, parameter what the
 * dialog carries for it (null for most).
 */
public interface OnKioskCustomDialogListener {
    void onCustomDialogAction(KioskCustomDialog sender, int action, Object parameter);
}
