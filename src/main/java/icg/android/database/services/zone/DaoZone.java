package icg.android.database.services.zone;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.zone.Zone;

import java.util.List;

import javax.inject.Inject;

/**
 * Reads the delivery zones of the shops (Zone, ShopZone) with the outline of each on the map
 * (ZoneCoordinate, in order), the minimum order amounts and the product charged for delivery.
 */
public class DaoZone extends DaoBase {

    @Inject
    public DaoZone() {
    }

    /**
     * The zones a shop delivers to, each with its outline.
     */
    public List<Zone> getZones(int shopId) throws ConnectionException {
        List<Zone> zones = getConnection().query("SELECT Z.ZoneId, Z.Name, Z.MinOrderAmount, Z.MinOrderAmountFreeDelivery, Z.ProductId, Z.ProductSizeId FROM Zone Z \n" +
                " INNER JOIN ShopZone SZ ON (SZ.ZoneId = Z.ZoneId) WHERE SZ.ShopId = ? ORDER BY Z.Name", rs -> {
            Zone zone = new Zone();
            zone.zoneId = rs.getInt("ZoneId");
            zone.setName(rs.getString("Name"));
            zone.minOrderAmount = rs.getDouble("MinOrderAmount");
            zone.minOrderAmountFreeDelivery = rs.getDouble("MinOrderAmountFreeDelivery");
            zone.productId = rs.getInt("ProductId");
            zone.productSizeId = rs.getInt("ProductSizeId");
            return zone;
        }).withParameters(shopId).go();

        for (Zone zone : zones) {
            getConnection().query("SELECT Latitude, Longitude FROM ZoneCoordinate WHERE ZoneId = ? ORDER BY Position", rs -> {
                zone.addCoordinate(rs.getDouble("Latitude"), rs.getDouble("Longitude"));
                return null;
            }).withParameters(zone.zoneId).go();
        }
        return zones;
    }
}
