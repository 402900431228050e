package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.modifier.ModifiersGroupResponse;

import java.util.List;

/**
 * Results of ModifiersService. Every method is a no-op default, so implementers override only
 * what they use.
 */
public interface OnModifiersServiceListener extends OnServiceErrorListener {

    default void onModifiersGroupSaved(ModifiersGroupResponse response) {
    }

    default void onModifiersGroupListSaved(List<Identifier> newItems) {
    }

    default void onModifiersGroupDeleted() {
    }

    default void onModifierDeleted() {
    }
}
