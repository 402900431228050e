package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Cnp__ConsumptionType table as the synchronisation sends it.
 */
@Root(strict = false)
public class ConsumptionTypeData extends SyncRecord {
}
