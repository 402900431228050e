package icg.tpv.entities.seller;

import icg.tpv.entities.modules.ExternalModuleActionLocation;
import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The dashboards of a seller profile as the cloud sends them, and the dashboards of the sellers
 * who entered the terminal, kept by seller id: all of them, and those of each menu they show in.
 */
@Root(strict = false)
public class SellerProfileDashboardList extends XMLSerializable {
    private static final long serialVersionUID = 2637447208612880231L;

    public static final HashMap<Integer, List<SellerProfileDashboard>> profileDashboards = new HashMap<>();
    public static final HashMap<Integer, List<SellerProfileDashboard>> profileQueryDashboards = new HashMap<>();
    public static final HashMap<Integer, List<SellerProfileDashboard>> profileCashierDashboards = new HashMap<>();
    public static final HashMap<Integer, List<SellerProfileDashboard>> profileWarehouseDashboards = new HashMap<>();
    public static final HashMap<Integer, List<SellerProfileDashboard>> profileArticleDashboards = new HashMap<>();
    public static final HashMap<Integer, List<SellerProfileDashboard>> profileCustomerDetailDashboards = new HashMap<>();
    public static final HashMap<Integer, List<SellerProfileDashboard>> profileMoreOptionsDashboards = new HashMap<>();
    public static final HashMap<Integer, List<SellerProfileDashboard>> profileClockOutDashboards = new HashMap<>();
    public static final HashMap<Integer, List<SellerProfileDashboard>> profilePrintableDashboards = new HashMap<>();

    @ElementList(required = false, inline = true)
    private List<SellerProfileDashboard> list;

    public List<SellerProfileDashboard> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    /**
     * The options external modules added at that location for the seller.
     */
    public static List<SellerProfileDashboard> getData(ExternalModuleActionLocation location, int sellerId) {
        List<SellerProfileDashboard> result = new ArrayList<>();
        List<SellerProfileDashboard> dashboards = profileDashboards.get(sellerId);
        if (dashboards != null)
            for (SellerProfileDashboard dashboard : dashboards)
                if (dashboard.actionLocation == location.value)
                    result.add(dashboard);
        return result;
    }

    /**
     * The option of the seller with that module option id, null when it has none.
     */
    public static SellerProfileDashboard getOptionByActionId(int sellerId, int companyTpvOptionId) {
        List<SellerProfileDashboard> dashboards = profileDashboards.get(sellerId);
        if (dashboards != null)
            for (SellerProfileDashboard dashboard : dashboards)
                if (dashboard.getCompanyTpvOptionId() == companyTpvOptionId)
                    return dashboard;
        return null;
    }

    /**
     * The option of the seller with that id, null when it has none.
     */
    public static SellerProfileDashboard getOptionById(int sellerId, int sellerProfileDashboardId) {
        List<SellerProfileDashboard> dashboards = profileDashboards.get(sellerId);
        if (dashboards != null)
            for (SellerProfileDashboard dashboard : dashboards)
                if (dashboard.getSellerProfileDashboardId() == sellerProfileDashboardId)
                    return dashboard;
        return null;
    }

    /**
     * True when the seller can open some back office dashboard.
     */
    public static boolean hasERP(int sellerId) {
        List<SellerProfileDashboard> dashboards = profileDashboards.get(sellerId);
        if (dashboards != null)
            for (SellerProfileDashboard dashboard : dashboards)
                if (dashboard.getType() == SellerProfileDashboard.TYPE_DASHBOARD)
                    return true;
        return false;
    }
}
