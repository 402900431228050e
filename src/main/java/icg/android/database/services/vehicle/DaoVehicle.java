package icg.android.database.services.vehicle;

import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.vehicle.VehicleSeller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Access to the delivery vehicles of the shop (Vehicle, ShopVehicle) and to the delivery
 * sessions of the sellers (VehicleSeller): a seller on a vehicle from StartDate until EndDate,
 * with the sales still to deliver kept as a comma separated list of sale ids.
 */
public class DaoVehicle extends DaoBase {

    @Inject
    public DaoVehicle() {
    }

    /**
     * The open session (no end date) of the seller, the latest if several; null when there is
     * none.
     */
    public VehicleSeller loadOpenVehicleSeller(int sellerId) throws ConnectionException {
        return getConnection().getEntity("SELECT VehicleSellerGuid, SellerId, VehicleId, StartDate, EndDate, UndeliveredSales FROM VehicleSeller " +
                        "WHERE SellerId = ? AND EndDate IS NULL ORDER BY StartDate DESC LIMIT 1", rs -> {
                    VehicleSeller vehicleSeller = new VehicleSeller();
                    vehicleSeller.setVehicleSellerGuid(UUID.fromString(rs.getString("VehicleSellerGuid")));
                    vehicleSeller.setSellerId(rs.getInt("SellerId"));
                    vehicleSeller.setVehicleId(rs.getInt("VehicleId"));
                    vehicleSeller.setStartDate(rs.getTimestamp("StartDate"));
                    vehicleSeller.setEndDate(rs.getTimestamp("EndDate"));
                    String undelivered = rs.getString("UndeliveredSales");
                    vehicleSeller.setUndeliveredSales(undelivered == null || undelivered.isEmpty()
                            ? new ArrayList<>() : new ArrayList<>(Arrays.asList(undelivered.split(","))));
                    return vehicleSeller;
                })
                .withParameters(sellerId)
                .go();
    }

    public void saveVehicleSeller(VehicleSeller vehicleSeller) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("VehicleSellerGuid", vehicleSeller.getVehicleSellerGuid());
        values.put("SellerId", vehicleSeller.getSellerId());
        values.put("VehicleId", vehicleSeller.getVehicleId());
        values.put("StartDate", vehicleSeller.getStartDate());
        values.put("EndDate", vehicleSeller.getEndDate());
        List<String> undelivered = vehicleSeller.getUndeliveredSales();
        values.put("UndeliveredSales", String.join(",", undelivered == null ? Collections.emptyList() : undelivered));
        getConnection().upsert("VehicleSeller", values, Collections.singletonList("VehicleSellerGuid"));
    }

    public void deleteVehicleSeller(UUID vehicleSellerGuid) throws ConnectionException {
        getConnection().delete("VehicleSeller", "VehicleSellerGuid = ?", vehicleSellerGuid.toString());
    }
}
