package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Msr__MeasuringFamily table as the synchronisation sends it.
 */
@Root(strict = false)
public class MeasuringFamilyData extends SyncRecord {
}
