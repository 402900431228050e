package icg.android.database.models.pos;

import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Shop;
import java.util.List;

/**
 * Events of the PosEditor.
 */
public interface OnPosEditorListener {

    void onException(Exception e);

    default void onPosModifiedFlagChanged(boolean modified) {
        // ignored by the listeners that do not need it
    }

    default void onPosSaved() {
        // ignored by the listeners that do not need it
    }

    default void onPosListLoaded(List<Pos> posList) {
        // ignored by the listeners that do not need it
    }

    default void onPosModified(Pos pos) {
        // ignored by the listeners that do not need it
    }

    default void onPosCanceled(List<Pos> posList, Pos newCurrentPos) {
        // ignored by the listeners that do not need it
    }

    default void onCurrentPosChanged(Pos pos, PosType posType) {
        // ignored by the listeners that do not need it
    }

    default void onShopListLoaded(List<Shop> shopList) {
        // ignored by the listeners that do not need it
    }
}
