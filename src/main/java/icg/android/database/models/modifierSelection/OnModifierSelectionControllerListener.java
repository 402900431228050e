package icg.android.database.models.modifierSelection;

/**
 * Events of the ModifierSelectionController: those of the tree being edited, plus the end of an
 * availability load.
 */
public interface OnModifierSelectionControllerListener extends OnModifierTreeBuilderListener {

    /**
     * The units left of the modifiers of the group were read from the cloud. It arrives on a
     * thread of its own.
     */
    void onModifierAvailabilityLoaded();
}
