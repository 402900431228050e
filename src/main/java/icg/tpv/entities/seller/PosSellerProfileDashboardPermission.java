/*
 * Links a seller profile to one of its dashboards with an enabled flag, read and written by Simple
 * XML.
 */
package icg.tpv.entities.seller;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Whether a seller profile may open a dashboard on the terminal.
 */
@Root(strict = false)
public class PosSellerProfileDashboardPermission {
    @Element(required = false)
    public int sellerProfileId;
    @Element(required = false)
    public int sellerProfileDashboardId;
    @Element(required = false)
    public boolean enabled;

    public PosSellerProfileDashboardPermission() {
    }

    /**
     * Copies all three fields from source. A null source throws NullPointerException.
     */
    public PosSellerProfileDashboardPermission(PosSellerProfileDashboardPermission source) {
        sellerProfileId = source.sellerProfileId;
        sellerProfileDashboardId = source.sellerProfileDashboardId;
        enabled = source.enabled;
    }
}
