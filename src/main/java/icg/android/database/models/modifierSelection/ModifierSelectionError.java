package icg.android.database.models.modifierSelection;

/**
 * Why a modifier cannot be selected: it would pass the units the group allows, it is a menu, or it
 * is billed by time.
 */
public enum ModifierSelectionError {
    NONE,
    SELECTION_UNITS_EXCEEDED,
    MODIFIER_IS_MENU,
    MODIFIER_IS_BILLED_BY_TIME
}
