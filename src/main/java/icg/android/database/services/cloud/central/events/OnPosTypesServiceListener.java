package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.shop.PosType;

import java.util.List;

/**
 * Results of PosTypesService. Every method is a no-op default, so implementers override only what
 * they use.
 */
public interface OnPosTypesServiceListener extends OnServiceErrorListener {

    default void onPosTypeListLoaded(List<PosType> posTypeList) {
    }

    default void onPosTypeLoaded(PosType posType) {
    }

    default void onPosTypeSaved(int posTypeId) {
    }

    default void onPosTypeDeleted() {
    }
}
