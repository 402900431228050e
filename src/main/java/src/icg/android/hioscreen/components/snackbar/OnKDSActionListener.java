package src.icg.android.hioscreen.components.snackbar;

import icg.android.hioScreen.classes.KDSAction;

/**
 * Receives the undo of a kitchen screen action, from the undo snackbar or the action list.
 */
public interface OnKDSActionListener {
    default void onUndoAction(KDSAction action) {
    }
}
