package icg.android.hioScreen.service;

import icg.android.database.services.cloud.other.IKitchenScreenService;

import javax.inject.Inject;

/**
 * The terminal's side of its kitchen screens: the shop and the cloud database (customer) the
 * orders it sends belong to.
 */
public class HioScreenService implements IKitchenScreenService {
    private int shopId;
    private int databaseId;

    @Inject
    public HioScreenService() {
    }

    @Override
    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    @Override
    public int getShopId() {
        return shopId;
    }

    @Override
    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    @Override
    public int getDatabaseId() {
        return databaseId;
    }
}
