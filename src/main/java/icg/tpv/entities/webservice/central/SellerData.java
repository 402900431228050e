package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Con__Seller table as the synchronisation sends it.
 */
@Root(strict = false)
public class SellerData extends SyncRecord {
}
