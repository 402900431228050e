package icg.android.database.models.pos;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.shop.Pos;

import java.util.List;

/**
 * The terminals PosLoader found; failures come through onError.
 */
public interface OnPosLoaderListener extends OnServiceErrorListener {

    void onPosListLoaded(List<Pos> posList);
}
