package icg.android.database.models.user;

import icg.tpv.entities.seller.SellerProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * The seller working at the terminal: one object for the whole program (see Dependencies), filled
 * by UserLoader at each login. Permissions come from the seller's profile; the super user (the
 * configuration and unattended modes) has every permission. A permission forced by a screen
 * overrides the profile until the next login.
 * <p>
 * Shop level access: 0 sees its own shop, 1 the shops of its group (shopLevelId is the group), 2
 * every shop.
 */
public class User {
    public static final int SHOP_LEVEL_OWN_SHOP = 0;
    public static final int SHOP_LEVEL_SHOP_GROUP = 1;
    public static final int SHOP_LEVEL_ALL_SHOPS = 2;

    private int sellerId = 0;
    private String sellerName = "";
    private SellerProfile profile = null;
    private boolean isSuperUser = false;
    private int shopLevelAccess = SHOP_LEVEL_OWN_SHOP;
    private int shopLevelId = 0;
    private final Map<Integer, Boolean> forcedPermissions = new HashMap<>();

    private int interventorSellerId = 0;
    private SellerProfile interventorProfile = null;

    void load(int sellerId, String sellerName, SellerProfile profile, int shopLevelAccess, int shopLevelId) {
        this.sellerId = sellerId;
        this.sellerName = sellerName == null ? "" : sellerName;
        this.profile = profile;
        this.isSuperUser = false;
        this.shopLevelAccess = shopLevelAccess;
        this.shopLevelId = shopLevelId;
        this.forcedPermissions.clear();
        initializeInterventor();
    }

    void loadSuperUser() {
        this.sellerId = 0;
        this.sellerName = "";
        this.profile = null;
        this.isSuperUser = true;
        this.shopLevelAccess = SHOP_LEVEL_ALL_SHOPS;
        this.shopLevelId = 0;
        this.forcedPermissions.clear();
        initializeInterventor();
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public int getShopLevelAccess() {
        return shopLevelAccess;
    }

    public int getShopLevelId() {
        return shopLevelId;
    }

    /**
     * The group whose shops a group-level seller sees; 0 for the other levels.
     */
    public int getShopGroupId() {
        return shopLevelAccess == SHOP_LEVEL_SHOP_GROUP ? shopLevelId : 0;
    }

    /**
     * Forced values first, then the interventor's profile while one acts for the seller, then the
     * seller's own profile. Without a profile only the super user has permissions.
     */
    public boolean hasPermission(int sellerPermissionId) {
        Boolean forced = forcedPermissions.get(sellerPermissionId);
        if (forced != null) return forced;
        if (isSuperUser) return true;
        if (interventorProfile != null) return interventorProfile.isPermissionEnabled(sellerPermissionId);
        return profile != null && profile.isPermissionEnabled(sellerPermissionId);
    }

    public void forcePermission(int sellerPermissionId, boolean value) {
        forcedPermissions.put(sellerPermissionId, value);
    }

    public boolean hasInterventor() {
        return interventorSellerId != 0;
    }

    /**
     * Another seller acts for this one: his profile gives the permissions until
     * initializeInterventor.
     */
    public void setInterventor(int interventorSellerId, SellerProfile interventorProfile) {
        this.interventorSellerId = interventorSellerId;
        this.interventorProfile = interventorProfile;
    }

    /**
     * Ends the intervention: the seller's own permissions apply again.
     */
    public void initializeInterventor() {
        interventorSellerId = 0;
        interventorProfile = null;
    }
}
