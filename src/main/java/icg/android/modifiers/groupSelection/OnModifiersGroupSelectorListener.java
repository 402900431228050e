package icg.android.modifiers.groupSelection;

import icg.tpv.entities.modifier.ModifierGroupRecord;

/** Told the modifiers group chosen (its id and name), or that the list was closed. */
public interface OnModifiersGroupSelectorListener {
    void onModifiersGroupSelected(boolean canceled, ModifierGroupRecord modifiersGroup);
}
