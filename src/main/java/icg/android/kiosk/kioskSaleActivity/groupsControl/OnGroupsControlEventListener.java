package icg.android.kiosk.kioskSaleActivity.groupsControl;

import icg.tpv.entities.modifier.ModifierGroup;

/**
 * A modifier group was chosen on the groups strip; the listener answers whether it may be shown
 * (false keeps the strip on the group it was).
 */
public interface OnGroupsControlEventListener {
    boolean onGroupSelected(ModifierGroup group);
}
