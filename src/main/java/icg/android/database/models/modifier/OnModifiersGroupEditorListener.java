/*
 * Callback contract for reporting the loading, changes, saving and deletion of a modifier group
 * and its modifiers, plus any exception, to a registered owner.
 */
package icg.android.database.models.modifier;

import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifierRecord;

/**
 * Events of the ModifiersGroupEditor.
 */
public interface OnModifiersGroupEditorListener {

    void onModifiersGroupLoaded(ModifierGroupRecord modifiersGroup);

    /**
     * Carries the new state of the modified flag as a boolean, not the edited record.
     */
    void onModifiersGroupModifiedChanged(boolean modified);

    void onModifiersGroupChanged(ModifierGroupRecord modifiersGroup);

    void onModifierChanged(ModifierRecord modifier);

    void onModifiersGroupSaved();

    void onModifiersGroupDeleted();

    void onModifierDeleted();

    void onNewModifier(ModifierRecord modifier);

    void onException(Exception ex);
}
