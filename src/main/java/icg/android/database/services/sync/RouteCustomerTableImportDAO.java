/*
 * Adds no behavior beyond fixing ROUTE_CUSTOMER and RouteCustomerData, which the inherited
 * TableImportDAO import logic works with.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.RouteCustomerData;

import javax.inject.Inject;

/**
 * Imports table 3601 (RouteCustomer) of the synchronization.
 */
public class RouteCustomerTableImportDAO extends TableImportDAO<RouteCustomerData> {

    @Inject
    public RouteCustomerTableImportDAO() {
        super(ETablesImport.ROUTE_CUSTOMER, RouteCustomerData.class);
    }
}
