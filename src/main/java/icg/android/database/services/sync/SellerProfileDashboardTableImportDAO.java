/*
 * Thin TableImportDAO subclass for SELLER_PROFILE_DASHBOARD, typed with
 * SellerProfileDashboardData; all import behavior is inherited.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SellerProfileDashboardData;

import javax.inject.Inject;

/**
 * Imports table 3904 (SellerProfileDashboard) of the synchronization.
 */
public class SellerProfileDashboardTableImportDAO extends TableImportDAO<SellerProfileDashboardData> {

    @Inject
    public SellerProfileDashboardTableImportDAO() {
        // Keep this class argument equal to the generic type parameter.
        super(ETablesImport.SELLER_PROFILE_DASHBOARD, SellerProfileDashboardData.class);
    }
}
