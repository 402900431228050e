package icg.android.database.models.pos;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.shop.Pos;

import java.util.List;

/**
 * Loads from the cloud the terminals of a shop (by default the terminal's own shop).
 */
public class PosLoader implements OnConfigServiceListener {

    private final IConfiguration configuration;
    private OnPosLoaderListener listener;
    /** The shop loadPosList loads; 0 for the terminal's own shop. */
    private int shopId = 0;

    public PosLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnPosLoaderListener(OnPosLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * The shop whose terminals loadPosList() loads from now on.
     */
    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * The terminals of the shop set, or of the terminal's own shop when none was set.
     */
    public void loadPosList() {
        if (shopId > 0)
            loadPosList(shopId);
        else
            loadPosList(configuration.getShop() == null ? 0 : configuration.getShop().shopId);
    }

    public void loadPosList(int shopId) {
        ConfigService configService = new ConfigService(configuration.getLocalConfiguration());
        configService.setOnConfigServiceListener(this);
        configService.loadPosList(shopId);
    }

    @Override
    public void onPosListLoaded(List<Pos> posList) {
        if (listener != null) listener.onPosListLoaded(posList);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null) listener.onError(message, stackTrace, type, method);
    }
}
