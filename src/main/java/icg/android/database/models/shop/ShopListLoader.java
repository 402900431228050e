/*
 * Asks the cloud for every shop and filters the answer with the access level, group id and
 * exclusion flag kept by loadShopList, then passes the visible list, or any service error, to the
 * listener. loadShopList must run first, because onShopListLoaded reads the fields it sets. Each
 * load builds its own ConfigService with this loader as its listener.
 */
package icg.android.database.models.shop;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.shop.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads from the cloud the shops a seller may see: every shop with shop level access 2, the shops
 * of the seller's group with 1, and always the terminal's own shop.
 */
public class ShopListLoader implements OnConfigServiceListener {

    private final IConfiguration configuration;
    private OnShopListLoaderListener listener;
    /**
     * These three hold the arguments of the latest loadShopList call and are read only when the
     * cloud answers.
     */
    private int shopLevelAccess;
    private int shopLevelId;
    private boolean excludeCurrentShop;

    public ShopListLoader(IConfiguration configuration, User user) {
        this.configuration = configuration;
    }

    public void setOnShopListLoaderListener(OnShopListLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * excludeCurrentShop leaves the terminal's own shop out (the other shops to send to).
     */
    public void loadShopList(int shopLevelAccess, int shopLevelId, boolean excludeCurrentShop) {
        this.shopLevelAccess = shopLevelAccess;
        this.shopLevelId = shopLevelId;
        this.excludeCurrentShop = excludeCurrentShop;
        ConfigService configService = new ConfigService(configuration.getLocalConfiguration());
        configService.setOnConfigServiceListener(this);
        configService.loadShopList();
    }

    @Override
    public void onShopListLoaded(List<Shop> shops) {
        // With no shop configured, currentShopId is 0, so only a shop whose id is 0 counts as the
        // current one.
        int currentShopId = configuration.getShop() == null ? 0 : configuration.getShop().shopId;
        List<Shop> visible = new ArrayList<>();
        for (Shop shop : shops) {
            boolean isCurrent = shop.shopId == currentShopId;
            // Example: access 1, group id 7, current shop 3: shop 3 is kept, a shop of group 7 is
            // kept, a shop of group 8 is dropped; with excludeCurrentShop set, shop 3 is dropped
            // too.
            if (isCurrent && excludeCurrentShop) continue;
            if (isCurrent || shopLevelAccess == 2 || (shopLevelAccess == 1 && shop.shopGroupId == shopLevelId))
                visible.add(shop);
        }
        // Without a listener the filtered list is simply discarded.
        if (listener != null) listener.onShopListLoaded(visible);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null) listener.onError(message, stackTrace, type, method);
    }
}
