package icg.tpv.entities.seller;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An option a seller profile has besides the fixed ones: a back office dashboard (type 1), a web
 * page (type 2) or an app (type 3). It shows in one menu of the terminal and, when an external
 * module adds it, at the location of that module action, with the module's option id, name and
 * icon (PNG bytes). The forced filter is the comma separated list of attributes the dashboard is
 * opened filtered by.
 */
@Root(strict = false)
public class SellerProfileDashboard {

    public static final int TYPE_DASHBOARD = 1;
    public static final int TYPE_WEB = 2;
    public static final int TYPE_APP = 3;

    @Element(required = false)
    private int sellerProfileDashboardId;
    @Element(required = false)
    private int dashboardId;
    @Element(required = false)
    private String dashboardName;
    @Element(required = false)
    private int type;
    @Element(required = false)
    private String url;
    @Element(required = false)
    private String forcedFilter;
    @Element(required = false)
    public int menuId;
    @Element(required = false)
    public int actionLocation;
    @Element(required = false)
    private int companyTpvOptionId;
    @Element(required = false)
    private String companyTpvOptionName;
    @Element(required = false)
    private byte[] icon;

    public int getSellerProfileDashboardId() {
        return sellerProfileDashboardId;
    }

    public int getDashboardId() {
        return dashboardId;
    }

    public String getDashboardName() {
        return dashboardName == null ? "" : dashboardName;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getForcedFilter() {
        return forcedFilter == null ? "" : forcedFilter;
    }

    public int getCompanyTpvOptionId() {
        return companyTpvOptionId;
    }

    public String getCompanyTpvOptionName() {
        return companyTpvOptionName == null ? "" : companyTpvOptionName;
    }

    public byte[] getIcon() {
        return icon;
    }
}
