package icg.android.controls.progressDialog;

/**
 * Represents a listener for interacting
 * with a wait dialog
 */
public interface OnWaitDialogListener {
   /**
    * Defaults to a no-op, so listeners may ignore cancel.
    */
   default void onWaitDialogCancel() {}
}
