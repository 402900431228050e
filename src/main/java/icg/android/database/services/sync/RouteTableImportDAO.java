/*
 * Thin TableImportDAO subclass bound to ROUTE with RouteData records; no method is overridden.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.RouteData;

import javax.inject.Inject;

/**
 * Imports table 3600 (Route) of the synchronization.
 */
public class RouteTableImportDAO extends TableImportDAO<RouteData> {

    @Inject
    public RouteTableImportDAO() {
        super(ETablesImport.ROUTE, RouteData.class);
    }
}
