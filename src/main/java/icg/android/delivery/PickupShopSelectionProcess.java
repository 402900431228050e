package icg.android.delivery;

import icg.android.database.models.shop.OnShopListLoaderListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.popups.shopPopup.OnShopPopupEventListener;
import icg.tpv.entities.shop.Shop;

import java.util.List;

/**
 * Chooses the shop an order is picked up at among the shops the seller reaches: the list comes
 * from the cloud, the choice shows in the pickup tile and the pickup is set there.
 */
public class PickupShopSelectionProcess {

    public static final PickupShopSelectionProcess INSTANCE = new PickupShopSelectionProcess();

    private PickupShopSelectionProcess() {
    }

    public void execute(DeliveryActivity activity) {
        activity.showProgressDialog();
        activity.shopListLoader.setOnShopListLoaderListener(new OnShopListLoaderListener() {
            @Override
            public void onShopListLoaded(List<Shop> shopList) {
                activity.runOnUiThread(() -> {
                    activity.hideProgressDialog();
                    activity.getShopPopup().setOnShopPopupEventListener(shop -> {
                        activity.setPickupShop(shop);
                        SetPickupProcess.INSTANCE.execute(activity, shop, false);
                    });
                    activity.getShopPopup().setShopList(shopList);
                    activity.getShopPopup().show();
                });
            }

            @Override
            public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
                activity.onException(new Exception(message));
            }
        });
        activity.shopListLoader.loadShopList(activity.user.getShopLevelAccess(), activity.user.getShopLevelId(), false);
    }
}
