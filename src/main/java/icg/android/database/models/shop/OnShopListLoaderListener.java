package icg.android.database.models.shop;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.shop.Shop;

import java.util.List;

/**
 * The shops ShopListLoader found; failures come through onError.
 */
public interface OnShopListLoaderListener extends OnServiceErrorListener {

    void onShopListLoaded(List<Shop> shopList);
}
