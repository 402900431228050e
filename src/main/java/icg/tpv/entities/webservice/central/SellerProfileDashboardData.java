package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Pos__SellerProfileDashboard table as the synchronisation sends it.
 */
@Root(strict = false)
public class SellerProfileDashboardData extends SyncRecord {
}
