package icg.android.database.services.seller;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.configuration.SellerProfilePermission;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.seller.SellerProfile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the sellers (Seller, with their pictures in SellerImage), their profiles with the
 * permissions (SellerProfile, SellerProfilePermission) and the seller groups they and the
 * products belong to (SellerGroup, SellerGroupBySeller, SellerGroupByProduct). Discontinued
 * sellers are left out of the lists and of the searches by password or card.
 */
public class DaoSeller extends DaoBase {

    /**
     * Permissions to see the sales by product of a Z and of an X cash count.
     */
    private static final int SEE_PRODUCTS_IN_Z_PERMISSION = 167;
    private static final int SEE_PRODUCTS_IN_X_PERMISSION = 168;

    @Inject
    public DaoSeller() {
    }

    /**
     * The seller with its picture, or null.
     */
    public Seller getSellerById(int sellerId) throws ConnectionException {
        return getConnection().getEntity("SELECT S.SellerId, S.Name, S.SellerProfileId, SI.Image FROM Seller S \n" +
                " LEFT JOIN SellerImage SI ON (SI.SellerId = S.SellerId) WHERE S.SellerId = ?", rs -> {
            Seller seller = new Seller();
            seller.sellerId = rs.getInt("SellerId");
            seller.setName(rs.getString("Name"));
            seller.sellerProfileId = rs.getInt("SellerProfileId");
            seller.image = rs.getBytes("Image");
            return seller;
        }).withParameters(sellerId).go();
    }

    /**
     * The seller, or null when there is no such seller or it cannot be read.
     */
    public Seller getSellerByIdWithoutImage(int sellerId) {
        try {
            return getConnection().getEntity("SELECT SellerId, Name, SellerProfileId, ShopLevelAccess, ShopLevelId FROM Seller WHERE SellerId = ?", rs -> {
                Seller seller = new Seller();
                seller.sellerId = rs.getInt("SellerId");
                seller.setName(rs.getString("Name"));
                seller.sellerProfileId = rs.getInt("SellerProfileId");
                seller.shopLevelAccess = rs.getInt("ShopLevelAccess");
                seller.shopLevelId = rs.getInt("ShopLevelId");
                return seller;
            }).withParameters(sellerId).go();
        } catch (ConnectionException e) {
            return null;
        }
    }

    /**
     * The first seller, by id, of the administrator profile (the one with the lowest id), or
     * null.
     */
    public Seller getAdministrator() throws ConnectionException {
        Number sellerId = getConnection().getNumber("SELECT SellerId FROM Seller \n" +
                " WHERE SellerProfileId = (SELECT MIN(SellerProfileId) FROM SellerProfile) ORDER BY SellerId LIMIT 1", 0).go();
        return sellerId == null || sellerId.intValue() == 0 ? null : getSellerByIdWithoutImage(sellerId.intValue());
    }

    public String getSellerName(int sellerId) throws ConnectionException {
        return getConnection().getString("SELECT Name FROM Seller WHERE SellerId = ?", "").withParameters(sellerId).go();
    }

    /**
     * The seller's name, or defaultName when there is no such seller or it cannot be read.
     */
    public String getSellerName(int sellerId, String defaultName) {
        try {
            return getConnection().getString("SELECT Name FROM Seller WHERE SellerId = ?", defaultName).withParameters(sellerId).go();
        } catch (ConnectionException e) {
            return defaultName;
        }
    }

    /**
     * The sales by product of a cash count are kept only when some profile may see them.
     */
    public boolean mustSaveCashCountByProduct() throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM SellerProfilePermission WHERE SellerPermissionId IN (?, ?) AND COALESCE(BooleanValue, 0) <> 0", 0)
                .withParameters(SEE_PRODUCTS_IN_Z_PERMISSION, SEE_PRODUCTS_IN_X_PERMISSION).go();
        return count != null && count.intValue() > 0;
    }

    /**
     * Every seller not discontinued, with its picture, by name.
     */
    public List<Seller> getSellers() throws ConnectionException {
        return getConnection().query(SELLER_SELECT + " WHERE COALESCE(S.IsDiscontinued, 0) = 0 ORDER BY S.Name", DaoSeller::mapSeller).go();
    }

    /**
     * The sellers not discontinued of the seller groups the product belongs to, by name; empty
     * when the product has no group.
     */
    public List<Seller> getSellersByProduct(int productId) throws ConnectionException {
        return getConnection().query(SELLER_SELECT + " WHERE COALESCE(S.IsDiscontinued, 0) = 0 AND S.SellerId IN (\n" +
                " SELECT GS.SellerId FROM SellerGroupBySeller GS INNER JOIN SellerGroupByProduct GP ON (GP.SellerGroupId = GS.SellerGroupId) \n" +
                " WHERE GP.ProductId = ?) ORDER BY S.Name", DaoSeller::mapSeller).withParameters(productId).go();
    }

    /**
     * The sellers not discontinued that belong to the seller group, by name.
     */
    public List<Seller> getSellersBySellerGroup(int sellerGroupId) throws ConnectionException {
        return getConnection().query(SELLER_SELECT + " WHERE COALESCE(S.IsDiscontinued, 0) = 0 AND S.SellerId IN (\n" +
                " SELECT GS.SellerId FROM SellerGroupBySeller GS WHERE GS.SellerGroupId = ?) ORDER BY S.Name", DaoSeller::mapSeller).withParameters(sellerGroupId).go();
    }

    /**
     * The seller not discontinued whose entry password this is, or null.
     */
    public Seller getSellerByPassword(String password) throws ConnectionException {
        return getConnection().getEntity(SELLER_SELECT + " WHERE COALESCE(S.IsDiscontinued, 0) = 0 AND S.EntryPassword = ? LIMIT 1", DaoSeller::mapSeller)
                .withParameters(password).go();
    }

    /**
     * Whether some seller not discontinued has an entry password.
     */
    public boolean existsSellerWithPassword() throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM Seller WHERE COALESCE(IsDiscontinued, 0) = 0 \n" +
                " AND EntryPassword IS NOT NULL AND EntryPassword <> ''", 0).go();
        return count != null && count.intValue() > 0;
    }

    /**
     * The seller not discontinued whose identifier (the data of its card or key) this is, or
     * null.
     */
    public Seller getSellerByIdentityData(byte[] identityData) throws ConnectionException {
        return getConnection().getEntity(SELLER_SELECT + " WHERE COALESCE(S.IsDiscontinued, 0) = 0 AND S.IdentityData = ? LIMIT 1", DaoSeller::mapSeller)
                .withParameters(identityData).go();
    }

    public boolean isSellerDiscontinued(int sellerId) throws ConnectionException {
        Number discontinued = getConnection().getNumber("SELECT COALESCE(IsDiscontinued, 0) FROM Seller WHERE SellerId = ?", 0)
                .withParameters(sellerId).go();
        return discontinued != null && discontinued.intValue() != 0;
    }

    /**
     * The profile with its permissions, or null.
     */
    public SellerProfile getSellerProfile(int sellerProfileId) throws ConnectionException {
        SellerProfile profile = getConnection().getEntity("SELECT SellerProfileId, Name, Options, SecurityLevel, ObservationsLevel \n" +
                " FROM SellerProfile WHERE SellerProfileId = ?", rs -> {
            SellerProfile p = new SellerProfile();
            p.sellerProfileId = rs.getInt("SellerProfileId");
            p.setName(rs.getString("Name"));
            p.setOptions(rs.getString("Options"));
            p.securityLevel = rs.getInt("SecurityLevel");
            p.observationsLevel = rs.getInt("ObservationsLevel");
            return p;
        }).withParameters(sellerProfileId).go();
        if (profile != null) {
            List<SellerProfilePermission> permissions = getConnection().query("SELECT SellerProfileId, SellerPermissionId, BooleanValue \n" +
                    " FROM SellerProfilePermission WHERE SellerProfileId = ?", rs -> {
                SellerProfilePermission permission = new SellerProfilePermission();
                permission.sellerProfileId = rs.getInt("SellerProfileId");
                permission.sellerPermissionId = rs.getInt("SellerPermissionId");
                permission.booleanValue = rs.getBoolean("BooleanValue");
                return permission;
            }).withParameters(sellerProfileId).go();
            profile.setSellerPermissions(permissions);
        }
        return profile;
    }

    /**
     * Every seller group, by name, marked selected when the seller belongs to it.
     */
    public List<SellerGroup> getSellerGroupsBySeller(int sellerId) throws ConnectionException {
        return getConnection().query("SELECT G.SellerGroupId, G.Name, \n" +
                " EXISTS (SELECT 1 FROM SellerGroupBySeller GS WHERE GS.SellerGroupId = G.SellerGroupId AND GS.SellerId = ?) AS IsSelected \n" +
                " FROM SellerGroup G ORDER BY G.Name", rs -> mapSellerGroup(rs, 0)).withParameters(sellerId).go();
    }

    /**
     * Every seller group, by name, marked selected when the product belongs to it.
     */
    public List<SellerGroup> getSellerGroupsByProduct(int productId) throws ConnectionException {
        return getConnection().query("SELECT G.SellerGroupId, G.Name, \n" +
                " EXISTS (SELECT 1 FROM SellerGroupByProduct GP WHERE GP.SellerGroupId = G.SellerGroupId AND GP.ProductId = ?) AS IsSelected \n" +
                " FROM SellerGroup G ORDER BY G.Name", rs -> mapSellerGroup(rs, productId)).withParameters(productId).go();
    }

    private static final String SELLER_SELECT = "SELECT S.SellerId, S.Name, S.SellerProfileId, S.RegisterPassword, S.EntryPassword, S.IdentityData, SI.Image \n" +
            " FROM Seller S LEFT JOIN SellerImage SI ON (SI.SellerId = S.SellerId)";

    private static Seller mapSeller(ResultSet rs) throws SQLException {
        Seller seller = new Seller();
        seller.sellerId = rs.getInt("SellerId");
        seller.setName(rs.getString("Name"));
        seller.sellerProfileId = rs.getInt("SellerProfileId");
        seller.registerPassword = rs.getString("RegisterPassword");
        seller.entryPassword = rs.getString("EntryPassword");
        seller.identityData = rs.getBytes("IdentityData");
        seller.image = rs.getBytes("Image");
        return seller;
    }

    private static SellerGroup mapSellerGroup(ResultSet rs, int productId) throws SQLException {
        SellerGroup group = new SellerGroup();
        group.sellerGroupId = rs.getInt("SellerGroupId");
        group.setName(rs.getString("Name"));
        group.productId = productId;
        group.isSelected = rs.getBoolean("IsSelected");
        return group;
    }
}
