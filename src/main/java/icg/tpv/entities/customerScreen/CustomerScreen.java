package icg.tpv.entities.customerScreen;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * What the customer-facing screen of a shop shows: the kind of idle resources (0 none, 100
 * pictures, 101 a video) and the seconds each picture lasts, the QR code and how long it shows,
 * the color theme, and whether the ticket detail and the loyalty information are shown.
 */
@Root(strict=false)
public class CustomerScreen {

    @Element(required=false)
    public int customerScreenId;
    @Element(required=false)
    public int shopId;
    @Element(required=false)
    public int resourceType;
    @Element(required=false)
    public int timeInterval;
    @Element(required=false)
    public boolean showQr;
    @Element(required=false)
    public int timeIntervalQr;
    @Element(required=false)
    public int colorTheme;
    @Element(required=false)
    public boolean showTicketDetail;
    @Element(required=false)
    public boolean showLoyaltyInformation;

    @ElementList(required=false)
    private List<CustomerScreenResource> resourceList;

    public List<CustomerScreenResource> getResourceList() {
        if (resourceList == null)
            resourceList = new ArrayList<>();
        return resourceList;
    }
}
