package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Dlv__ShopVehicle table as the synchronisation sends it.
 */
@Root(strict = false)
public class ShopVehicleData extends SyncRecord {
}
