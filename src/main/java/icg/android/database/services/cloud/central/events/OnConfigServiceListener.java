/*
 * Callbacks for configuration results about terminals, shops and their relations and groups,
 * series, and the fiscal period. Most save callbacks carry no data, while shop groups and series
 * return an int id and the customer screen comes back as an object.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;

import java.util.List;

/**
 * Results of ConfigService (terminals, shops, series, cash boxes and the fiscal period). Every
 * method is a no-op default, so implementers override only what they use.
 */
public interface OnConfigServiceListener extends OnServiceErrorListener {

    default void onPosListLoaded(List<Pos> posList) {
    }

    default void onPosLoaded(Pos pos) {
    }

    default void onPosSaved() {
    }

    default void onPosListSaved() {
    }

    default void onCashBoxesLoaded(List<CashBox> cashBoxes) {
    }

    default void onShopLoaded(ShopEntity shopEntity) {
    }

    default void onShopListLoaded(List<Shop> shops) {
    }

    default void onShopSaved() {
    }

    default void onNotificationsLoaded(Shop shop) {
    }

    default void onNotificationsSaved() {
    }

    default void onCustomerScreenSaved(CustomerScreen customerScreen) {
    }

    /**
     * The relation type comes with the records, so one listener can serve loads of several
     * relation types.
     */
    default void onRecordListLoaded(ShopRelationType type, List<ShopRelationRecord> records) {
    }

    /**
     * Says only which relation type changed, with no records.
     */
    default void onShopRelationsChanged(ShopRelationType type) {
    }

    default void onShopGroupListLoaded(List<ShopGroup> shopGroups) {
    }

    default void onShopGroupSaved(int shopGroupId) {
    }

    default void onShopGroupDeleted() {
    }

    default void onSerieSaved(int serieId) {
    }

    default void onSeriesFromAPISaved() {
    }

    /**
     * posId and documentType come back with the flag, so the answer can be matched to the terminal
     * and document type it was asked for.
     */
    default void onSerieApplyLinkedTax(int posId, int documentType, boolean applyLinkedTax) {
    }

    default void onPeriodChecked(boolean hasPeriodOpen) {
    }
}
