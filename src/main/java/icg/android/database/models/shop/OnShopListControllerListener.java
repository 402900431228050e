package icg.android.database.models.shop;

import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;

import java.util.List;

/**
 * Events of the ShopListController. They may arrive on any thread.
 */
public interface OnShopListControllerListener {

    void onShopListLoaded(List<Shop> shops);

    void onShopLoaded(ShopEntity shop);

    void onShopChanged(Shop shop);

    void onShopModifiedChanged(boolean isModified);

    void onShopSaved();

    void onShopCanceled();

    void onShopGroupListLoaded(List<ShopGroup> shopGroups);

    /**
     * Every record of that kind the shop can be related to, selected when the shop has it.
     */
    void onAvailableItemsLoaded(ShopRelationType shopRelationType, List<ShopRelationRecord> availableShopRelations);

    void onShopRelationsChanged(ShopRelationType shopRelationType);

    void onCashBoxesLoaded(List<CashBox> cashBoxes);

    void onLoyaltyCardTypesLoaded(List<LoyaltyCardType> cardTypes);

    void onCustomerScreenChanged(CustomerScreen screen);

    void onCustomerScreenResourceUploadFinished();

    void onException(Exception exception);
}
