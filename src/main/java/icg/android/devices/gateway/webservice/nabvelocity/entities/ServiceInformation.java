package icg.android.devices.gateway.webservice.nabvelocity.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's services, as Velocity reports them after sign on.
 */
public class ServiceInformation {

    public List<BankcardService> bankcardServices = new ArrayList<>();
}
