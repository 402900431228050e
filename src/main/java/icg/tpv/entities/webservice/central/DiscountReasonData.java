package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the DiscountReason table as the synchronisation sends it.
 */
@Root(strict = false)
public class DiscountReasonData extends SyncRecord {
}
