package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Con__CustomerChargeDiscount table as the synchronisation sends it.
 */
@Root(strict = false)
public class CustomerChargeDiscountData extends SyncRecord {
}
