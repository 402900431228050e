/*
 * Receives the terminal type list a loader fetched; failures arrive through the inherited onError.
 */
package icg.android.database.models.pos;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.shop.PosType;

import java.util.List;

public interface OnPosTypeLoaderListener extends OnServiceErrorListener {
    void onPosTypeListLoaded(List<PosType> posTypeList);
}
