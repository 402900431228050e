package icg.android.database.models.systemConfiguration;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.shop.PosType;

import java.util.List;

/**
 * Answers of the PosTypeController, given on a worker thread; failures arrive through
 * onException. A screen that only lists the terminal types overrides onPosTypeListLoaded alone.
 */
public interface OnPosTypeFrameControllerListener extends OnExceptionListener {

    void onPosTypeListLoaded(List<PosType> posTypeList);

    /** The terminal type to edit was loaded, or its changes were cancelled. */
    default void onPosTypeLoaded(PosType posType) {
    }

    default void onPosTypeSaved() {
    }

    /** A parameter or the name of the terminal type being edited changed. */
    default void onPosTypeChanged(PosType posType) {
        onPosTypeLoaded(posType);
    }

    /** The terminal type being edited got changes to save, or has none left. */
    default void onPosTypeModifiedChanged(boolean isModified) {
    }
}
