/*
 * Callbacks of the terminal type editor: a type with its parameter groups on load, change and
 * cancel, the modified flag, saves, deletion and failures.
 */
package icg.android.database.models.pos;

import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeParamGroup;

import java.util.List;

/**
 * Events of the PosTypeEditor.
 */
public interface OnPosTypeEditorListener {
    void onPosTypeLoaded(PosType posType, List<PosTypeParamGroup> groups);

    void onPosTypeChanged(PosType posType, List<PosTypeParamGroup> groups);

    void onPosTypeModifiedChanged(boolean isModified);

    /**
     * isNew tells whether the save created the type.
     */
    void onPosTypeSaved(PosType posType, boolean isNew);

    void onPosTypeCanceled(PosType posType, List<PosTypeParamGroup> groups);

    void onPosTypeDeleted();

    void onException(Exception ex);
}
