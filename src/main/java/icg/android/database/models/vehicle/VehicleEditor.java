/*
 * Keeps the terminal configuration and the vehicle data access given by injection, with no
 * operations of its own.
 */
package icg.android.database.models.vehicle;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.vehicle.DaoVehicle;

import javax.inject.Inject;

/**
 * Edits the delivery vehicles.
 */
public class VehicleEditor {

    private final IConfiguration configuration;
    private final DaoVehicle daoVehicle;

    @Inject
    public VehicleEditor(IConfiguration configuration, DaoVehicle daoVehicle) {
        this.configuration = configuration;
        this.daoVehicle = daoVehicle;
    }
}
